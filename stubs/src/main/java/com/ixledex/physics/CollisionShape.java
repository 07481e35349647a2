// Stand-in for the IxleDex engine, which is not available: a box or sphere shape holding its size and local transform.
package com.ixledex.physics;

import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;

public class CollisionShape {
	private final Vec3 size;
	private final float radius;
	private final Transform transform = new Transform();

	CollisionShape(Vec3 size, float radius) {
		this.size = size;
		this.radius = radius;
	}

	public void setTransform(Transform t) {
		transform.set(t);
	}
}
