// Stand-in for the IxleDex engine, which is not available: the uniforms a surface passes to its shader.
package com.ixledex.shader;

import java.util.ArrayList;
import java.util.List;

public class ShaderState {
	private final List<ShaderUniform<?>> uniforms = new ArrayList<>();

	public void addUniform(ShaderUniform<?> uniform) {
		uniforms.add(uniform);
	}
}
