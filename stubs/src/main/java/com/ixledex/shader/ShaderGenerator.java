// Stand-in for the IxleDex engine, which is not available: generates one plain shader for a model into the shader list.
package com.ixledex.shader;

import com.ixledex.material.MaterialShader;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;

public class ShaderGenerator {
	public final ShaderGeneratorConfig config;

	public ShaderGenerator(ShaderGeneratorConfig config) {
		this.config = config;
	}

	public MaterialShader generate(AssetManager assets, Model model) {
		MaterialShader shader = new MaterialShader(assets, "generated:" + model.name);
		shader.set("attribute vec3 " + ShaderIn.vertex + ";\n"
				+ "uniform mat4 " + ShaderUniform.BuiltIn.modelviewProjMatrix + ";\n"
				+ "void main() {\n"
				+ "gl_Position = " + ShaderUniform.BuiltIn.modelviewProjMatrix + " * vec4(" + ShaderIn.vertex + ", 1.0);\n"
				+ "}\n",
				"void main() {\n"
				+ "gl_FragColor = vec4(1.0);\n"
				+ "}\n");
		if (assets.shaders != null)
			assets.shaders.use(shader);
		return shader;
	}
}
