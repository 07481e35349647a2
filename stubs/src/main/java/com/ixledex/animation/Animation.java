// Stand-in for the IxleDex engine, which is not available: a named animation of some duration in seconds.
package com.ixledex.animation;

public class Animation {
	public String name;
	private final float duration;

	public Animation(String name, float duration) {
		this.name = name;
		this.duration = duration;
	}

	public float getTime(float progression) {
		return progression * duration;
	}

	public float getProgression(float time) {
		return duration > 0 ? time / duration : 0f;
	}

	@Override
	public String toString() {
		return name;
	}
}
