// Stand-in for the IxleDex engine, which is not available: an RGB colour with float components.
package com.ixledex.math;

public class Color3 {
	private final float r, g, b;

	public Color3(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
