// Stand-in for the IxleDex engine, which is not available: an animator that moves a value from min to max and back, each way in the given time, telling onChange each new value.
package com.ixledex.ui.anim;

import com.ixledex.ui.widget.Widget;

public abstract class Cycler<W extends Widget> {
	private final int min, max;
	private final long periodMillis;
	private long time;
	private int last = Integer.MIN_VALUE;

	public Cycler(int min, int max, int periodMillis) {
		this.min = min;
		this.max = max;
		this.periodMillis = Math.max(1, periodMillis);
	}

	public abstract void onChange(W w, int value);

	public void update(W w, long elapsedMillis) {
		time += Math.max(0, elapsedMillis);
		long phase = time % (2 * periodMillis);
		float f = phase < periodMillis ? phase / (float)periodMillis : 2f - phase / (float)periodMillis;
		int value = Math.round(min + (max - min) * f);
		if(value != last) {
			last = value;
			onChange(w, value);
		}
	}
}
