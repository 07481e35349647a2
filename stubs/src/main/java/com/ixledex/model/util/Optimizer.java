// Stand-in for the IxleDex engine, which is not available: model optimizer options, held and not applied.
package com.ixledex.model.util;

import com.ixledex.model.Model;

public class Optimizer {
	private final boolean animated;
	private boolean removeHiddenObject;
	private int animationCompressionLevel;

	private Optimizer(boolean animated) {
		this.animated = animated;
	}

	public static Optimizer getBestOptions(Model model) {
		return new Optimizer(model != null && model.getNumAnimations() > 0);
	}

	public static Optimizer getBestOptions(boolean animated) {
		return new Optimizer(animated);
	}

	public void setRemoveHiddenObject(boolean removeHiddenObject) {
		this.removeHiddenObject = removeHiddenObject;
	}

	public void setAnimationCompressionLevel(int animationCompressionLevel) {
		this.animationCompressionLevel = animationCompressionLevel;
	}
}
