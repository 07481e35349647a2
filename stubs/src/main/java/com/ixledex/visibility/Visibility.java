// Stand-in for the IxleDex engine, which is not available: culls nothing, sorts instances by their distance from the view's eye.
package com.ixledex.visibility;

import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.ModelInstance;
import com.ixledex.util.Array;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Visibility {
	private Frustum frustum = new Frustum();
	private int frustumCullingMaxDepth = -1;

	public Frustum getFrustum() {
		return frustum;
	}

	public void setFrustumCullingMaxDepth(int depth) {
		this.frustumCullingMaxDepth = depth;
	}

	public void update(Frustum frustum) {
		if (frustum != null)
			this.frustum = frustum;
	}

	public void cull(ICullableNode node) {
		if (node != null)
			node.setCulled(false);
	}

	public void sort(Array<ModelInstance> src, Array<ModelInstance> dst, boolean frontToBack) {
		List<ModelInstance> list = new ArrayList<>();
		for (ModelInstance instance : src)
			list.add(instance);
		final Vec3 eye = frustum.getEye();
		Comparator<ModelInstance> byDistance = Comparator.comparingDouble(i -> distanceSquared(i, eye));
		list.sort(frontToBack ? byDistance : byDistance.reversed());
		Array<ModelInstance> sorted = new Array<>();
		for (ModelInstance instance : list)
			sorted.add(instance);
		dst.set(sorted);
	}

	public void sortAndLodLevel(Array<ModelInstance> src, Array<ModelInstance> dst, boolean frontToBack) {
		sort(src, dst, frontToBack);
	}

	private static double distanceSquared(ModelInstance instance, Vec3 eye) {
		Transform t = instance.getTransform();
		Vec3 p = t == null ? new Vec3() : t.getPosition(new Vec3());
		double dx = p.x - eye.x, dy = p.y - eye.y, dz = p.z - eye.z;
		return dx * dx + dy * dy + dz * dz;
	}
}
