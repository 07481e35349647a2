// Stand-in for the IxleDex engine, which is not available: a ray given by an origin and a direction.
package com.ixledex.math;

public class Line {
	private final Vec3 origin = new Vec3();
	private final Vec3 direction = new Vec3();

	public Line setDirection(Vec3 origin, Vec3 direction) {
		this.origin.set(origin);
		this.direction.set(direction);
		return this;
	}

	public Vec3 getOrigin() {
		return origin;
	}

	public Vec3 getDirection() {
		return direction;
	}
}
