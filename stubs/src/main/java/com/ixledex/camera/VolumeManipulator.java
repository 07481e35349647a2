// Stand-in for the IxleDex engine, which is not available: an orbit camera around a volume; left drag turns it, right drag moves it nearer or farther.
package com.ixledex.camera;

import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Point;
import com.ixledex.math.Vec3;
import com.ixledex.scene.SceneView;
import com.ixledex.visibility.IBoundable;

public class VolumeManipulator implements ICameraController {
	private static final float RADIUS = 1f;

	private final SceneView sceneView;
	private IBoundable volume;
	private final Vec3 target = new Vec3();
	private float distance = 3f;
	private float yaw;
	private float pitch = 0.3f;

	public VolumeManipulator(SceneView sceneView) {
		this.sceneView = sceneView;
	}

	public void setVolume(IBoundable volume) {
		this.volume = volume;
	}

	public IBoundable getVolume() {
		return volume;
	}

	public void fitToFrustum() {
		Perspective p = sceneView.getProjection().getPerspective();
		double half = Math.toRadians(p.fovy) / 2;
		target.set(0, 0, 0);
		distance = (float)(RADIUS / Math.sin(half));
	}

	public void adjustProjection() {
		Perspective p = sceneView.getProjection().getPerspective();
		p.zNear = Math.max(0.01f, (distance - RADIUS) / 100f);
		p.zFar = Math.max(p.zFar, (distance + RADIUS) * 10f);
	}

	@Override
	public void processInput(SceneView sceneView, IInput input) {
		Point turn = input.getPointerDrag(0);
		yaw -= turn.x * 0.01f;
		pitch += turn.y * 0.01f;
		pitch = Math.max(-1.5f, Math.min(1.5f, pitch));
		Point zoom = input.getPointerDrag(2);
		distance = Math.max(0.01f, distance * (1 + zoom.y * 0.01f));
	}

	@Override
	public void update(long timePassedMillis) {
	}

	@Override
	public Mat4x4 getLookAt(Mat4x4 modelView) {
		float c = (float)Math.cos(pitch);
		Vec3 eye = new Vec3(target.x + distance * c * (float)Math.sin(yaw), target.y + distance * (float)Math.sin(pitch), target.z + distance * c * (float)Math.cos(yaw));
		return modelView.lookAt(eye, target, Vec3.axisY);
	}
}
