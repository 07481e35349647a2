// Stand-in for the IxleDex engine, which is not available: a 3D float vector that computes for real.
package com.ixledex.math;

public class Vec3 {
	public static final Vec3 zero = new Vec3(0, 0, 0);
	public static final Vec3 axisX = new Vec3(1, 0, 0);
	public static final Vec3 axisY = new Vec3(0, 1, 0);
	public static final Vec3 axisZ = new Vec3(0, 0, 1);

	public float x, y, z;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vec3 set(Vec3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vec3 add(Vec3 v) {
		return set(x + v.x, y + v.y, z + v.z);
	}

	public Vec3 subtract(Vec3 v) {
		return set(x - v.x, y - v.y, z - v.z);
	}

	public Vec3 multiply(float s) {
		return set(x * s, y * s, z * s);
	}

	public Vec3 addScale(Vec3 a, Vec3 b, float s) {
		return set(a.x + b.x * s, a.y + b.y * s, a.z + b.z * s);
	}

	public float magnitudeSqr() {
		return x * x + y * y + z * z;
	}

	public Vec3 magnitude(float length) {
		float len = (float) Math.sqrt(magnitudeSqr());
		return len == 0 ? this : multiply(length / len);
	}

	public Vec3 normalize() {
		return magnitude(1);
	}
}
