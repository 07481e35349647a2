// Stand-in for the IxleDex engine, which is not available: volume helpers (a box around several nodes, a volume as a box).
package com.ixledex.visibility;

import com.ixledex.math.Vec3;

public final class Volumes {
	private Volumes() {
	}

	public static Box asBox(IVolume<?> volume) {
		return volume instanceof Box ? (Box) volume : null;
	}

	public static IVolume<?> getVolume(int bvOptions, Iterable<? extends IBoundable> nodes) {
		Vec3 min = null, max = null;
		for (IBoundable node : nodes) {
			Box b = node == null ? null : asBox(node.getVolume(bvOptions));
			if (b == null)
				continue;
			if (min == null) {
				min = new Vec3(b.getMin().x, b.getMin().y, b.getMin().z);
				max = new Vec3(b.getMax().x, b.getMax().y, b.getMax().z);
			} else {
				min.set(Math.min(min.x, b.getMin().x), Math.min(min.y, b.getMin().y), Math.min(min.z, b.getMin().z));
				max.set(Math.max(max.x, b.getMax().x), Math.max(max.y, b.getMax().y), Math.max(max.z, b.getMax().z));
			}
		}
		return min == null ? null : new Box(min, max);
	}
}
