// Stand-in for the IxleDex engine, which is not available: the material graph node offsetting a coordinate (input 0) by speed times input 1.
package com.ixledex.material.graph.nodes;

import com.ixledex.material.graph.Node;
import com.ixledex.math.Vec2;

public class Panner extends Node {
	private Vec2 speed = new Vec2(0f, 0f);

	public void setSpeed(Vec2 speed) {
		this.speed = speed;
	}

	@Override
	public String toGlsl() {
		Node uv = getInput(0), time = getInput(1);
		return "(" + (uv == null ? "vec2(0.0)" : uv.toGlsl()) + " + vec2(" + speed.x + ", " + speed.y + ") * "
				+ (time == null ? "0.0" : time.toGlsl()) + ")";
	}
}
