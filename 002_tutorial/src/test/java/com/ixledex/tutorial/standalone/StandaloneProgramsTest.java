/*
 * Starts the standalone tutorial programs through their main methods and checks them through
 * StandIn: HUD text, the pixel at the screenshot centre, key handling, the render loop's timer,
 * written files and console output. Each test that starts an application ends it in finally
 * through close, which calls exit only if the program has not already exited. The user-window test
 * calls destroy instead, then waits until its window is no longer displayable.
 */
package com.ixledex.tutorial.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.app.StandIn;
import com.ixledex.util.TimerSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class StandaloneProgramsTest {

	/** Not an @AfterEach: the user window's application exits with System.exit. */
	private static void close() {
		if (!StandIn.exited()) {
			StandIn.app().exit();
		}
	}

	/**
	 * Calls StandIn.frame before taking the texts, so each read comes after one more frame. The
	 * lines are joined with newlines so that multi-line contains checks work.
	 */
	private static String hud() {
		StandIn.frame();
		return String.join("\n", StandIn.texts());
	}

	private static int background() {
		BufferedImage shot = StandIn.screenshot();
		// Returns the centre pixel as ARGB. The tests expect the background there: 0xff404040 for
		// opaque grey, or 0 for fully transparent black.
		return shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	@Test
	void modelLoadingHudFollowsItsKeysAndEscapeExits() {
		StandIn.manual = true;
		StandaloneModelLoading.main(new String[0]);
		try {
			assertTrue(hud().contains("D: Render Mode (SolidOutlined)\nB: Bounding Volume (off)\nT: BV Type (Box)\n"), hud());
			// The test does not fix the shader's start state. It reads the current state and
			// expects the opposite after one S press; for example, On now gives (Off).
			String shaderAfterS = hud().contains("S: Enable / Disable shader (On)") ? "(Off)" : "(On)";
			assertEquals(0xff404040, background());
			for (int key : new int[] { 'D', 'B', 'T', 'S' }) {
				StandIn.key(key);
			}
			assertTrue(hud().contains("D: Render Mode (Transparent)\nB: Bounding Volume (on)\nT: BV Type (Sphere)\n"), hud());
			assertTrue(hud().contains("S: Enable / Disable shader " + shaderAfterS), hud());
			StandIn.key('H');
			// After H there are no texts left, so the join gives an empty string.
			assertEquals("", hud());
			// 27 is Escape, and the exit is checked after one more frame.
			StandIn.key(27);
			StandIn.frame();
			assertTrue(StandIn.exited());
		} finally {
			close();
		}
	}

	@Test
	void translucentBackgroundIsClearedToTransparentBlack() {
		StandIn.manual = true;
		StandaloneTransluscentBackground.main(new String[0]);
		try {
			assertTrue(hud().contains("H: render HUD"));
			assertEquals(0, background());
		} finally {
			close();
		}
	}

	@Test
	void userWindowHoldsLabelCanvasButtonAndMinimisePausesTheLoop() throws Exception {
		// main is called with StandIn.manual false. The flag is set back to true before the window
		// is inspected.
		StandIn.manual = false;
		StandaloneUserWindow.main(new String[0]);
		StandIn.manual = true;
		// The window is found among all AWT frames. The isDisplayable filter skips frames that
		// were already disposed.
		StandaloneUserWindow window = (StandaloneUserWindow)Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof StandaloneUserWindow && f.isDisplayable()).findFirst().get();
		try {
			BorderLayout layout = (BorderLayout)window.getContentPane().getLayout();
			assertEquals("Label", ((JLabel)layout.getLayoutComponent(BorderLayout.NORTH)).getText());
			assertSame(window.getSceneTarget().getComponent().getAwtCanvas(), layout.getLayoutComponent(BorderLayout.CENTER));
			assertEquals("Button", ((JButton)layout.getLayoutComponent(BorderLayout.SOUTH)).getText());
			TimerSystem timer = window.getSceneTarget().getRenderLoop().getTimer();
			// The test sleeps before reading StandIn.texts directly, instead of stepping a frame
			// through hud.
			Thread.sleep(300);
			assertTrue(String.join("\n", StandIn.texts()).contains("H: render HUD"));

			// The iconify event is sent on the Swing event thread and waited for. After a short
			// settle time, the timer must not move for 300 ms; once the window is deiconified, it
			// must grow again.
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_ICONIFIED)));
			Thread.sleep(100);
			long paused = timer.getTimeMillis();
			Thread.sleep(300);
			assertEquals(paused, timer.getTimeMillis());
			SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_DEICONIFIED)));
			Thread.sleep(300);
			assertTrue(timer.getTimeMillis() > paused);
		} finally {
			// closing (and Escape) end in System.exit; destroy takes the same path without it
			window.destroy();
		}
		// Waits at most 100 × 20 ms, about two seconds, for the window to become undisplayable.
		for (int i = 0; i < 100 && window.isDisplayable(); i++) {
			Thread.sleep(20);
		}
		assertFalse(window.isDisplayable());
	}

	@Test
	void offscreenWritesSixTransparentFramesThenExits() throws Throwable {
		StandIn.manual = true;
		// There are seven names for six expected frames. The seventh file must not exist, which
		// shows that only six are written.
		File[] files = new File[7];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File("E:\\tmp\\frame-" + i + ".png");
		}
		try {
			StandaloneOffscreenRendering.main(new String[0]);
			// Steps at most seven frames and stops early once the program has exited.
			for (int i = 0; i < 7 && !StandIn.exited(); i++) {
				StandIn.frame();
			}
			assertTrue(StandIn.exited());
			for (int i = 0; i < 6; i++) {
				BufferedImage frame = ImageIO.read(files[i]);
				assertEquals(512, frame.getWidth());
				assertEquals(512, frame.getHeight());
				// A value of 0 means the centre pixel is fully transparent black.
				assertEquals(0, frame.getRGB(256, 256));
			}
			assertFalse(files[6].exists());
		} finally {
			close();
			// The frame files are deleted even when an assertion fails.
			for (File f : files) {
				f.delete();
			}
		}
	}

	@Test
	@Timeout(60)
	void joglHostRunsTheListenerUntilItClosesTheWindow() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out and System.err both go to one auto-flushing stream over the log buffer. Both
		// are restored in finally, before any assertion, so failure messages print normally.
		PrintStream out = System.out, err = System.err, both = new PrintStream(log, true);
		System.setOut(both);
		System.setErr(both);
		try {
			// With argument "5", the log is expected to report dispose after 5 frames.
			NoFrameworkHost.main(new String[] { "5" });
			// Polls at most 500 × 20 ms, about ten seconds, for the model-path error, well inside
			// the 60 s timeout.
			for (int i = 0; i < 500 && !log.toString().contains("<path_to_your_model>"); i++) {
				Thread.sleep(20);
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = log.toString();
		assertTrue(text.contains("JOGL init: "), text);
		assertTrue(text.contains("JOGL reshape: 640x480"), text);
		assertTrue(text.contains("JOGL dispose after 5 frames"), text);
		assertTrue(text.contains("java.io.FileNotFoundException: <path_to_your_model>"), text);
	}
}
