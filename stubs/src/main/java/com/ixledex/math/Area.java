// Stand-in for the IxleDex engine, which is not available: a rectangle in pixels (the picking region).
package com.ixledex.math;

public class Area {
	private final int x, y, width, height;

	public Area(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
