// Stand-in for the IxleDex engine, which is not available: an integer point in pixels.
package com.ixledex.math;

public class Point {
	public int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public Point clone() {
		return new Point(x, y);
	}
}
