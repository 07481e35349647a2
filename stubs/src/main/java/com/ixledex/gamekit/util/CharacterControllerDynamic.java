// Stand-in for the IxleDex engine, which is not available: a character controller on a rigid body; each world step moves it by the asked direction and speed, and a jump rises and falls back to its start height.
package com.ixledex.gamekit.util;

import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.physics.CollisionObject;
import com.ixledex.physics.PhysicWorld;
import com.ixledex.physics.RigidBody;

public class CharacterControllerDynamic {
	private static final float GRAVITY = 9.81f;

	private final RigidBody body;
	private final Vec3 direction = new Vec3();
	private float speed;
	private float jumpImpulse;
	private float turnAngle;
	private boolean onGround = true;
	private float upSpeed;
	private float groundY;

	public CharacterControllerDynamic(PhysicWorld world, float height, float radius, float mass) {
		body = world.createRigidBody(world.createBoxCollisionShape(new Vec3(radius * 2f, height, radius * 2f)), new Transform(), mass);
	}

	public void setJumpImpulse(float jumpImpulse) {
		this.jumpImpulse = jumpImpulse;
	}

	public CollisionObject[] getCollisionObjects() {
		return new CollisionObject[] { body };
	}

	public RigidBody getCharacterBody() {
		return body;
	}

	public void move(Vec3 direction, float speed) {
		this.direction.set(direction);
		this.speed = speed;
	}

	public boolean canJump() {
		return onGround;
	}

	public boolean isOnGround() {
		return onGround;
	}

	public void jump() {
		if (!onGround) {
			return;
		}
		Transform t = body.getTransform(new Transform());
		groundY = t.getPosition(new Vec3()).y;
		upSpeed = jumpImpulse;
		onGround = false;
	}

	public float getTurnAngle() {
		return turnAngle;
	}

	public void setTurnAngle(float angle) {
		turnAngle = angle;
		Transform t = body.getTransform(new Transform());
		t.setRotation(angle == 0 ? null : new Quat().setAxisAngle(new Vec3(0, 1, 0), angle));
		body.setTransform(t);
	}

	public Transform getTransform(Transform t) {
		return body.getTransform(t);
	}

	public void teleport(Transform t) {
		Transform current = body.getTransform(new Transform());
		current.setPosition(t.getPosition(new Vec3()));
		body.setTransform(current);
		onGround = true;
		upSpeed = 0;
	}

	public void step(long timeStepMs) {
		float dt = timeStepMs / 1000f;
		Transform t = body.getTransform(new Transform());
		Vec3 pos = t.getPosition(new Vec3());
		pos.x += direction.x * speed * dt;
		pos.y += direction.y * speed * dt;
		pos.z += direction.z * speed * dt;
		if (!onGround) {
			pos.y += upSpeed * dt;
			upSpeed -= GRAVITY * dt;
			if (pos.y <= groundY) {
				pos.y = groundY;
				upSpeed = 0;
				onGround = true;
			}
		}
		t.setPosition(pos);
		body.setTransform(t);
	}
}
