// Stand-in for the IxleDex engine, which is not available: the thread that renders an application's frames about 30 times a second.
package com.ixledex.opengl;

import com.ixledex.util.TimerSystem;

public class RenderLoop {
	private static final long PERIOD_MS = 33;
	private static final ThreadLocal<RenderLoop> CURRENT = new ThreadLocal<>();

	private final Runnable frame;
	private final TimerSystem timer = new TimerSystem();
	private volatile boolean running;
	private volatile boolean paused;
	private String lastError;

	public RenderLoop(Runnable frame) {
		this.frame = frame;
	}

	public static boolean isCurrent() {
		return CURRENT.get() != null;
	}

	public TimerSystem getTimer() {
		return timer;
	}

	public void start() {
		running = true;
		Thread thread = new Thread(this::loop, "RenderLoop");
		thread.start();
	}

	public void stop() {
		running = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void renderFrame() {
		RenderLoop previous = CURRENT.get();
		CURRENT.set(this);
		try {
			timer.update();
			frame.run();
		} finally {
			CURRENT.set(previous);
		}
	}

	private void loop() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				try {
					renderFrame();
				} catch (Throwable t) {
					String error = String.valueOf(t);
					if (!error.equals(lastError)) {
						t.printStackTrace();
					}
					lastError = error;
				}
			}
			long wait = PERIOD_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(Math.max(1, wait));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
