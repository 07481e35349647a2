// Stand-in for the IxleDex engine, which is not available: a view's projection, a perspective and the matrix it gives.
package com.ixledex.camera;

import com.ixledex.math.Mat4x4;

public class Projection {
	private final Perspective perspective = new Perspective();
	private final Mat4x4 matrix = new Mat4x4();

	public Perspective getPerspective() {
		return perspective;
	}

	public Mat4x4 getPerspectiveMatrix() {
		Perspective p = perspective;
		float f = (float)(1 / Math.tan(Math.toRadians(p.fovy) / 2));
		float[] m = matrix.m;
		java.util.Arrays.fill(m, 0);
		m[0] = f / p.ratio;
		m[5] = f;
		m[10] = (p.zFar + p.zNear) / (p.zNear - p.zFar);
		m[11] = -1;
		m[14] = 2 * p.zFar * p.zNear / (p.zNear - p.zFar);
		return matrix;
	}
}
