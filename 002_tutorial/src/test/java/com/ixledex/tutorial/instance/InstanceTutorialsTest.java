package com.ixledex.tutorial.instance;

import static com.ixledex.tutorial.Selector.assertShows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixledex.app.StandIn;
import com.ixledex.tutorial.Selector;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InstanceTutorialsTest {

	/**
	 * Saved when the test instance is created, before any test swaps the stream.
	 */
	private final PrintStream out = System.out;

	@AfterEach
	void close() {
		System.setOut(out);
		Selector.close();
	}

	@Test
	void instanciationLogsMissingPartsAndKeysChangeTheHud() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		Selector.start();
		Selector.open("Instanciation");
		Selector.until(s -> log.toString().contains("Model not found: lower"));
		assertFalse(Selector.screen().contains("Shader enabled"));
		assertShows("Geometry=5/");
		assertShows("H: render HUD\nD: Render Mode (SolidOutlined)\nB: Bounding Volume (off)\nT: BV Type (Box)\nR: restart animation\n");
		for (int key : new int[] { 'S', 'D', 'B', 'T', 'R', 'F', ' ' }) {
			Selector.key(key);
		}
		assertShows("Shader enabled\nVmMem=");
		assertShows("D: Render Mode (Transparent)\nB: Bounding Volume (on)\nT: BV Type (Sphere)\n");
		Selector.key('H');
		assertEquals("", Selector.screen());
		Selector.key(27);
		assertShows(" 4) Instanciation");
	}

	@Test
	void splineKeysChangeInterpolationWeightAndSpeed() {
		Selector.start();
		Selector.open("Move an instance along a spline");
		assertShows("R: Restart animation\nI: Spline interpolation (Bezier)\nCtrl +/-: Spline weight (25.0)\nShift +/-: Spline speed (1.0)\n");
		Selector.key('I');
		assertShows("I: Spline interpolation (Linear)");
		Selector.key('I');
		assertShows("I: Spline interpolation (Bezier)");
		// The asserted values fit a change of 0.25 per held frame: four frames take the weight
		// from 25.0 to 26.0, two take the speed from 1.0 to 0.5.
		hold(17, 107, 4);
		hold(16, 109, 2);
		assertShows("Ctrl +/-: Spline weight (26.0)\nShift +/-: Spline speed (0.5)\n");
	}

	/** Holds a modifier and a key for some frames: the weight and speed move each frame. */
	private static void hold(int modifier, int key, int frames) {
		StandIn.keyDown(modifier);
		StandIn.keyDown(key);
		Selector.frames(frames);
		StandIn.keyUp(key);
		StandIn.keyUp(modifier);
		// One frame after the release so the HUD shows the final values.
		Selector.frames(1);
	}
}
