// Stand-in for the IxleDex engine, which is not available: a 4x4 float matrix, column-major as OpenGL keeps it.
package com.ixledex.math;

public class Mat4x4 {
	public final float[] m = new float[16];

	public Mat4x4() {
		setIdentity();
	}

	public Mat4x4 setIdentity() {
		java.util.Arrays.fill(m, 0);
		m[0] = m[5] = m[10] = m[15] = 1;
		return this;
	}

	public Mat4x4 set(Mat4x4 src) {
		System.arraycopy(src.m, 0, m, 0, 16);
		return this;
	}

	public Vec3 getAxisX(Vec3 dst) {
		return dst.set(m[0], m[1], m[2]);
	}

	public Vec3 getAxisY(Vec3 dst) {
		return dst.set(m[4], m[5], m[6]);
	}

	public Vec3 getAxisZ(Vec3 dst) {
		return dst.set(m[8], m[9], m[10]);
	}

	public Mat4x4 lookAt(Vec3 eye, Vec3 center, Vec3 up) {
		Vec3 f = new Vec3().set(center).subtract(eye).normalize();
		Vec3 s = cross(f, up).normalize();
		Vec3 u = cross(s, f);
		setIdentity();
		m[0] = s.x;
		m[4] = s.y;
		m[8] = s.z;
		m[1] = u.x;
		m[5] = u.y;
		m[9] = u.z;
		m[2] = -f.x;
		m[6] = -f.y;
		m[10] = -f.z;
		m[12] = -(s.x * eye.x + s.y * eye.y + s.z * eye.z);
		m[13] = -(u.x * eye.x + u.y * eye.y + u.z * eye.z);
		m[14] = f.x * eye.x + f.y * eye.y + f.z * eye.z;
		return this;
	}

	private static Vec3 cross(Vec3 a, Vec3 b) {
		return new Vec3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
