// Stand-in for the IxleDex engine, which is not available: the GL calls the code makes; they draw nothing, glClearColor sets the frame's background where a host paints one.
package com.ixledex.opengl;

public interface IGL {
	int GL_DEPTH_BUFFER_BIT = 256;
	int GL_COLOR_BUFFER_BIT = 16384;
	int GL_LEQUAL = 515;
	int GL_DEPTH_TEST = 2929;

	GLc getGLc();

	default void glClearColor(float r, float g, float b, float a) {
	}

	default void glClear(int mask) {
	}

	default void glClearDepth(double depth) {
	}

	default void glDepthFunc(int func) {
	}

	default void glEnable(int cap) {
	}

	default void glDisable(int cap) {
	}

	default void glViewport(int x, int y, int width, int height) {
	}

	default boolean isSupported(GLApiExt extension) {
		return true;
	}
}
