// Stand-in for the IxleDex engine, which is not available: the view volume; keeps the eye position of the view it was updated from.
package com.ixledex.visibility;

import com.ixledex.camera.View;
import com.ixledex.math.Vec3;

public class Frustum {
	private final Vec3 eye = new Vec3();

	public void update(View view) {
		float[] m = view.modelview.getMatrix().m;
		float tx = m[12], ty = m[13], tz = m[14];
		eye.set(-(m[0] * tx + m[1] * ty + m[2] * tz), -(m[4] * tx + m[5] * ty + m[6] * tz), -(m[8] * tx + m[9] * ty + m[10] * tz));
	}

	public Vec3 getEye() {
		return eye;
	}
}
