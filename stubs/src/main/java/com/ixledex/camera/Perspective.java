// Stand-in for the IxleDex engine, which is not available: a perspective's field of view, aspect ratio and clip distances, kept as set.
package com.ixledex.camera;

public class Perspective {
	float fovy = 45f;
	float ratio = 4f / 3f;
	float zNear = 0.1f;
	float zFar = 1000f;

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setZFar(float zFar) {
		this.zFar = zFar;
	}
}
