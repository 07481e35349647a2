// Stand-in for the IxleDex engine, which is not available: a spline point, a transform with a tangent.
package com.ixledex.spline;

import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;

public class ControlPoint {
	final Transform transform;
	final Vec3 tangent;

	public ControlPoint(Transform transform, Vec3 tangent) {
		this.transform = transform;
		this.tangent = new Vec3(tangent.x, tangent.y, tangent.z);
	}
}
