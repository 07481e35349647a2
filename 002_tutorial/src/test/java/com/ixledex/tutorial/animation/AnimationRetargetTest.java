/*
 * Checks the retarget tutorial's HUD while its model load is held back and after it ends. Two
 * worker tasks block on a latch so the tutorial's own load cannot start; the test reads the wait
 * text, an empty combo box and the optimizer checkbox, releases the latch, then waits for the
 * credits text. The AfterEach also releases the latch, so a failed test does not leave worker
 * threads blocked.
 */
package com.ixledex.tutorial.animation;

import static com.ixledex.tutorial.Selector.assertShows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.IxleDex;
import com.ixledex.app.StandIn;
import com.ixledex.threading.Task;
import com.ixledex.tutorial.Selector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AnimationRetargetTest {

	/**
	 * Shared by both blocking tasks; counted down by the test and again by close, where a second
	 * countDown has no effect.
	 */
	private final CountDownLatch loadMayStart = new CountDownLatch(1);

	@AfterEach
	void close() {
		loadMayStart.countDown();
		Selector.close();
	}

	@Test
	void uiWaitsForTheModelAndLocksTheOptimizerWhileItLoads() {
		Selector.start();
		// the selector's worker has two threads: keep both busy, so the tutorial's load stays queued
		for (int i = 0; i < 2; i++) {
			IxleDex.get().getWorker().queue(new Task<Void>() {
				@Override
				public Void process() throws InterruptedException {
					// Timed wait, so a blocking task frees its thread after 10 seconds even if the
					// latch is never released.
					loadMayStart.await(10, TimeUnit.SECONDS);
					return null;
				}
			});
		}
		Selector.open("Skeleton animation retarget");
		assertShows("F: Fullscreen\nM: Render mode\nS: Show skeleton (on)\n");
		assertShows("Please wait for:\n");
		assertShows("FPS=");
		assertShows("[o---");
		assertTrue(StandIn.texts().contains(" v"), "empty combo box");
		// While the load is pending, the click turns the checkbox on; after the credits appear the
		// same click turns it off.
		StandIn.clickText("Use mem optimizer");
		Selector.frames(1);
		assertShows("[x] Use mem optimizer");

		// the motion files are not shipped, so the load fails and the credits replace the wait
		loadMayStart.countDown();
		Selector.until(s -> s.contains("Motions are property of:\nCarnegie Mellon University"));
		StandIn.clickText("Use mem optimizer");
		Selector.frames(1);
		assertShows("[ ] Use mem optimizer");
	}
}
