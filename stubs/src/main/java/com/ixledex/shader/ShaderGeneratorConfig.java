// Stand-in for the IxleDex engine, which is not available: settings for generated shaders.
package com.ixledex.shader;

public class ShaderGeneratorConfig {
	public enum LightingAlgo {
		PerVertex, PerPixel
	}

	public int maxNumLights = 1;
	public LightingAlgo lightingAlgo = LightingAlgo.PerPixel;
}
