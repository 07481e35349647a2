// Stand-in for the IxleDex engine, which is not available: an axis-aligned box volume between two corners.
package com.ixledex.visibility;

import com.ixledex.math.Vec3;

public class Box implements IVolume<Box> {
	private final Vec3 min = new Vec3();
	private final Vec3 max = new Vec3();

	public Box(Vec3 min, Vec3 max) {
		this.min.set(min.x, min.y, min.z);
		this.max.set(max.x, max.y, max.z);
	}

	public Vec3 getMin() {
		return min;
	}

	public Vec3 getMax() {
		return max;
	}

	public Vec3 getCenter(Vec3 dst) {
		return dst.set((min.x + max.x) / 2f, (min.y + max.y) / 2f, (min.z + max.z) / 2f);
	}

	public Vec3 getSize(Vec3 dst) {
		return dst.set(max.x - min.x, max.y - min.y, max.z - min.z);
	}
}
