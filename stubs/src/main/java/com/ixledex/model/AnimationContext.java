// Stand-in for the IxleDex engine, which is not available: the animation a model plays and its time in seconds.
package com.ixledex.model;

import com.ixledex.animation.Animation;

public class AnimationContext {
	private Animation animation;
	private double time;

	AnimationContext() {
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
		time = 0;
	}

	public void setAnimationTime(float time) {
		this.time = time;
	}

	public double getAnimationContextTime() {
		return time;
	}

	void advance(long timePassedMs) {
		if (animation == null)
			return;
		time += timePassedMs / 1000.0;
		double duration = animation.getTime(1f);
		if (duration > 0)
			time %= duration;
	}

	void restart() {
		time = 0;
	}
}
