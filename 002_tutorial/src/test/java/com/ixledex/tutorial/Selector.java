package com.ixledex.tutorial;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ixledex.app.StandIn;

import java.util.function.Predicate;

/**
 * Starts the tutorial selector as its main does, on the stand-in's hooks: frames rendered on call,
 * input fed to the canvas, the texts drawn in the last frame.
 */
public final class Selector {

	private Selector() {
	}

	public static void start() {
		StandIn.manual = true;
		TutorialSelector.main(new String[0]);
		frames(1);
	}

	/** Clicks an entry of the list, then renders the frames that load and init it. */
	public static void open(String entry) {
		StandIn.clickText(entry);
		frames(3);
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			StandIn.frame();
		}
	}

	public static void key(int awtCode) {
		StandIn.key(awtCode);
		frames(2);
	}

	public static void assertShows(String part) {
		assertTrue(screen().contains(part), part + " in\n" + screen());
	}

	public static String screen() {
		return String.join("\n", StandIn.texts());
	}

	/** Renders frames until the screen matches, for what loads on the worker. */
	public static String until(Predicate<String> done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			frames(1);
			if (done.test(screen())) {
				return screen();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return fail("screen never matched:\n" + screen());
	}

	public static void close() {
		if (StandIn.app() != null && !StandIn.exited()) {
			StandIn.app().exit();
		}
	}
}
