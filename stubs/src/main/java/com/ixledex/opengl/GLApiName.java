// Stand-in for the IxleDex engine, which is not available: the GL binding an application asks for (both run the same plain host).
package com.ixledex.opengl;

public enum GLApiName {
	JOGAMP, LWJGL
}
