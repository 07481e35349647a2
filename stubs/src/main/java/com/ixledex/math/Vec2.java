// Stand-in for the IxleDex engine, which is not available: a 2D float vector.
package com.ixledex.math;

public class Vec2 {
	public float x, y;

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
