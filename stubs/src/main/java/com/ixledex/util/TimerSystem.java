// Stand-in for the IxleDex engine, which is not available: frame timing from the real clock, elapsed milliseconds per frame, total time and frames per second.
package com.ixledex.util;

public class TimerSystem {
	private static final long MS = 1000000L;

	private long startNanos = -1;
	private long lastNanos;
	private long timePassed;
	private long fpsNanos;
	private int fpsFrames;
	private float fps;

	public synchronized void update() {
		long now = System.nanoTime();
		if (startNanos < 0) {
			startNanos = lastNanos = fpsNanos = now;
			return;
		}
		timePassed = (now - lastNanos) / MS;
		lastNanos += timePassed * MS;
		fpsFrames++;
		long window = now - fpsNanos;
		if (window >= 500 * MS) {
			fps = fpsFrames * 1000f * MS / window;
			fpsFrames = 0;
			fpsNanos = now;
		}
	}

	public synchronized long getTimePassedMillis() {
		return timePassed;
	}

	public synchronized long getTimeMillis() {
		return startNanos < 0 ? 0 : (lastNanos - startNanos) / MS;
	}

	public synchronized float getFPS() {
		return fps;
	}
}
