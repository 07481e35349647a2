// Stand-in for the IxleDex engine, which is not available: writes a plain shader for a material graph into a material shader.
package com.ixledex.material.graph.compiler;

import com.ixledex.material.MaterialShader;
import com.ixledex.material.graph.MaterialGraph;
import com.ixledex.material.graph.Node;
import com.ixledex.shader.ShaderIn;
import com.ixledex.shader.ShaderUniform;

public class Compiler {
	private final MaterialGraph graph;

	public Compiler(MaterialGraph graph) {
		this.graph = graph;
	}

	public void compile(MaterialShader shader) {
		Node fragColor = graph.getFragColor();
		String vertex = "attribute vec3 " + ShaderIn.vertex + ";\n"
				+ "attribute vec2 uv;\n"
				+ "uniform mat4 " + ShaderUniform.BuiltIn.modelviewProjMatrix + ";\n"
				+ "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "vUv = uv;\n"
				+ "gl_Position = " + ShaderUniform.BuiltIn.modelviewProjMatrix + " * vec4(" + ShaderIn.vertex + ", 1.0);\n"
				+ "}\n";
		String fragment = "varying vec2 vUv;\n"
				+ "void main() {\n"
				+ "gl_FragColor = " + (fragColor == null ? "vec4(1.0)" : fragColor.toGlsl()) + ";\n"
				+ "}\n";
		shader.set(vertex, fragment);
	}
}
