/*
 * Checks three shader tutorials: S toggles the generated shader, 107 and 109 move the GLSL
 * intensity in steps of ten percent within 0% and 100%, and the material graph tutorial fails with
 * its error shown on the list.
 */
package com.ixledex.tutorial.material;

import static com.ixledex.tutorial.Selector.assertShows;

import com.ixledex.tutorial.Selector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShaderTutorialsTest {

	private static final String TOGGLE = "S: Enable / Disable shader (%s)\n";

	@AfterEach
	void close() {
		Selector.close();
	}

	@Test
	void shaderGenerationFlipsTheShaderWithS() {
		Selector.start();
		Selector.open("Shader generation");
		// Waits until the HUD starts with its memory line, once the worker has loaded the
		// tutorial.
		Selector.until(s -> s.startsWith("VmMem="));
		assertShows(String.format(TOGGLE, "Off"));
		Selector.key('S');
		assertShows(String.format(TOGGLE, "On"));
		Selector.key('S');
		assertShows(String.format(TOGGLE, "Off"));
	}

	@Test
	void glslIntensityMovesByTenthsWithinZeroAndOne() {
		Selector.start();
		Selector.open("Simple GLSL Shader");
		assertShows(String.format(TOGGLE, "Off") + "Intensity: 100% (+/-)");
		// At 100% a raise changes nothing.
		Selector.key(107);
		assertShows("Intensity: 100% (+/-)");
		Selector.key(109);
		assertShows("Intensity: 90% (+/-)");
		// Ten lowerings from 90% would go below zero; the value stops at 0%.
		for (int i = 0; i < 10; i++) {
			Selector.key(109);
		}
		assertShows("Intensity: 0% (+/-)");
		Selector.key(107);
		Selector.key('S');
		assertShows(String.format(TOGGLE, "On") + "Intensity: 10% (+/-)");
	}

	@Test
	void materialGraphNeedsTheEighthMaterialThatPlaceholdersLack() {
		Selector.start();
		Selector.open("Simple material graph shader");
		assertShows(" 6) Simple material graph shader");
		assertShows("java.lang.IndexOutOfBoundsException: Index 7 out of bounds for length 0\n at model.Model.getMaterial(");
		assertShows(" at tutorial.material.ShaderGraphTutorial.loadModel(ShaderGraphTutorial.java:");
	}
}
