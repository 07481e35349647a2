// Stand-in for the IxleDex engine, which is not available: a value between a minimum and a maximum, drawn as a text bar, taken from the pointer while it is dragged.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.math.Color4;

public class Slider extends Widget {
	private float min = 0f, max = 100f, value = 0f;
	private Orientation orientation = Orientation.horizontal;
	private boolean adjusting;

	public Slider() {
	}

	public void setMinValue(float min) {
		this.min = min;
		change(value);
	}

	public void setMaxValue(float max) {
		this.max = max;
		change(value);
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public boolean isValueAdjusting() {
		return adjusting;
	}

	public float getValue() {
		return value;
	}

	public float getPercent() {
		return max == min ? 0f : (value - min) / (max - min);
	}

	public void setPercent(float percent) {
		change(min + percent * (max - min));
	}

	private void change(float v) {
		float lo = Math.min(min, max), hi = Math.max(min, max);
		v = Math.max(lo, Math.min(hi, v));
		if(v == value)
			return;
		value = v;
		fireChange();
	}

	private boolean vertical() {
		return orientation != Orientation.horizontal;
	}

	private void fromPointer(int px, int py) {
		float p = vertical() ? (ah <= 0 ? 0f : (py - ay) / (float)ah) : (aw <= 0 ? 0f : (px - ax) / (float)aw);
		setPercent(Math.max(0f, Math.min(1f, p)));
	}

	@Override
	int prefWidth() {
		return vertical() ? StandIn.CHAR_WIDTH : 100;
	}

	@Override
	int prefHeight() {
		return vertical() ? 100 : StandIn.LINE_HEIGHT;
	}

	@Override
	void press(WidgetHost host, int px, int py) {
		adjusting = true;
		fromPointer(px, py);
	}

	@Override
	void drag(int px, int py) {
		if(adjusting)
			fromPointer(px, py);
	}

	@Override
	void release(int px, int py) {
		adjusting = false;
	}

	@Override
	void draw() {
		float p = Math.max(0f, Math.min(1f, getPercent()));
		StringBuilder s = new StringBuilder();
		if(vertical()) {
			int n = Math.max(3, ah / StandIn.LINE_HEIGHT);
			int k = n - 1 - Math.round(p * (n - 1));
			for(int i = 0; i < n; i++)
				s.append(i == 0 ? "" : "\n").append(i == k ? "o" : "|");
		} else {
			int inner = Math.max(1, aw / StandIn.CHAR_WIDTH - 2);
			int k = Math.round(p * (inner - 1));
			s.append('[');
			for(int i = 0; i < inner; i++)
				s.append(i < k ? '=' : i == k ? 'o' : '-');
			s.append(']');
		}
		text(s.toString(), ax, ay + ah, live ? Color4.white : GREY);
	}
}
