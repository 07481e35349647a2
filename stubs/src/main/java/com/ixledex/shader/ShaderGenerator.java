// Stand-in for the IxleDex engine, which is not available: the shader generator an asset manager is given, holding its settings (it generates nothing).
package com.ixledex.shader;

public class ShaderGenerator {
	public final ShaderGeneratorConfig config;

	public ShaderGenerator(ShaderGeneratorConfig config) {
		this.config = config;
	}
}
