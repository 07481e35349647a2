// Stand-in for the IxleDex engine, which is not available: a full screen mode's resolution.
package com.ixledex.scene;

public class DisplayMode {
	private final int width, height;

	public DisplayMode(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
