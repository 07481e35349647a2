// Stand-in for the IxleDex engine, which is not available: a camera placed where its spline animator is, looking along the transform's Z axis.
package com.ixledex.spline;

import com.ixledex.camera.ICameraController;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.scene.SceneView;

public class CameraSplineFollower implements ICameraController {
	private final SplineAnimator animator;

	public CameraSplineFollower(SplineAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void processInput(SceneView sceneView, IInput input) {
	}

	@Override
	public void update(long timePassedMillis) {
		animator.update(timePassedMillis);
	}

	@Override
	public Mat4x4 getLookAt(Mat4x4 modelView) {
		Transform t = animator.getTransform(new Transform());
		t.getMatrix(modelView);
		Vec3 up = modelView.getAxisY(new Vec3());
		Vec3 forward = modelView.getAxisZ(new Vec3());
		Vec3 eye = t.getPosition(new Vec3());
		Vec3 to = new Vec3();
		to.addScale(eye, forward, 1f);
		return modelView.lookAt(eye, to, up);
	}
}
