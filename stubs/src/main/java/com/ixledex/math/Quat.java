// Stand-in for the IxleDex engine, which is not available: a rotation quaternion (x, y, z, w), identity when new.
package com.ixledex.math;

public class Quat {
	public float x, y, z, w = 1;

	public Quat() {
	}

	public Quat(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Quat set(Quat q) {
		x = q.x;
		y = q.y;
		z = q.z;
		w = q.w;
		return this;
	}

	public Quat setAxisAngle(Vec3 axis, float angle) {
		float len = (float) Math.sqrt(axis.magnitudeSqr());
		float s = len == 0 ? 0 : (float) Math.sin(angle / 2) / len;
		x = axis.x * s;
		y = axis.y * s;
		z = axis.z * s;
		w = (float) Math.cos(angle / 2);
		return this;
	}
}
