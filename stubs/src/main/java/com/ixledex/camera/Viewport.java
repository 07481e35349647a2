// Stand-in for the IxleDex engine, which is not available: a rectangle of the scene in pixels, counted from the bottom-left.
package com.ixledex.camera;

import com.ixledex.math.Point;

public class Viewport {
	public int x, y, width, height;

	public Viewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Point pointerToViewport(Point pointer, Point out) {
		int px = pointer.x;
		int py = pointer.y;
		out.x = px - x;
		out.y = height - py;
		return out;
	}
}
