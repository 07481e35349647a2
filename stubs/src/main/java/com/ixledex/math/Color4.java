// Stand-in for the IxleDex engine, which is not available: an RGBA colour with float components in 0..1.
package com.ixledex.math;

public class Color4 {
	public static final Color4 white = new Color4(1, 1, 1, 1);
	public static final Color4 red = new Color4(1, 0, 0, 1);
	public static final Color4 green = new Color4(0, 1, 0, 1);

	public float r, g, b, a;

	public Color4(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
