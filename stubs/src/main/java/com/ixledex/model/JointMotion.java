// Stand-in for the IxleDex engine, which is not available: the joints of one pose or motion.
package com.ixledex.model;

public class JointMotion {
	public Joint[] joints = new Joint[0];

	public int getNumJoints() {
		return joints.length;
	}
}
