// Stand-in for the IxleDex engine, which is not available: the material graph node reading a built-in uniform.
package com.ixledex.material.graph.nodes;

import com.ixledex.material.graph.Node;
import com.ixledex.shader.ShaderUniform;

public class BuiltInUniform extends Node {
	private final ShaderUniform.BuiltIn uniform;

	public BuiltInUniform(ShaderUniform.BuiltIn uniform) {
		this.uniform = uniform;
	}

	@Override
	public String toGlsl() {
		return uniform.name();
	}
}
