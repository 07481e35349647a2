// Stand-in for the IxleDex engine, which is not available: the types of shader uniforms.
package com.ixledex.shader;

public enum ShaderType {
	Float
}
