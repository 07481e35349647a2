// Stand-in for the IxleDex engine, which is not available: a rigid body holding its transform and settings; nothing simulates it.
package com.ixledex.physics;

import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;

public class RigidBody extends CollisionObject {
	private final float mass;
	private final Vec3 linearVelocity = new Vec3();
	private final Vec3 linearFactor = new Vec3(1, 1, 1);
	private final Vec3 angularFactor = new Vec3(1, 1, 1);
	private boolean kinematic;
	private float friction;
	private float rollingFriction;

	RigidBody(CollisionShape shape, Transform t, float mass) {
		super(shape);
		this.mass = mass;
		transform.set(t);
	}

	public Transform getTransform(Transform t) {
		t.set(transform);
		return t;
	}

	public void setTransform(Transform t) {
		transform.set(t);
	}

	public void setKinematic(boolean kinematic) {
		this.kinematic = kinematic;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public void setRollingFriction(float rollingFriction) {
		this.rollingFriction = rollingFriction;
	}

	public void setLinearVelocity(Vec3 velocity) {
		linearVelocity.set(velocity);
	}

	public void setLinearFactor(Vec3 factor) {
		linearFactor.set(factor);
	}

	public void setAngularFactor(Vec3 factor) {
		angularFactor.set(factor);
	}
}
