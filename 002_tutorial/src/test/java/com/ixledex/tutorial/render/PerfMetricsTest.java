/*
 * Checks the "Performance Metrics" tutorial through Selector. It waits for the loaded world to be
 * drawn, presses the HUD keys, and reads the screen text after each step; Selector.close runs
 * after each test.
 */
package com.ixledex.tutorial.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.tutorial.Selector;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PerfMetricsTest {

	@AfterEach
	void close() {
		Selector.close();
	}

	@Test
	void worldLoadsAndKeysChangeTheHud() {
		Selector.start();
		Selector.open("Performance Metrics");
		// five instances of the shipped world, two made from others, rendered once loaded
		Selector.until(s -> s.contains("Geometry=5/"));
		// Each key is pressed once, and the expected lines below give the state after those
		// presses.
		for (int key : new int[] {KeyEvent.VK_A, KeyEvent.VK_F, KeyEvent.VK_S, KeyEvent.VK_B, KeyEvent.VK_T, KeyEvent.VK_D}) {
			Selector.key(key);
		}
		String screen = Selector.screen();
		for (String line : new String[] {"A: Animation (on)", "F: Culling (off)", "U: Culling Update (off)", "S: Shader (on)",
				"B: Volume (on)", "T: Volume type (Sphere)"}) {
			assertTrue(screen.contains(line), line + " in\n" + screen);
		}
		Selector.key(KeyEvent.VK_F);
		Selector.key(KeyEvent.VK_U);
		// F pressed a second time turns culling back on, while one press of U leaves Culling
		// Update shown as off.
		assertTrue(Selector.screen().contains("F: Culling (on)\nU: Culling Update (off)"));
		// H hides the key list and the VmMem figure, but the FPS figure stays on screen.
		Selector.key(KeyEvent.VK_H);
		assertFalse(Selector.screen().contains("A: Animation"));
		assertFalse(Selector.screen().contains("VmMem="));
		assertTrue(Selector.screen().contains("FPS="));
	}
}
