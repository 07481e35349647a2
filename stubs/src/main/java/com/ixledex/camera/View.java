// Stand-in for the IxleDex engine, which is not available: a viewport, camera matrix and projection; gives the ray under a pointer.
package com.ixledex.camera;

import com.ixledex.math.Line;
import com.ixledex.math.Vec3;
import com.ixledex.opengl.IGL;

public class View {
	public final Viewport viewport = new Viewport(0, 0, 640, 480);
	public final Modelview modelview = new Modelview();
	public final Projection projection = new Projection();

	public void setViewportAndPerspective(IGL gl) {
		gl.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
		gl.getGLc().getProjection().set(projection.getPerspectiveMatrix());
	}

	public Line getRayFromMouse(Line ray, float x, float y) {
		float[] m = modelview.getMatrix().m;
		Vec3 right = new Vec3(m[0], m[4], m[8]);
		Vec3 up = new Vec3(m[1], m[5], m[9]);
		Vec3 back = new Vec3(m[2], m[6], m[10]);
		Vec3 eye = new Vec3();
		eye.addScale(eye, right, -m[12]);
		eye.addScale(eye, up, -m[13]);
		eye.addScale(eye, back, -m[14]);
		Perspective p = projection.getPerspective();
		float t = (float)Math.tan(Math.toRadians(p.fovy) / 2);
		float nx = 2 * (x + 0.5f) / Math.max(1, viewport.width) - 1;
		float ny = 2 * (y + 0.5f) / Math.max(1, viewport.height) - 1;
		Vec3 dir = new Vec3();
		dir.addScale(dir, right, nx * t * p.ratio);
		dir.addScale(dir, up, ny * t);
		dir.addScale(dir, back, -1);
		dir.normalize();
		return ray.setDirection(eye, dir);
	}
}
