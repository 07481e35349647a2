/*
 * Drives a character controller from the arrow keys: processInputs samples left, right and up into
 * flags and restarts the speed ramp when the direction changes, and update turns those flags into
 * a ramped X-axis move and a jump request each frame. init must run before update, since it caches
 * the controller, hands it the jump impulse and restricts its rigid bodies to the XY plane with
 * rotation only around Z.
 */
package com.ixledex.gamekit.demo.script;

import com.ixledex.gamekit.annotation.RequireComponent;
import com.ixledex.gamekit.annotation.SerializableField;
import com.ixledex.gamekit.component.CharacterControllerComponent;
import com.ixledex.gamekit.component.ScriptComponent;
import com.ixledex.io.input.IInput;
import com.ixledex.math.MathFunc;
import com.ixledex.math.Vec3;
import com.ixledex.physics.CollisionObject;
import com.ixledex.physics.RigidBody;

import java.awt.event.KeyEvent;

@RequireComponent(CharacterControllerComponent.class)
public class CharacterMover extends ScriptComponent
{
	@SerializableField(value="Speed", desc="")
	public float speed = 3.0f;

	@SerializableField(value="Jump impulse", desc="")
	public float jumpImpulse = 6.5f;

	/**
	 * Speed factor ramps from this fraction of full speed up to 1 over SPEEDFACTOR_TIMERAMP
	 * seconds.
	 */
	private static final float SPEEDFACTOR_START = 0.2f;
	private static final float SPEEDFACTOR_TIMERAMP = 0.4f;


	private float speedFactor;
	private float speedTime;
	private int speedDir;

	private boolean left, right, jump;

	private CharacterControllerComponent controller;

	@Override
	public void init()
	{
		controller = (CharacterControllerComponent)getGameObject().getComponent(CharacterControllerComponent.class);
		controller.getCharacterController().setJumpImpulse(jumpImpulse);

		// restrict rigid bodies to movement in the XY plane and rotation around Z
		CollisionObject[] ghosts = controller.getCharacterController().getCollisionObjects();
		for (CollisionObject co : ghosts)
		{
			// Exact class match, so subclasses of RigidBody are left unrestricted.
			if (co.getClass() == RigidBody.class)
			{
				RigidBody rigidBody = (RigidBody)co;
				rigidBody.setLinearFactor(new Vec3(1, 1, 0));
				rigidBody.setAngularFactor(new Vec3(0, 0, 1));
			}
		}
	}

	@Override
	public void updateStep(long timeStepMs)
	{
	}

	@Override
	public void processInputs(IInput input)
	{
		left = input.isKeyPressed(KeyEvent.VK_LEFT) > 0.0f;
		right = input.isKeyPressed(KeyEvent.VK_RIGHT) > 0.0f;
		jump = input.isKeyPressed(KeyEvent.VK_UP) > 0.0f;
		if (left && right)
		{
			// prevent both
			left = right = false;
		}

		// speed up from standstill
		int lastDir = speedDir;
		// Gives -1, 1 or 0, so any change, including stopping, zeroes speedTime and the next move
		// starts slow again.
		speedDir = left ? -1 : (right ? 1 : 0);
		if (lastDir != speedDir)
		{
			// reset speed if direction is changed
			speedTime = 0.0f;
		}
	}

	@Override
	public void update(long timePassedMs)
	{
		speedTime += timePassedMs/1000.0f;
		// The ratio is clamped to 0..1, so 0.1 s gives 0.25 and from 0.4 s on it stays at 1.
		speedFactor = MathFunc.interpolate(SPEEDFACTOR_START, 1.0f, MathFunc.clamp(speedTime / SPEEDFACTOR_TIMERAMP, 0.0f, 1.0f));

		// get actual speed
		float speed = this.speed * speedFactor;
		speed = right ? speed : (left ? -speed : 0.0f);

		// move
		controller.getCharacterController().move(Vec3.axisX, speed);

		// jump
		if (jump)
		{
			controller.getCharacterController().jump();
		}
	}
}
