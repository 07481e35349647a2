// Stand-in for the IxleDex engine, which is not available: GL features the code asks about.
package com.ixledex.opengl;

public enum GLApiExt {
	shader
}
