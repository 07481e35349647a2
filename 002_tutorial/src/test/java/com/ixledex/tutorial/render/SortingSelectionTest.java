/*
 * Checks two tutorials through Selector. In the depth-sort one, O flips the listed draw order
 * between the two constants, and the list keeps its last order while S has sorting off. In the
 * selection one, a click that hits no model leaves the help text as it was, and Escape goes back
 * to the menu.
 */
package com.ixledex.tutorial.render;

import static com.ixledex.tutorial.Selector.assertShows;

import com.ixledex.app.StandIn;
import com.ixledex.tutorial.Selector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SortingSelectionTest {

	/**
	 * These are model names in drawing order. Front-to-back is not the plain reverse of
	 * back-to-front, so each whole list is compared.
	 */
	private static final String BACK_TO_FRONT = "Draw order:\nmodel-1\nmodel-2\nmodel-3\nmodel-4\nmodel-0\n";
	private static final String FRONT_TO_BACK = "Draw order:\nmodel-0\nmodel-3\nmodel-4\nmodel-1\nmodel-2\n";

	@AfterEach
	void close() {
		Selector.close();
	}

	@Test
	void drawOrderFollowsDepthBothWaysAndStaysWhenSortIsOff() {
		Selector.start();
		Selector.open("Sort model by depth");
		Selector.until(s -> s.contains(BACK_TO_FRONT));
		assertShows("S: sort (on)\nO: back to front order\nR: restart animation\nSpace: pause (off)\n");
		Selector.key('O');
		assertShows("O: front to back order");
		assertShows(FRONT_TO_BACK);
		Selector.key('S');
		Selector.key('O');
		Selector.key(' ');
		// With sort off, O still turns its label back to back-to-front. The order shown stays the
		// last sorted one, front to back.
		assertShows("S: sort (off)\nO: back to front order\nR: restart animation\nSpace: pause (on)\n");
		assertShows(FRONT_TO_BACK);
		// Turning S back on sorts again by the current O setting, which is back to front.
		Selector.key('S');
		assertShows(BACK_TO_FRONT);
	}

	@Test
	void aClickPicksNothingSoNothingIsSelected() {
		Selector.start();
		Selector.open("Model selection");
		assertShows("R: restart animation\nClic: select an instance\n");
		StandIn.click(512, 360);
		Selector.frames(2);
		Selector.key('R');
		assertShows("R: restart animation\nClic: select an instance\n");
		// Key code 27 is Escape, and it returns to this tutorial's menu entry.
		Selector.key(27);
		assertShows(" 9) Model selection");
	}
}
