// Stand-in for the IxleDex engine, which is not available: parses a vector written as "x y z" (e.g. "1.0 2.0 3.0").
package com.ixledex.io;

import com.ixledex.math.Vec3;

public final class ParserUtils {
	private ParserUtils() {
	}

	public static Vec3 parseVec3(String value) {
		float[] f = parseFloats(value, 3);
		return f == null ? null : new Vec3(f[0], f[1], f[2]);
	}

	static float[] parseFloats(String value, int count) {
		if (value == null) {
			return null;
		}
		String[] parts = value.trim().split("[\\s,]+");
		if (parts.length != count) {
			return null;
		}
		float[] f = new float[count];
		try {
			for (int i = 0; i < count; i++) {
				f[i] = Float.parseFloat(parts[i]);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return f;
	}
}
