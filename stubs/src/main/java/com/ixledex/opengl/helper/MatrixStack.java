// Stand-in for the IxleDex engine, which is not available: a GL matrix stack reduced to its top matrix, which is kept as set.
package com.ixledex.opengl.helper;

import com.ixledex.math.Mat4x4;

public class MatrixStack {
	private final Mat4x4 top = new Mat4x4();

	public Mat4x4 peek() {
		return top;
	}

	public void set(Mat4x4 matrix) {
		top.set(matrix);
	}
}
