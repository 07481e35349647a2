// Stand-in for the IxleDex engine, which is not available: the current time of an animation, in seconds.
package com.ixledex.animation;

public class Timeline {
	private float time;

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}
}
