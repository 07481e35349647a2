/*
 * Drives the widget tutorial by clicking widgets found by their text and reading the shown texts.
 * It covers the theme switch with its licence text, hiding and disabling the widgets, tab changes
 * reported in one status label, and a slider drag. The AfterEach exits the application if a test
 * left it running.
 */
package com.ixledex.tutorial.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.app.StandIn;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UiWidgetTutorialTest {

	private static final String LICENCE = "nifty theme is a third party theme\nfrom nifty-gui library (bsd license):\nnifty-gui.lessvoid.com";
	private static final List<String> LISTED = List.of("Exemple of a Label", "This is a text field", "012345", "Banana", "Radio Button", "[ ] Other");

	@AfterEach
	void close() {
		if (StandIn.app() != null && !StandIn.exited()) {
			StandIn.app().exit();
		}
	}

	private static void click(String part) {
		StandIn.clickText(part);
		StandIn.frame();
	}

	/**
	 * Matches a part of any shown text. The licence, by contrast, is checked against whole texts.
	 */
	private static boolean shows(String part) {
		return StandIn.texts().stream().anyMatch(t -> t.contains(part));
	}

	private static String label() {
		// Returns the first text that starts with one of the three prefixes the status label
		// takes, or null if none is shown.
		return StandIn.texts().stream().filter(t -> t.startsWith("New tab") || t.startsWith("Progession") || t.startsWith("Exemple")).findFirst().orElse(null);
	}

	@Test
	void themeSwitchCheckBoxesTabsAndSlider() {
		StandIn.manual = true;
		UiWidgetTutorial.main(new String[0]);
		StandIn.frame();
		assertTrue(StandIn.texts().contains(LICENCE));
		click("Default theme");
		assertFalse(shows(LICENCE));
		click("nifty-gui theme");
		assertTrue(StandIn.texts().contains(LICENCE));

		click("Show/Hide widgets");
		LISTED.forEach(w -> assertFalse(shows(w), w));
		assertTrue(shows("Enable/Disable widgets") && shows("Dynamic text") && shows("Menu"));
		click("Show/Hide widgets");
		LISTED.forEach(w -> assertTrue(shows(w), w));

		click("Enable/Disable widgets");
		assertTrue(shows("[ ] Enable/Disable widgets"));
		// With the widgets disabled, neither the Fill tab nor the Other box reacts: the label
		// keeps its first text and the box stays unticked.
		click("Fill");
		click("[ ] Other");
		assertEquals("Exemple of a Label", label());
		assertTrue(shows("[ ] Other"));
		click("Enable/Disable widgets");
		click("Fill");
		assertEquals("New tab selected ! Fill", label());
		// Clicking Off leaves the label on the tab message.
		click("Off");
		assertEquals("New tab selected ! Fill", label());

		// the horizontal slider spans x 300 to 500 at y 180 to 200
		StandIn.mousePress(310, 190);
		// 62.50 % is (425 − 300) / 200, the pointer's place along the slider's 200-pixel width. It
		// is not the 115-pixel drag distance.
		StandIn.mouseMove(425, 190);
		StandIn.frame();
		assertEquals("Progession 62.50 %", label());
		StandIn.mouseRelease(425, 190);
		StandIn.key(27);
		StandIn.frame();
		assertTrue(StandIn.exited());
	}
}
