/*
 * Runs the skeleton animation builder tutorial with System.out and System.err both captured, waits
 * until the log shows the failing setID frame and the dependent task not run, then checks the
 * logged builder directory, the index error and the HUD's wait and load-model lines. Both streams
 * are restored and the app closed in finally.
 */
package com.ixledex.tutorial.animation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.tutorial.Selector;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AnimationBuilderTest {

	@Test
	void builderShowsItsStepAndFailsLoggedWhereItAsksForAnimation1() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err, both = new PrintStream(log, true);
		System.setOut(both);
		System.setErr(both);
		try {
			Selector.start();
			Selector.open("Skeleton animation builder");
			// placeholder models hold no animations: the task fails in setID at getAnimation(1), its dependant is not run
			Selector.until(s -> log.toString().contains(".setID(AnimationBuilder.java") && log.toString().contains("Task not run"));
			assertTrue(log.toString().contains("Builder dir: " + System.getProperty("java.io.tmpdir")));
			assertTrue(log.toString().contains("IndexOutOfBoundsException: Index 1 out of bounds for length 0"));
			Selector.frames(2);
			String screen = Selector.screen();
			assertTrue(screen.contains("Please wait for:\nLoading FREE__joyful_jump_1_low.dae"), screen);
			assertTrue(screen.contains("N: > Load random model <"), screen);
		} finally {
			System.setOut(out);
			System.setErr(err);
			Selector.close();
		}
	}
}
