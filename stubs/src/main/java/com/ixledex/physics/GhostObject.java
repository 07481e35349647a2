// Stand-in for the IxleDex engine, which is not available: a ghost (sensor) object; no overlaps are computed, so it reports none.
package com.ixledex.physics;

import com.ixledex.math.Transform;
import com.ixledex.util.Array;

public class GhostObject extends CollisionObject {
	private final Array<CollisionObject> penetrating = new Array<CollisionObject>();
	private boolean contactResponse = true;

	GhostObject(CollisionShape shape) {
		super(shape);
	}

	public void setContactResponse(boolean contactResponse) {
		this.contactResponse = contactResponse;
	}

	public void setTransform(Transform t) {
		transform.set(t);
	}

	public void getPenetratingObjects(Array<CollisionObject> out) {
		out.set(penetrating);
	}
}
