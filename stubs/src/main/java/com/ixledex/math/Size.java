// Stand-in for the IxleDex engine, which is not available: a width and height in pixels.
package com.ixledex.math;

public class Size {
	public int width, height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
