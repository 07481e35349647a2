// Stand-in for the IxleDex engine, which is not available: float math helpers.
package com.ixledex.math;

public final class MathFunc {
	private MathFunc() {
	}

	public static float interpolate(float from, float to, float t) {
		return from + (to - from) * t;
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float min(float a, float b) {
		return Math.min(a, b);
	}

	public static float max(float a, float b) {
		return Math.max(a, b);
	}
}
