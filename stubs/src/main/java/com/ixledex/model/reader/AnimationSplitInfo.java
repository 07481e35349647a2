// Stand-in for the IxleDex engine, which is not available: one named frame range to split from a model's animation.
package com.ixledex.model.reader;

public class AnimationSplitInfo {
	public final String name;
	private final int firstFrame;
	private final int lastFrame;
	private final int loops;
	private final float blendTime;

	public AnimationSplitInfo(String name, int firstFrame, int lastFrame, int loops, float blendTime) {
		this.name = name;
		this.firstFrame = firstFrame;
		this.lastFrame = lastFrame;
		this.loops = loops;
		this.blendTime = blendTime;
	}
}
