/*
 * Checks the physics tutorial's HUD through its keys, including the clamped ball pressure and the
 * jump line, and the static test for a box under ground.
 */
package com.ixledex.tutorial.physic;

import static com.ixledex.tutorial.Selector.assertShows;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.math.Vec3;
import com.ixledex.tutorial.Selector;
import com.ixledex.visibility.Box;

import org.junit.jupiter.api.Test;

class PhysicTutorialTest {

	private static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			Selector.key(key);
		}
	}

	@Test
	void hudFollowsItsKeysAndPressureStaysWithin0And100() {
		Selector.start();
		try {
			Selector.open("Physic");
			assertShows("V: view camera\nS: shoot on platform\nB: shoot sphere\nP: platform orientation\nT: teleport on platform\n"
					+ "R: draw physic shapes (off)\nC: draw contacts (off)\n+/-: ball pressure (15.0)\nJ: jump\nSpace: pause (off)\n");
			assertShows("FPS=");
			// V, B, R and C each change their line once; S is pressed twice and P and T once, and
			// the checks below read only the V, S, B, R and C lines.
			for (char key : "VBRCSPTS".toCharArray()) {
				Selector.key(key);
			}
			assertShows("V: view character\nS: shoot on platform\nB: shoot box\n");
			assertShows("R: draw physic shapes (on)\nC: draw contacts (on)\n");
			// Each 107 adds 5: 15 plus four presses gives 35; fourteen more would reach 105 but
			// stop at 100, and 21 presses of 109 stop at 0.
			press(107, 4);
			assertShows("+/-: ball pressure (35.0)\n");
			press(107, 14);
			assertShows("+/-: ball pressure (100.0)\n");
			press(109, 21);
			assertShows("+/-: ball pressure (0.0)\n");
			Selector.key('J');
			// The J line is gone while jumping; until waits for it to come back.
			assertFalse(Selector.screen().contains("J: jump"), Selector.screen());
			Selector.until(s -> s.contains("J: jump\n"));
			Selector.key(' ');
			assertShows("Space: pause (on)");
		} finally {
			Selector.close();
		}
	}

	@Test
	void underGroundOnlyWhenTheWholeBoxIsBelowMinusOne() {
		// Null is not under ground, a box whose top is exactly -1 is not, and one whose top is
		// -1.01 is, so the whole box must lie strictly below -1.
		assertFalse(PhysicTutorial.isUnderGround(null));
		assertFalse(PhysicTutorial.isUnderGround(new Box(new Vec3(0, -3, 0), new Vec3(1, -1, 1))));
		assertTrue(PhysicTutorial.isUnderGround(new Box(new Vec3(0, -3, 0), new Vec3(1, -1.01f, 1))));
	}
}
