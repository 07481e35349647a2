// Stand-in for the IxleDex engine, which is not available: a body held by the physics world, keeping its transform.
package com.ixledex.physics;

import com.ixledex.math.Transform;

public class CollisionObject {
	private final CollisionShape shape;
	protected final Transform transform = new Transform();

	CollisionObject(CollisionShape shape) {
		this.shape = shape;
	}
}
