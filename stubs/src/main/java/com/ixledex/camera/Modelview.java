// Stand-in for the IxleDex engine, which is not available: the view's camera matrix, kept as the cameras write it.
package com.ixledex.camera;

import com.ixledex.math.Mat4x4;

public class Modelview {
	private final Mat4x4 matrix = new Mat4x4();

	public Mat4x4 getMatrix() {
		return matrix;
	}
}
