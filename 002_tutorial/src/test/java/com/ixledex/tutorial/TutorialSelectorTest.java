/*
 * Drives the tutorial selector through the Selector helper and StandIn: start renders the list,
 * open clicks an entry and renders its load frames, key sends a code and renders two frames, and
 * screen joins the texts drawn in the last frame. Tests check the list, the Hello world HUD and
 * its keys, how a failing tutorial's error is shown on the list, and the static formatting
 * helpers. The AfterEach closes the app unless it already exited.
 */
package com.ixledex.tutorial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.app.StandIn;
import com.ixledex.model.util.RenderMode;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class TutorialSelectorTest {
	private static final String INFO = "Click on a tutorial to start it. Press ESC to return to this page.";
	/**
	 * Expected top-left HUD block; its three format slots take the render-mode suffix from rm, on
	 * or off, and the bounding volume type name.
	 */
	private static final String TOP_LEFT = "H: render HUD\nF: Fullscreen mode\nD: Render Mode%s\nB: Bounding Volume (%s)\nT: BV Type (%s)\n";

	@AfterEach
	public void close() {
		Selector.close();
	}

	@Test
	public void listsSixteenTutorialsAndEscapeExits() {
		Selector.start();
		List<String> texts = StandIn.texts();
		assertEquals(INFO, texts.get(0));
		// Counts list lines of a space, a space or digit, a digit, then ') ' and a name, which
		// matches both '  1)' and ' 16)'; index 0 is the info line, so entry n sits at index n.
		assertEquals(16, texts.stream().filter(s -> s.matches(" [ \\d]\\d\\) .+")).count(), Selector.screen());
		assertEquals("  1) Hello world", texts.get(1));
		assertEquals(" 14) Skeleton animation split", texts.get(14));
		assertEquals(" 16) Physic", texts.get(16));
		// Key 27 on the list ends the app; inside a tutorial it returns to the list instead, as
		// the next test checks.
		Selector.key(27);
		assertTrue(StandIn.exited());
	}

	@Test
	public void helloWorldShowsItsHudAndEscapeReturnsToTheList() {
		Selector.start();
		Selector.open("Hello world");
		String hud = Selector.screen();
		assertTrue(hud.contains(String.format(TOP_LEFT, TutorialSelector.rm(1), "off", "Box")), hud);
		// Lines after the key help: memory figures, model size in ko, geometry counts 1/0/0 and
		// FPS, with the numbers left free.
		assertTrue(hud.matches("(?s)VmMem=[\\d.]+/[\\d.]+/[\\d.]+\nModels=[\\d.]+ko\nGeometry=1/0/0\nFPS=[\\d.]+\n.*"), hud);
		assertFalse(hud.contains(INFO));
		Selector.key(27);
		assertTrue(Selector.screen().startsWith(INFO + "\n  1) Hello world\n"), Selector.screen());
		assertFalse(StandIn.exited());
	}

	@Test
	public void helloWorldKeysCycleRenderModeAndBoundingVolume() {
		Selector.start();
		Selector.open("Hello world");
		int modes = RenderMode.values().length;
		// D starts at mode 1, so the presses visit modes 2 up to the last and one more wraps back;
		// with N modes the loop runs N times and its last check expects rm(1).
		for (int id = 2; id <= modes + 1; id++) {
			Selector.key('D');
			String rm = TutorialSelector.rm(id > modes ? 1 : id);
			assertTrue(Selector.screen().contains("D: Render Mode" + rm + "\n"), Selector.screen());
		}
		Selector.key('B');
		Selector.key('T');
		// B turns the volume on and T shows Sphere; after a second T and B the block reads off and
		// Box again.
		assertTrue(Selector.screen().contains(String.format(TOP_LEFT, TutorialSelector.rm(1), "on", "Sphere")), Selector.screen());
		Selector.key('T');
		Selector.key('B');
		assertTrue(Selector.screen().contains(String.format(TOP_LEFT, TutorialSelector.rm(1), "off", "Box")), Selector.screen());
		Selector.key('H');
		// H hides the whole HUD, leaving no texts at all; a second H brings it back.
		assertEquals("", Selector.screen());
		Selector.key('H');
		assertTrue(Selector.screen().contains("H: render HUD"));
	}

	@Test
	public void failingTutorialLeavesTheListWithItsErrorUntilTheNextLoad() {
		Selector.start();
		Selector.open("Skeleton animation split");
		// The failed load leaves the selector on its list, with the error drawn among the list's
		// texts.
		assertTrue(Selector.screen().startsWith(INFO + "\n  1) Hello world\n"), Selector.screen());
		// Takes the first drawn text naming an exception, falling back to the whole screen so the
		// assertion message still shows something.
		String error = StandIn.texts().stream().filter(s -> s.contains("Exception")).findFirst().orElse(Selector.screen());
		assertTrue(error.startsWith("java.lang.reflect.InvocationTargetException\n at tutorial.TutorialSelector.loadTutorial("), error);
		assertTrue(error.contains("\njava.io.FileNotFoundException: D:/Assets/models/characters/barbarian820/barbarian_low.ms3d"), error);
		assertTrue(error.contains("\n at tutorial.animation.AnimationSplit.loadModel(AnimationSplit.java:"), error);
		// Opening another tutorial and returning with key 27 clears the old error.
		Selector.open("Hello world");
		Selector.key(27);
		assertFalse(Selector.screen().contains("Exception"), Selector.screen());
	}

	@Test
	public void helpers() {
		Throwable root = new IllegalStateException("root");
		Throwable cause = new IOException("missing", root);
		cause.setStackTrace(new StackTraceElement[] { frame("java.io.FileInputStream", "open"), frame("com.ixledex.io.Stream", "open") });
		Throwable t = new RuntimeException("top", cause);
		t.setStackTrace(new StackTraceElement[] { frame("com.ixledex.ui.UI", "render"), frame("java.lang.Thread", "run") });
		// The expected text keeps only frames whose class starts with com.ixledex., with that
		// prefix cut, and prints the top throwable then its cause, each as class, colon and
		// message; the root cause does not appear in this output.
		assertEquals("java.lang.RuntimeException: top\n at ui.UI.render(X.java:7)\njava.io.IOException: missing\n at io.Stream.open(X.java:7)\n", TutorialSelector.stackToString(t));
		root.setStackTrace(new StackTraceElement[0]);
		// A throwable without frames prints only its header line.
		assertEquals("java.lang.IllegalStateException: root\n", TutorialSelector.stackToString(root));

		// Two decimals are kept by cutting, not rounding: 0.4567 gives 0.45, and the sign is kept.
		assertEquals("0.45", TutorialSelector.percent(0.4567f));
		assertEquals("-0.45", TutorialSelector.percent(-0.4567f));
		// Bytes over 1024 * 1024, cut to two decimals with trailing zeros dropped: 1572864 is 1.5,
		// and one byte under 3 MiB gives 2.99 rather than 3.
		assertEquals("1.5", TutorialSelector.mo(1572864));
		assertEquals("2.99", TutorialSelector.mo(3L * 1024 * 1024 - 1));

		RenderMode[] modes = RenderMode.values();
		// rm is 1-based: 1 maps to the first mode and the mode count to the last, while 0 and
		// count + 1 throw ArrayIndexOutOfBoundsException.
		assertEquals(" (" + modes[0] + ")", TutorialSelector.rm(1));
		assertEquals(" (" + modes[modes.length - 1] + ")", TutorialSelector.rm(modes.length));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> TutorialSelector.rm(0));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> TutorialSelector.rm(modes.length + 1));

		String[] names = { "Box", "Sphere", "Cylinder", "Capsule" };
		RenderOptions options = new RenderOptions();
		// bv names the type set in the options' bounding volume settings, in VolumeType ordinal
		// order Box, Sphere, Cylinder, Capsule.
		for (VolumeType type : VolumeType.values()) {
			options.setBoundingVolumeOptions(VolumeOptions.withType(options.getBoundingVolumeOptions(), type));
			assertEquals(names[type.ordinal()], TutorialSelector.bv(options));
		}
	}

	private static StackTraceElement frame(String type, String method) {
		return new StackTraceElement(type, method, "X.java", 7);
	}
}
