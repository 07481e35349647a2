// Stand-in for the IxleDex engine, which is not available: windowed or full screen, applied to an application.
package com.ixledex.app;

import com.ixledex.scene.DisplayMode;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class DisplaySettings {
	private boolean fullscreen;
	private final DisplayMode displayMode;

	public DisplaySettings(boolean fullscreen, DisplayMode displayMode) {
		this.fullscreen = fullscreen;
		this.displayMode = displayMode;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void apply(IApplication application) {
		application.setDisplayMode(fullscreen ? (displayMode != null ? displayMode : desktop()) : null);
	}

	private static DisplayMode desktop() {
		if (GraphicsEnvironment.isHeadless()) {
			return new DisplayMode(0, 0);
		}
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		return new DisplayMode(r.width, r.height);
	}
}
