/*
 * Runs both builds of the layout tutorial, one per parameter. For each, it checks the starting
 * texts, types into the field and clicks Add twice, then exits with Escape.
 */
package com.ixledex.tutorial.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.app.StandIn;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class UiLayoutTest {

	/** The code-built and the XML-built screen: each Add click appends the field's text under "Log queue:". */
	@ParameterizedTest
	@ValueSource(strings = { "code", "xml" })
	void addAppendsTheFieldTextAndEscapeExits(String built) {
		// Both mains take a String[] and return nothing, so either one fits a Consumer<String[]>.
		Consumer<String[]> main = built.equals("code") ? UiLayoutTutorial::main : UiLayoutXmlTutorial::main;
		StandIn.manual = true;
		main.accept(new String[0]);
		StandIn.frame();
		assertEquals(List.of("Enter a text and press 'Add' button", "Add", "Log queue:"), StandIn.texts());
		StandIn.clickText("Enter a text");
		// Forty presses of key code 8 (Backspace) empty the field, since its prompt is only 35
		// characters long.
		for (int i = 0; i < 40; i++) {
			StandIn.key(8);
		}
		"hi you".chars().forEach(c -> StandIn.type((char)c));
		StandIn.frame();
		StandIn.clickText("Add");
		StandIn.frame();
		StandIn.clickText("Add");
		StandIn.frame();
		// Two clicks give two log lines, and the field keeps its text after Add.
		assertEquals(List.of("hi you", "Add", "Log queue:", "hi you", "hi you"), StandIn.texts());
		StandIn.key(27);
		StandIn.frame();
		assertTrue(StandIn.exited());
	}
}
