// Stand-in for the IxleDex engine, which is not available: a skeleton, its bind pose and motions; retargeting computes nothing.
package com.ixledex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Skeleton {
	private final JointMotion bindPose = new JointMotion();
	private final List<JointMotion> motions = new ArrayList<>();

	public JointMotion getBindPose() {
		return bindPose;
	}

	public void renameJoint(int index, String name) {
		bindPose.joints[index].name = name;
	}

	public int getNumMotions() {
		return motions.size();
	}

	public JointMotion getMotion(int index) {
		return motions.get(index);
	}

	public void retarget(Model model, Motion motion, JointMotion motionBindPose, HashMap<String, String> modelToMotionJoint,
			HashSet<String> keepBindPose, boolean ignoreFirstFrame, boolean reorientLastJoint, boolean addAnimation, Object options) {
	}
}
