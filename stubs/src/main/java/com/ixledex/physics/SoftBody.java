// Stand-in for the IxleDex engine, which is not available: a soft body built on a model instance, holding its settings and placement.
package com.ixledex.physics;

import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.ModelInstance;

public class SoftBody extends CollisionObject {
	private final ModelInstance instance;
	private final Transform modelTransform = new Transform();
	private final Vec3 position = new Vec3();
	private final Vec3 velocity = new Vec3();
	private float pressure;
	private float totalMass;
	private boolean fromFaces;
	private int bendingDistance;
	private int positionIterations;
	private float dynamicFriction;
	private int collisionFlags;
	private int clusters;

	SoftBody(ModelInstance instance, Transform modelTransform) {
		super(null);
		this.instance = instance;
		this.modelTransform.set(modelTransform);
		place();
	}

	public ModelInstance getModelInstance() {
		return instance;
	}

	public void transform(Transform t) {
		Vec3 move = t.getPosition(new Vec3());
		position.x += move.x;
		position.y += move.y;
		position.z += move.z;
		place();
	}

	private void place() {
		transform.setPosition(position);
		Transform t = new Transform();
		t.set(modelTransform);
		t.setPosition(position);
		instance.setTransform(t);
	}

	public void setVelocity(Vec3 velocity) {
		this.velocity.set(velocity);
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public void setTotalMass(float mass, boolean fromFaces) {
		this.totalMass = mass;
		this.fromFaces = fromFaces;
	}

	public void generateBendingConstraints(int distance) {
		bendingDistance = distance;
	}

	public void setNumSolverPositionIterations(int iterations) {
		positionIterations = iterations;
	}

	public void setDynamicFriction(float friction) {
		dynamicFriction = friction;
	}

	public void setCollisionInteractionFlags(int flags) {
		collisionFlags = flags;
	}

	public void generateClusters(int count) {
		clusters = count;
	}

	public void randomizeConstraints() {
	}
}
