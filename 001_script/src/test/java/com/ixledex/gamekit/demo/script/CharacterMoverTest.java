/*
 * Checks the character's horizontal ramp, key cancellation, jump and landing, and bonus pickup, on
 * a fresh GamekitHost per test whose character carries a controller, a CharacterMover and a
 * BonusCollector. Each test calls host.init itself, after creating any extra objects, since init
 * only reaches scripts registered by then. The step helper returns the x change over one host
 * step, which the tests compare within EPS.
 */
package com.ixledex.gamekit.demo.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.gamekit.GameObject;
import com.ixledex.gamekit.component.CharacterControllerComponent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CharacterMoverTest
{
	private static final float EPS = 1e-4f;

	private GamekitHost host;
	private CharacterControllerComponent controller;
	private GameObject character;

	@BeforeEach
	public void setUp()
	{
		host = new GamekitHost();
		controller = host.createController();
		character = host.createObject(controller, new CharacterMover(), new BonusCollector());
	}

	/**
	 * Samples x before and after one host step and returns the difference.
	 */
	private float step()
	{
		float x = GamekitHost.positionX(controller);
		host.step();
		return GamekitHost.positionX(controller) - x;
	}

	@Test
	public void rampsUpAndRestartsOnDirectionChange()
	{
		host.init();
		host.input.keyPressed(GamekitHost.RIGHT);
		// speed 3, 100 ms steps: factor 0.2 + 0.8 * t / 0.4 s, full from 0.4 s
		float[] expected = { 0.12f, 0.18f, 0.24f, 0.3f, 0.3f };
		// Traced: 3 per second over 0.1 s is 0.3, times 0.2 + 0.8 * 0.1 / 0.4 = 0.4 gives 0.12;
		// factor 0.6 at 0.2 s gives 0.18, 0.8 gives 0.24, and from 0.4 s the factor 1 gives 0.3 on
		// every step.
		for (float move : expected)
		{
			assertEquals(move, step(), EPS);
		}
		host.input.keyReleased(GamekitHost.RIGHT);
		host.input.keyPressed(GamekitHost.LEFT);
		// Changing direction restarts the ramp, so the first left step is back at 0.12 with the
		// other sign.
		assertEquals(-0.12f, step(), EPS);
		assertEquals(-0.18f, step(), EPS);
	}

	@Test
	public void bothKeysCancel()
	{
		host.init();
		host.input.keyPressed(GamekitHost.RIGHT);
		step();
		host.input.keyPressed(GamekitHost.LEFT);
		// With both keys held the move is 0 and stays 0 on the next step.
		assertEquals(0f, step(), EPS);
		assertEquals(0f, step(), EPS);
	}

	@Test
	public void upJumpsAndFallsBack()
	{
		host.init();
		host.input.keyPressed(GamekitHost.UP);
		host.step();
		host.input.keyReleased(GamekitHost.UP);
		float y = GamekitHost.position(controller).y;
		// A single step with UP held already lifts the character above 0.5 and off the ground
		// before UP is released.
		assertTrue(y > 0.5f, "risen to " + y);
		assertFalse(controller.getCharacterController().isOnGround());
		for (int i = 0; i < 20; i++)
		{
			host.step();
		}
		// Twenty 100 ms steps, 2 s in all, are enough here to land back at y 0.
		assertTrue(controller.getCharacterController().isOnGround());
		assertEquals(0f, GamekitHost.position(controller).y, EPS);
	}

	@Test
	public void bonusIsTakenByACollectorOnly()
	{
		GameObject bonus = host.createObject(new Bonus());
		GameObject visitor = host.createObject();
		host.init();

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped to capture the log text and restored in finally so later tests
		// print normally.
		System.setOut(new PrintStream(log, true));
		try
		{
			host.enterSensor(bonus, visitor);
			assertTrue(host.objects.contains(bonus));
			// Nothing is logged when the visitor without a collector enters.
			assertEquals("", log.toString());

			host.enterSensor(bonus, character);
			assertFalse(host.objects.contains(bonus));
			// A single pickup brings the total to 1.
			assertTrue(log.toString().contains("total 1"), log.toString());
		}
		finally
		{
			System.setOut(out);
		}
	}
}
