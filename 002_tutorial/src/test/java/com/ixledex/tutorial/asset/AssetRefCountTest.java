/*
 * Checks the asset reference counter tutorial by parsing the counts it lists: five references at
 * start, U removes one, M keeps the sum, unloading all shows no model, and L then loads one with
 * count 1. L is absent at start and appears after an unload, while U disappears once nothing is
 * left.
 */
package com.ixledex.tutorial.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.tutorial.Selector;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AssetRefCountTest {

	/**
	 * Matches whole lines of a name without spaces, a colon and space, and a number, capturing the
	 * number.
	 */
	private static final Pattern COUNT = Pattern.compile("(?m)^\\S+: (\\d+)$");

	@AfterEach
	void close() {
		Selector.close();
	}

	/** The counts listed under "Model references". */
	private static List<Integer> counts() {
		String screen = Selector.screen();
		List<Integer> counts = new ArrayList<>();
		// Matching starts at the Model references heading, or at 0 when indexOf gives -1, so
		// same-shaped HUD lines above the heading are skipped whenever it exists.
		Matcher m = COUNT.matcher(screen.substring(Math.max(0, screen.indexOf("Model references"))));
		while (m.find()) {
			counts.add(Integer.parseInt(m.group(1)));
		}
		return counts;
	}

	private static int sum() {
		return counts().stream().mapToInt(Integer::intValue).sum();
	}

	@Test
	void slotsLoadAndUnloadCountedModels() {
		Selector.start();
		Selector.open("Asset reference counter");
		assertEquals(5, sum());
		assertFalse(Selector.screen().contains("L: load random model"));
		assertTrue(Selector.screen().contains("U: unload random model"));

		Selector.key(KeyEvent.VK_U);
		assertEquals(4, sum());
		assertTrue(Selector.screen().contains("L: load random model"));
		Selector.key(KeyEvent.VK_M);
		assertEquals(4, sum());
		// M leaves the sum at 4 with no entry at 0.
		assertFalse(counts().contains(0));
		// Four more unloads take the sum from 4 to 0.
		for (int i = 0; i < 4; i++) {
			Selector.key(KeyEvent.VK_U);
		}
		assertFalse(Selector.screen().contains("U: unload random model"));
		Selector.key(KeyEvent.VK_M);
		assertTrue(Selector.screen().contains("No model loaded"));
		Selector.key(KeyEvent.VK_L);
		assertEquals(List.of(1), counts());
		assertTrue(Selector.screen().contains("U: unload random model"));
	}
}
