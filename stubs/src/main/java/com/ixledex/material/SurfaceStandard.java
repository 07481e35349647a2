// Stand-in for the IxleDex engine, which is not available: a material's default surface, with its shader uniforms.
package com.ixledex.material;

import com.ixledex.shader.ShaderState;

public class SurfaceStandard extends Surface {
	private final ShaderState shaderState = new ShaderState();

	public ShaderState getShaderState() {
		return shaderState;
	}
}
