// Stand-in for the IxleDex engine, which is not available: an animation together with the joint motion it plays.
package com.ixledex.model;

import com.ixledex.animation.Animation;

public class Motion {
	public final Animation animation;
	private final JointMotion jointMotion;

	public Motion(Animation animation, JointMotion jointMotion) {
		this.animation = animation;
		this.jointMotion = jointMotion;
	}
}
