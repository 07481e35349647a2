// Stand-in for the IxleDex engine, which is not available: the vertex attribute names a shader declares.
package com.ixledex.shader;

public enum ShaderIn {
	vertex, normal
}
