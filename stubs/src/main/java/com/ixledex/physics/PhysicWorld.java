// Stand-in for the IxleDex engine, which is not available: holds bodies, shapes and controllers; a step moves only the character controllers.
package com.ixledex.physics;

import com.ixledex.gamekit.util.CharacterControllerDynamic;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.OnLoadListener;

import java.util.ArrayList;
import java.util.List;

public class PhysicWorld {
	private final List<CollisionShape> shapes = new ArrayList<CollisionShape>();
	private final List<CollisionObject> objects = new ArrayList<CollisionObject>();
	private final List<CharacterControllerDynamic> controllers = new ArrayList<CharacterControllerDynamic>();

	public static boolean isAvailable() {
		return true;
	}

	public CollisionShape createBoxCollisionShape(Vec3 size) {
		CollisionShape shape = new CollisionShape(new Vec3(size.x, size.y, size.z), 0);
		shapes.add(shape);
		return shape;
	}

	public CollisionShape createSphereCollisionShape(float radius) {
		CollisionShape shape = new CollisionShape(null, radius);
		shapes.add(shape);
		return shape;
	}

	public RigidBody createRigidBody(CollisionShape shape, Transform t, float mass) {
		return new RigidBody(shape, t, mass);
	}

	public GhostObject createGhostObject(CollisionShape shape) {
		return new GhostObject(shape);
	}

	public SoftBody createSoftBody(AsyncModel model, Transform modelTransform, final OnLoadListener<SoftBody> onLoadInit) {
		ModelInstance instance = new ModelInstance(Integer.toString(System.identityHashCode(model)));
		instance.instanciate(model);
		final SoftBody softBody = new SoftBody(instance, modelTransform);
		model.onLoad(new OnLoadListener<Model>() {
			@Override
			public void onLoad(Model loaded) {
				onLoadInit.onLoad(softBody);
			}
		});
		return softBody;
	}

	public void addCollisionObject(CollisionObject collisionObject) {
		objects.add(collisionObject);
	}

	public void destroyCollisionObject(CollisionObject collisionObject) {
		objects.remove(collisionObject);
	}

	public void addController(CharacterControllerDynamic controller) {
		controllers.add(controller);
	}

	public void removeController(CharacterControllerDynamic controller) {
		controllers.remove(controller);
	}

	public void update(long timePassedMs) {
		for (CharacterControllerDynamic controller : controllers) {
			controller.step(timePassedMs);
		}
	}

	public void destroy() {
		controllers.clear();
		objects.clear();
		shapes.clear();
	}
}
