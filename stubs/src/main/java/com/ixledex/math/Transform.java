// Stand-in for the IxleDex engine, which is not available: translation, optional rotation and optional scale; matrix = T * R * S.
package com.ixledex.math;

public class Transform {
	public final Vec3 translation = new Vec3();
	public Quat rotation;
	public Vec3 scale;

	public Transform set(Transform t) {
		translation.set(t.translation);
		setRotation(t.rotation);
		setScale(t.scale);
		return this;
	}

	public Transform setPosition(Vec3 position) {
		translation.set(position);
		return this;
	}

	public Vec3 getPosition(Vec3 dst) {
		return dst.set(translation);
	}

	public Transform setRotation(Quat q) {
		rotation = q == null ? null : new Quat().set(q);
		return this;
	}

	public boolean hasRotation() {
		return rotation != null;
	}

	public Transform setScale(Vec3 s) {
		scale = s == null ? null : new Vec3().set(s);
		return this;
	}

	public Mat4x4 getMatrix(Mat4x4 dst) {
		float[] m = dst.m;
		dst.setIdentity();
		if (rotation != null) {
			float x = rotation.x, y = rotation.y, z = rotation.z, w = rotation.w;
			float n = x * x + y * y + z * z + w * w;
			float s = n == 0 ? 0 : 2 / n;
			m[0] = 1 - s * (y * y + z * z);
			m[1] = s * (x * y + w * z);
			m[2] = s * (x * z - w * y);
			m[4] = s * (x * y - w * z);
			m[5] = 1 - s * (x * x + z * z);
			m[6] = s * (y * z + w * x);
			m[8] = s * (x * z + w * y);
			m[9] = s * (y * z - w * x);
			m[10] = 1 - s * (x * x + y * y);
		}
		if (scale != null) {
			for (int i = 0; i < 3; i++) {
				m[i] *= scale.x;
				m[4 + i] *= scale.y;
				m[8 + i] *= scale.z;
			}
		}
		m[12] = translation.x;
		m[13] = translation.y;
		m[14] = translation.z;
		return dst;
	}
}
