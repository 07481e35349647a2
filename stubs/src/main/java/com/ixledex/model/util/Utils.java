// Stand-in for the IxleDex engine, which is not available: model helpers over placeholder models (no geometry, no memory in use).
package com.ixledex.model.util;

import com.ixledex.animation.Animation;
import com.ixledex.model.JointMotion;
import com.ixledex.model.Mesh;
import com.ixledex.model.Model;
import com.ixledex.model.Motion;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.util.Array;

public final class Utils {
	private Utils() {
	}

	public static long memoryUsage(Model model) {
		return 0L;
	}

	public static AssetManager simpleAssets() {
		return AssetManager.create();
	}

	public static Motion extractMotion(Model model, Animation animation) {
		return new Motion(animation, model.skeleton == null ? null : model.skeleton.getBindPose());
	}

	public static void removeAnimations(Model model, JointMotion motion) {
	}

	public static Array<Animation> getAnimations(Model model) {
		Array<Animation> animations = new Array<>();
		for (int i = 0; i < model.getNumAnimations(); i++)
			animations.add(model.getAnimation(i));
		return animations;
	}

	public static Array<Animation> getAnimations(Model model, JointMotion motion) {
		return getAnimations(model);
	}

	public static Model getModel(Model model, String name) {
		if (name != null && name.equals(model.name))
			return model;
		for (Model child : model.getChilds()) {
			Model found = getModel(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	public static Array<Mesh> listMeshes(Model model, int depth, boolean childs) {
		return new Array<>();
	}

	public static void setMaterialsTwoSided(Model model, boolean twoSided) {
	}
}
