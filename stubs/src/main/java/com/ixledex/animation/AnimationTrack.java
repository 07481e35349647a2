// Stand-in for the IxleDex engine, which is not available: the speed and looping of an animation.
package com.ixledex.animation;

public class AnimationTrack {
	private float speed = 1f;
	private boolean loop;

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}
}
