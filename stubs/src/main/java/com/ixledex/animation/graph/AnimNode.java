// Stand-in for the IxleDex engine, which is not available: an animation graph node playing one track.
package com.ixledex.animation.graph;

import com.ixledex.animation.AnimationTrack;

public class AnimNode {
	private final AnimationTrack track;

	public AnimNode(AnimationTrack track) {
		this.track = track;
	}

	public AnimationTrack getTrack() {
		return track;
	}

	public float getCurrentSpeed() {
		return track.getSpeed();
	}
}
