/*
 * Runs a physics demo scene with a static ground, dropped boxes or spheres, a kinematic platform
 * sliding along X, a pressure-driven soft ball, a trigger sensor and a dynamic character
 * controller that can also act as a third-person camera. Each scene object is a GameObject that
 * adds its collision object to the shared PhysicWorld and its model instance to the render World
 * on register, and undoes both on unregister. render drives each frame: input first, then (unless
 * paused) the platform move, the physics step and the per-object sync, then world or debug-shape
 * drawing and the text overlay. Objects that fall entirely below y = -1 are removed or moved back.
 * initPhysic reads the async model fields that loadWorld assigns, so loadWorld must have run
 * before it.
 */
package com.ixledex.tutorial.physic;

import com.ixledex.IxleDex;
import com.ixledex.camera.ICamera;
import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.gamekit.util.CharacterControllerDynamic;
import com.ixledex.gamekit.util.PhysicRenderer;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.math.Color3;
import com.ixledex.math.Line;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.MathFunc;
import com.ixledex.math.Point;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.OnLoadListener;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.physics.CollisionObject;
import com.ixledex.physics.CollisionShape;
import com.ixledex.physics.GhostObject;
import com.ixledex.physics.PhysicWorld;
import com.ixledex.physics.RigidBody;
import com.ixledex.physics.SoftBody;
import com.ixledex.renderer.RenderState;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.texture.TextureID;
import com.ixledex.texture.TextureParam;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.instance.Instanciation;
import com.ixledex.tutorial.util.World;
import com.ixledex.util.Array;
import com.ixledex.visibility.Box;
import com.ixledex.visibility.Frustum;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;
import com.ixledex.visibility.Volumes;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Physic")
public class PhysicTutorial extends Instanciation {

	/**
	 * Opacity passed to every collision-object debug draw, so shapes drawn with debugRenderState
	 * stay see-through.
	 */
	private static final float PHYSIC_DEBUG_ALPHA = 0.25f;

	/**
	 * Used twice: as the controller capsule height and as the height above the character's
	 * position that the follow camera looks at.
	 */
	private static final float CHARACTER_HEIGHT = 1.65f;
	private static final float CHARACTER_MASS = 65f;
	/**
	 * Distance the follow camera sits behind the character, along the negative of its Z axis.
	 */
	private static final float VIEW_OFFSET = 3f;

	/**
	 * Turn-angle change per unit of horizontal pointer drag: a drag of 100 changes the angle by
	 * -0.8.
	 */
	private static final float DRAG_FACTOR = 0.008f;

	private static final float GROUND_WIDTH = 10f;

	/**
	 * Mass given to most shots and total mass given to the soft ball.
	 */
	private static final float SHOOT_WEIGHT = 5f;

	/**
	 * Lifecycle contract: register attaches the object to the physics and render worlds, update
	 * syncs it once per unpaused frame, and unregister detaches it and frees its model instance.
	 */
	interface GameObject {
		void register();

		void unregister();

		void update();
	}

	interface PhysicObject extends GameObject {
		void renderDebug(Renderer renderer);
	}

	/**
	 * Owns every live scene object; add registers before storing and remove drops the entry before
	 * unregistering.
	 */
	static class GameObjects {
		private final Array<GameObject> array = new Array<GameObject>();

		public final void add(GameObject gameObject) {
			gameObject.register();
			array.add(gameObject);
		}

		public final void remove(GameObject gameObject) {
			array.remove(gameObject);
			gameObject.unregister();
		}

		public final void update() {
			// Iterate backwards since objects may remove themselves while updating
			for (int i = array.size() - 1; i >= 0; i--) {
				GameObject gameObject = array.get(i);
				gameObject.update();
			}
		}
	}

	/**
	 * Pairs a rigid body with a model instance; each update copies the body's pose to the model,
	 * so the model lags the physics only until the next update.
	 */
	class PhysicRigidObject implements PhysicObject {
		protected final RigidBody rigidBody;
		protected final Vec3 modelScale;
		protected final ModelInstance instance;
		private final Transform t = new Transform();

		/**
		 * The instance name is built from the identity hash code; modelScale only scales the drawn
		 * model, not the collision shape, and the floor passes null here.
		 */
		public PhysicRigidObject(RigidBody rigidBody, AsyncModel model, Vec3 modelScale) {
			this.rigidBody = rigidBody;
			this.modelScale = modelScale;

			instance = new ModelInstance(Integer.toString(hashCode())); //$NON-NLS-1$
			instance.instanciate(model);
		}

		@Override
		public void register() {
			physic.addCollisionObject(rigidBody);
			world.addInstance(instance);
		}

		@Override
		public void unregister() {
			physic.destroyCollisionObject(rigidBody);
			world.removeInstances(instance);
			instance.destroyAsync();
		}

		@Override
		public void update() {
			// The body transform is read into the reused Transform t, and then modelScale is set
			// on it for the model.
			rigidBody.getTransform(t);
			t.setScale(modelScale);
			instance.setTransform(t);

			// The axis-aligned box can be null, and isUnderGround then returns false, so the
			// object stays in the scene.
			if (isUnderGround(Volumes.asBox(instance.getVolume(VolumeOptions.axisAligned(VolumeType.BOX))))) {
				// Removal unregisters the object, which destroys its body and model instance;
				// returning stops any further use of them.
				gameObjects.remove(this);
				return;
			}

		}

		@Override
		public void renderDebug(Renderer renderer) {
			physicRenderer.drawCollisionObjectDebug(renderer, rigidBody, debugRenderState, true, PHYSIC_DEBUG_ALPHA, renderOptions.getLights(), true);
		}

		public RigidBody getRigidBody() {
			return rigidBody;
		}
	}

	/**
	 * Collision volume with contact response turned off, so other bodies pass through it and it
	 * only reports overlaps.
	 */
	class PhysicGhostObject implements PhysicObject {

		protected final GhostObject ghostObject;
		private final Vec3 modelScale;
		protected final ModelInstance instance;

		public PhysicGhostObject(CollisionShape collisionShape, AsyncModel model, Vec3 modelScale) {
			this.ghostObject = physic.createGhostObject(collisionShape);
			this.modelScale = modelScale;
			ghostObject.setContactResponse(false);

			instance = new ModelInstance(Integer.toString(hashCode())); //$NON-NLS-1$
			instance.instanciate(model);
		}

		/**
		 * Scale is set on the caller's Transform after the ghost object has been given it, so the
		 * passed-in Transform is modified by this call.
		 */
		public void setTransform(Transform t) {
			ghostObject.setTransform(t);
			t.setScale(modelScale);
			instance.setTransform(t);
		}

		@Override
		public void register() {
			physic.addCollisionObject(ghostObject);
			world.addInstance(instance);
		}

		@Override
		public void unregister() {
			physic.destroyCollisionObject(ghostObject);
			world.removeInstances(instance);
			instance.destroyAsync();
		}

		/**
		 * Nothing to sync: the ghost only moves through setTransform.
		 */
		@Override
		public void update() {
		}

		@Override
		public void renderDebug(Renderer renderer) {
			physicRenderer.drawCollisionObjectDebug(renderer, ghostObject, debugRenderState, true, PHYSIC_DEBUG_ALPHA, renderOptions.getLights(), true);
		}
	}

	/**
	 * Soft body created from a model; the soft body owns the model instance that is shown, and the
	 * listener configures it.
	 */
	class PhysicSoftObject implements PhysicObject {

		private final SoftBody softBody;

		public PhysicSoftObject(AsyncModel model, Transform modelTransform, OnLoadListener<SoftBody> onLoadInit) {
			softBody = physic.createSoftBody(model, modelTransform, onLoadInit);
		}

		@Override
		public void register() {
			physic.addCollisionObject(softBody);
			world.addInstance(softBody.getModelInstance());
		}

		@Override
		public void unregister() {
			physic.destroyCollisionObject(softBody);
			ModelInstance instance = softBody.getModelInstance();
			world.removeInstances(instance);
			instance.destroyAsync();
		}

		@Override
		public void update() {
			// Pressure is pushed every update, so +/- key changes reach the ball on the next
			// unpaused frame.
			softBody.setPressure(pressure);

			// Recovery when the ball falls below ground: translate is built as the platform
			// position minus the box's bottom centre, plus 0.25 on Y. Example: box centre (1, -3,
			// 0) with height 2 gives bottom (1, -4, 0); with the platform at (0.5, 0.9, -2.5) the
			// translation is (-0.5, 5.15, -2.5), which moves the bottom centre to (0.5, 1.15,
			// -2.5).
			Box box = Volumes.asBox(softBody.getModelInstance().getVolume(VolumeOptions.axisAligned(VolumeType.BOX)));
			if (isUnderGround(box)) {
				Vec3 translate = new Vec3();
				box.getCenter(translate);
				translate.y += -box.getSize(new Vec3()).y / 2f;
				translate.multiply(-1);

				Vec3 pos = platform.transform.getPosition(new Vec3());
				translate.add(pos);
				translate.y += 0.25f;

				softBody.transform(new Transform().setPosition(translate));
				// Clearing the velocity stops the ball from keeping the speed it gained while
				// falling.
				softBody.setVelocity(Vec3.zero);
			}
		}

		@Override
		public void renderDebug(Renderer renderer) {
			physicRenderer.drawCollisionObjectDebug(renderer, softBody, debugRenderState, true, PHYSIC_DEBUG_ALPHA, renderOptions.getLights(), true);
		}
	}

	/**
	 * Character controller with a model; it also serves as the camera when the view follows the
	 * character.
	 */
	class PhysicCharacter implements PhysicObject, ICamera {

		private final CharacterControllerDynamic controller;
		private final ModelInstance instance;

		public PhysicCharacter(float height, float radius, float mass, AsyncModel model) {
			controller = new CharacterControllerDynamic(physic, height, radius, mass);
			// The jump strength applied when the J key triggers a jump.
			controller.setJumpImpulse(4f);

			instance = new ModelInstance(Integer.toString(hashCode()));
			instance.instanciate(model);
		}

		@Override
		public void register() {
			physic.addController(controller);
			world.addInstance(instance);
		}

		@Override
		public void unregister() {
			physic.removeController(controller);
			world.removeInstances(instance);
			instance.destroyAsync();
		}

		@Override
		public final Mat4x4 getLookAt(Mat4x4 modelView) {
			Transform t = new Transform();
			Vec3 up = new Vec3();
			Vec3 forward = new Vec3();
			Vec3 viewTo = new Vec3();
			Vec3 viewPos = new Vec3();

			controller.getTransform(t);
			t.getMatrix(modelView);
			modelView.getAxisY(up);
			modelView.getAxisZ(forward);
			t.getPosition(viewTo);
			viewTo.addScale(viewTo, up, CHARACTER_HEIGHT);
			viewPos.addScale(viewTo, up, 1.5f);
			viewPos.addScale(viewPos, forward, -VIEW_OFFSET);

			return modelView.lookAt(viewPos, viewTo, up);
		}

		/**
		 * Syncs the model to the controller; if the model has dropped below ground, the outer
		 * character field's controller is teleported to (0, 2, 0) and the model is synced again so
		 * it is not drawn at the old spot.
		 */
		@Override
		public void update() {
			syncPos();

			if (isUnderGround(Volumes.asBox(instance.getVolume(VolumeOptions.axisAligned(VolumeType.BOX))))) {
				Transform t = new Transform();
				t.setPosition(new Vec3(0, 2, 0));
				character.controller.teleport(t);
				syncPos();
				return;
			}
		}

		private final void syncPos() {
			instance.setTransform(controller.getTransform(new Transform()));
		}

		@Override
		public void renderDebug(Renderer renderer) {
			// The controller can report several collision objects, and each of them is drawn.
			for (CollisionObject collisionObject : controller.getCollisionObjects()) {
				physicRenderer.drawCollisionObjectDebug(renderer, collisionObject, debugRenderState, true, PHYSIC_DEBUG_ALPHA, renderOptions.getLights(), true);
			}
		}

		public CollisionObject getCharacterCollisionObject() {
			return controller.getCharacterBody();
		}
	}

	/**
	 * Turns ghost-object overlaps into enter and exit events by comparing this frame's penetrating
	 * objects with last frame's set.
	 */
	class Sensor extends PhysicGhostObject {
		private final Array<CollisionObject> oldObjects = new Array<CollisionObject>();
		private final Array<CollisionObject> objects = new Array<CollisionObject>();

		public Sensor(CollisionShape collisionShape, AsyncModel model, Vec3 modelScale) {
			super(collisionShape, model, modelScale);
		}

		@Override
		public final void update() {
			ghostObject.getPenetratingObjects(objects);

			for (CollisionObject collisionObject : oldObjects) {
				if (!objects.contains(collisionObject)) {
					onCollisionObjectExit(collisionObject);
				}
			}

			for (CollisionObject collisionObject : objects) {
				if (!oldObjects.contains(collisionObject)) {
					onCollisionObjectEnter(collisionObject);
				}
			}

			// Snapshot used as the previous set on the next update.
			oldObjects.set(objects);
		}

		/**
		 * Answers from the set captured in the last update, not from a fresh query.
		 */
		public final boolean detect(CollisionObject collisionObject) {
			return objects.contains(collisionObject);
		}

		public void onCollisionObjectEnter(CollisionObject collisionObject) {
		}

		public void onCollisionObjectExit(CollisionObject collisionObject) {
		}
	}

	/**
	 * Kinematic platform whose X position swings as moveDist * cos(time), while its Y, Z and
	 * rotation come from its stored transform.
	 */
	class Platform extends PhysicRigidObject {
		private final Transform transform;
		private final Vec3 position;
		/**
		 * Seconds accumulated only while moving is allowed.
		 */
		private float time;

		private float moveDist = 3f;

		public Platform(RigidBody rigidBody, AsyncModel model, Vec3 scale) {
			super(rigidBody, model, scale);
			transform = new Transform();
			position = new Vec3();
			rigidBody.getTransform(transform);
		}

		public void move(long timePassedMS) {
			// Paused frames and non-positive elapsed times leave both time and the platform
			// unchanged.
			if (pause || timePassedMS <= 0) {
				return;
			}

			float dTimeS = timePassedMS / 1000f;
			time += dTimeS;

			transform.getPosition(position);
			// x ranges over [-3, 3]; at time 0 it is 3, and after about 1.57 s it is near 0.
			position.x = moveDist * MathFunc.cos(time);
			transform.setPosition(position);
			rigidBody.setTransform(transform);
		}

		/**
		 * Replaces the stored transform; later moves keep its Y and rotation and rewrite only X.
		 * The body updated is the one in the outer platform field.
		 */
		public void setTransform(Transform t) {
			transform.set(t);
			platform.rigidBody.setTransform(transform);
		}
	}

	/**
	 * True only when the whole box lies below y = -1 (its top is under it). A null box counts as
	 * above ground, and a box with max Y of -0.5 is not under ground.
	 */
	static public final boolean isUnderGround(Box b) {
		if (b == null) {
			return false;
		}
		if (b.getMax().y < -1) {
			return true;
		}
		return false;
	}

	// ASYNC MODEL RESOURCES
	//
	private AsyncModel characterAsyncModel;
	/**
	 * Model handles assigned in loadWorld, shared by the scene objects, and released in unload.
	 */
	private AsyncModel floorAsyncModel;
	private AsyncModel sphereAsyncModel;
	private AsyncModel cubeAsyncModel;
	private AsyncModel cylinderAsyncModel;

	// PHYSIC
	//
	private PhysicWorld physic;
	/**
	 * Debug drawer for shapes; contacts use its static helper instead.
	 */
	private PhysicRenderer physicRenderer;
	/**
	 * Render state for translucent debug shapes, set up in the constructor.
	 */
	private RenderState debugRenderState;

	// GAME OBJECT
	//
	private GameObjects gameObjects;
	private PhysicCharacter character;
	/**
	 * Kept as a field because input handling, the soft-ball reset and the platform's own
	 * setTransform use it.
	 */
	private Platform platform;

	// GAME OPTIONS VALUES
	//
	private float pressure = 15f;
	/**
	 * Picks the shot kind: true for cube model and box shape, false for sphere model and sphere
	 * shape.
	 */
	private boolean shootBox = true;
	/**
	 * True: the character is the camera and the arrow keys move it. False: the free camera is used
	 * and left clicks shoot.
	 */
	private boolean viewCharacter = true;
	private boolean drawShapes = false;
	private boolean drawContacts = false;

	public PhysicTutorial(TutorialSelector scene) throws IOException {
		super(scene);

		// Without a physics engine the tutorial exits and initPhysic is skipped, which leaves
		// physic null; unload checks for that.
		if (!PhysicWorld.isAvailable()) {
			scene.exitTutorial();
			return;
		}

		TextureParam params = new TextureParam();
		params.setMipmap(true);
		params.setAnisotropicDegree(8);
		// Default parameters for textures loaded after this point: mipmaps with anisotropic degree
		// 8.
		assets.textures.setDefaultTextureParam(params);

		Light light = renderOptions.getLights().getLight(0);
		light.setAmbient(new Color3(0.8f, 0.8f, 0.8f));

		debugRenderState = new RenderState();
		// Back-face culling plus alpha blending lets PHYSIC_DEBUG_ALPHA show the scene through the
		// shapes.
		debugRenderState.cull = RenderState.Cull.BACK;
		debugRenderState.blending = TextureID.AlphaMode.AlphaBlend;

		initPhysic();
	}

	@Override
	protected World loadWorld(AssetManager assets) throws IOException {
		ModelLibraryIO modelLibrary = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));

		characterAsyncModel = assets.models.use(assets, modelLibrary.find("mia(mixamo)"));
		// The character model is scaled to 0.01 on every axis once it has loaded.
		characterAsyncModel.onLoad(new OnLoadListener<Model>() {
			@Override
			public void onLoad(Model model) {
				float value = 0.01f;
				Transform t = new Transform();
				t.setScale(new Vec3(value, value, value));
				model.setTransform(t);
			}
		});

		floorAsyncModel = assets.models.use(assets, modelLibrary.find("ground"));
		sphereAsyncModel = assets.models.use(assets, modelLibrary.find("sphere"));
		cubeAsyncModel = assets.models.use(assets, modelLibrary.find("cube"));
		cylinderAsyncModel = assets.models.use(assets, modelLibrary.find("cylinder"));

		return new World(assets);
	}

	protected void initPhysic() {
		// Order matters: physic and gameObjects must exist before any object is created or added
		// below.
		physic = new PhysicWorld();
		physicRenderer = new PhysicRenderer(false, null);
		gameObjects = new GameObjects();

		float groundH = 1f;
		CollisionShape shape = physic.createBoxCollisionShape(new Vec3(GROUND_WIDTH, groundH, GROUND_WIDTH));
		// The box shape is lowered by groundH / 2 relative to its body, which stays at the origin;
		// mass 0 makes the ground static.
		shape.setTransform(new Transform().setPosition(new Vec3(0, -groundH / 2f, 0)));
		RigidBody body = physic.createRigidBody(shape, new Transform(), 0);
		gameObjects.add(new PhysicRigidObject(body, floorAsyncModel, null));

		// Three objects dropped at zero speed from y = 1 at different X, Z spots, with sizes 0.2,
		// 0.6 and 0.4.
		shoot(SHOOT_WEIGHT, 0f, 0.2f, new Line().setDirection(new Vec3(2f, 1f, 2f), new Vec3(0f, -1f, 0f)));
		shoot(SHOOT_WEIGHT, 0f, 0.6f, new Line().setDirection(new Vec3(3f, 1f, 1f), new Vec3(0f, -1f, 0f)));
		shoot(SHOOT_WEIGHT, 0f, 0.4f, new Line().setDirection(new Vec3(1f, 1f, 1f), new Vec3(0f, -1f, 0f)));

		Vec3 size = new Vec3(2f, 0.3f, 2f);
		Transform t = new Transform();
		t.setPosition(new Vec3(0f, 0.9f, -2.5f));
		// The same tilt about Z that the P key restores.
		t.setRotation(new Quat().setAxisAngle(Vec3.axisZ, 0.15707964f));
		RigidBody platformBody = physic.createRigidBody(physic.createBoxCollisionShape(size), t, 0);
		// Kinematic and massless, so the platform moves only through setTransform and pushes
		// dynamic bodies without being pushed.
		platformBody.setKinematic(true);
		platform = new Platform(platformBody, cubeAsyncModel, size);

		platform.getRigidBody().setFriction(1f);
		platform.getRigidBody().setRollingFriction(0.1f);
		gameObjects.add(platform);

		float radius = 0.25f;
		character = new PhysicCharacter(CHARACTER_HEIGHT, radius, CHARACTER_MASS, characterAsyncModel);
		// Starting spot for the character, 3 above the origin.
		character.controller.teleport(new Transform().setPosition(new Vec3(0, 3f, 0)));
		gameObjects.add(character);

		Transform modelT = new Transform();
		modelT.setScale(new Vec3(2f, 2f, 2f));
		// The listener sets mass, pressure, solver and collision settings on the soft body, then
		// places it at (0, 2, 3).
		PhysicSoftObject softBall = new PhysicSoftObject(sphereAsyncModel, modelT, new OnLoadListener<SoftBody>() {
			@Override
			public void onLoad(SoftBody softBody) {
				softBody.setTotalMass(SHOOT_WEIGHT, true);
				softBody.generateBendingConstraints(2);
				softBody.setPressure(pressure);
				softBody.setNumSolverPositionIterations(2);
				softBody.setDynamicFriction(1f);
				softBody.setCollisionInteractionFlags(34);
				softBody.generateClusters(64);
				softBody.randomizeConstraints();
				Transform initialT = new Transform();
				initialT.setPosition(new Vec3(0f, 2f, 3f));
				softBody.transform(initialT);
			}
		});
		gameObjects.add(softBall);

		Vec3 ghostSize = new Vec3(0.7f, 0.3f, 0.7f);
		Vec3 modelSize = new Vec3(1f, 0.1f, 1f);
		CollisionShape sensorShape = physic.createBoxCollisionShape(ghostSize);
		// When the character's own body enters the sensor, a 0.4-sized object of mass 1 is dropped
		// at zero speed from 2.5 above the sensor's model position; other bodies entering are
		// ignored.
		Sensor sensor = new Sensor(sensorShape, cylinderAsyncModel, modelSize) {
			@Override
			public void onCollisionObjectEnter(CollisionObject collisionObject) {
				if (collisionObject == character.getCharacterCollisionObject()) {
					Transform t = new Transform();
					instance.getTransform(t);
					Vec3 pos = t.getPosition(new Vec3());
					pos.add(new Vec3(0f, 2.5f, 0f));
					Line ray = new Line();
					ray.setDirection(pos, new Vec3(0f, -1f, 0f));

					shoot(1f, 0f, 0.4f, ray);
				}
			}

			@Override
			public void onCollisionObjectExit(CollisionObject collisionObject) {
				// The exit handler only reads the character body and changes nothing.
				character.getCharacterCollisionObject();
			}
		};
		// Raised by half its height (0.15) and placed at X -4, Z 4.
		sensor.setTransform(new Transform().setPosition(new Vec3(-4, ghostSize.y / 2f, 4)));
		gameObjects.add(sensor);
	}

	/**
	 * Creates a dynamic body at the ray origin, moving along the ray direction at the given speed
	 * (0 just drops it), with a model scaled to size on each axis.
	 */
	private void shoot(float weight, float speed, float size, Line ray) {
		AsyncModel model = shootBox ? cubeAsyncModel : sphereAsyncModel;
		// A box of side size, or a sphere of radius size / 2, so either shot spans size.
		CollisionShape shape = shootBox ? physic.createBoxCollisionShape(new Vec3(size, size, size)) : physic.createSphereCollisionShape(size / 2f);

		Transform transform = new Transform();
		transform.setPosition(ray.getOrigin());
		RigidBody rigidBody = physic.createRigidBody(shape, transform, weight);

		Vec3 velocity = new Vec3();
		velocity.set(ray.getDirection());
		velocity.magnitude(speed);
		rigidBody.setLinearVelocity(velocity);
		rigidBody.setFriction(1f);
		rigidBody.setRollingFriction(0.7f);

		Vec3 modelScale = new Vec3(size, size, size);
		PhysicRigidObject physicObject = new PhysicRigidObject(rigidBody, model, modelScale);
		gameObjects.add(physicObject);
	}

	// SCENE CALLBACK
	//

	@Override
	public void render(final IGLApi glApi, final SceneView sceneView) {
		final IGL gl = glApi.getGL();
		final MatrixStack modelviewStack = gl.getGLc().getModelview();
		final View view = sceneView.getView();
		final Mat4x4 modelview = view.modelview.getMatrix();

		// INPUT
		//
		processInput(glApi, scene.getInput());
		// The free camera takes input only when it is the active view, or while paused.
		if (!viewCharacter || pause) {
			camera.processInput(sceneView, scene.getInput());
		}

		// UPDATE
		//
		if (!pause) {
			long timePassedMs = scene.getTimer().getTimePassedMillis();
			platform.move(timePassedMs);
			physic.update(timePassedMs);
			gameObjects.update();
			camera.update(timePassedMs);
		}

		// RESOURCES
		//
		if (assets.textures.hasPendingLoading()) {
			assets.textures.load(gl);
		}

		if (assets.shaders.hasPendingLoading()) {
			assets.shaders.load(gl);
		}

		// When an async model has finished loading, the free camera is refitted and its projection
		// is adjusted.
		if (assets.hasAsyncModelLoaded()) {
			camera.fitToFrustum();
			camera.adjustProjection();
		}

		view.setViewportAndPerspective(gl);

		// RENDER
		//
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT); // color and depth buffers
		// Pausing switches the view to the free camera even when the character view is selected.
		ICamera c = (viewCharacter && !pause) ? character : camera;

		// Set light relative to camera
		Lights<Light> lights = renderOptions.getLights();
		for (Light l : lights) {
			// Lights are set relative to whichever camera is active this frame.
			l.setRelTo(c);
		}

		// Render world
		c.getLookAt(modelview);
		modelviewStack.set(modelview);
		lights.updateToView(view);
		Frustum frustum = world.getVisibility().getFrustum();
		frustum.update(view);
		// Paused frames pass 0 elapsed time, and culling uses the frustum only when enabled.
		world.update(pause ? 0 : scene.getTimer().getTimePassedMillis(), frustumCulling ? frustum : null);

		profile.reset();
		// Shape debugging replaces the normal world render rather than drawing over it.
		if (!drawShapes) {
			profile.add(world.render(glApi, renderOptions));
		}
		if (drawShapes || drawContacts) {
			Renderer renderer = IxleDex.get().getRenderer();
			renderer.start(glApi);
			{
				if (drawShapes) {
					renderer.setRenderState(debugRenderState);
					for (PhysicTutorial.GameObject gameObject : gameObjects.array) {
						// Only objects that implement PhysicObject draw debug shapes.
						if (gameObject instanceof PhysicObject) {
							((PhysicObject) gameObject).renderDebug(renderer);
						}
					}
					// The default render state is restored so later drawing is not translucent.
					renderer.setRenderState(RenderState.RENDERSTATE_DEFAULT);
				}
				if (drawContacts) {
					PhysicRenderer.drawCollisionContactsDebug(renderer, physic);
				}
			}
			renderer.end();
		}

		renderUi(glApi, view);
	}

	@Override
	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		// Without a font the overlay is skipped.
		if (font == null) {
			return;
		}

		IGL gl = glApi.getGL();
		IComponent c = glApi.getSceneTarget().getComponent();
		final int height = c.getSize().height;
		ViewHelper.beginOrtho(glApi, view.viewport);
		Vec3 pos = new Vec3();

		String botLeft = "";
		botLeft += "FPS=" + TutorialSelector.percent(scene.getTimer().getFPS()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)), false);

		String topLeft = "";
		// The V and B labels name the mode the key switches to, not the current one.
		topLeft += "V: view " + (viewCharacter ? "camera" : "character") + '\n'; //$NON-NLS-1$ //$NON-NLS-2$
		topLeft += "S: shoot on platform\n"; //$NON-NLS-1$
		topLeft += "B: shoot " + (shootBox ? "sphere" : "box") + '\n'; //$NON-NLS-1$ // //$NON-NLS-2$
		topLeft += "P: platform orientation\n"; //$NON-NLS-1$
		topLeft += "T: teleport on platform\n"; //$NON-NLS-1$
		topLeft += "R: draw physic shapes" + TutorialSelector.b(drawShapes) + '\n'; //$NON-NLS-1$
		topLeft += "C: draw contacts" + TutorialSelector.b(drawContacts) + '\n'; //$NON-NLS-1$
		topLeft += "+/-: ball pressure (" + pressure + ")\n"; //$NON-NLS-1$ // //$NON-NLS-2$
		// The jump hint appears only while the controller reports it is on the ground.
		if (character.controller.isOnGround()) {
			topLeft += "J: jump\n"; //$NON-NLS-1$
		}
		topLeft += "Space: pause" + TutorialSelector.b(pause) + '\n'; //$NON-NLS-1$
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10, height - 10, 0)), false);

		ViewHelper.endOrtho(glApi);
	}

	@Override
	public void unload(IGL gl) {
		// The physics world is destroyed before the models it was built from are released. There is
		// none when the physics engine is not available.
		if (physic != null) {
			physic.destroy();
		}
		characterAsyncModel.release();
		floorAsyncModel.release();
		sphereAsyncModel.release();
		cubeAsyncModel.release();
		cylinderAsyncModel.release();

		super.unload(gl);
	}

	@Override
	protected void processInput(IGLApi glApi, IInput input) {
		// Escape exits and returns at once, so no other key is handled in that frame.
		if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) { // Key.ESCAPE
			scene.exitTutorial();
			return;
		}

		// Update options
		if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0) { // Key.SPACE
			pause = !pause;
		}
		if (input.isKeyClicked(KeyEvent.VK_B) > 0) {
			shootBox = !shootBox;
		}
		if (input.isKeyClicked(KeyEvent.VK_V) > 0) {
			viewCharacter = !viewCharacter;
		}
		if (input.isKeyClicked(KeyEvent.VK_R) > 0) {
			drawShapes = !drawShapes;
		}
		if (input.isKeyClicked(KeyEvent.VK_C) > 0) {
			drawContacts = !drawContacts;
		}
		if (input.isKeyClicked(KeyEvent.VK_J) > 0) { // Key.J
			if (character.controller.canJump()) {
				character.controller.jump();
			}
		}
		if (input.isKeyClicked(KeyEvent.VK_ADD) > 0) { // Key.ADD
			// Each press changes pressure by 5 within [0, 100]; for example, 100 stays 100 and 0
			// stays 0.
			pressure = MathFunc.min(pressure + 5f, 100f);
		}
		if (input.isKeyClicked(KeyEvent.VK_SUBTRACT) > 0) { // Key.SUBTRACT
			pressure = MathFunc.max(pressure - 5f, 0);
		}

		// Update platform orientation
		if (input.isKeyClicked(KeyEvent.VK_P) > 0) {
			// Toggles between a flat platform at y = 0.2 and a tilted one at y = 0.9; X and Z are
			// kept.
			Transform t = platform.transform;
			Vec3 pos = new Vec3();
			t.getPosition(pos);
			if (t.hasRotation()) {
				pos.y = 0.2f;
				t.setRotation(null);
			} else {
				pos.y = 0.9f;
				t.setRotation(new Quat().setAxisAngle(Vec3.axisZ, 0.15707964f));
			}
			t.setPosition(pos);
			platform.setTransform(t);
		}
		if (input.isKeyClicked(KeyEvent.VK_S) > 0) {
			// Drops a 0.6 object from 0.5 above the platform's position.
			Vec3 pos = platform.transform.getPosition(new Vec3());
			pos.y += 0.5f;
			Line ray = new Line().setDirection(pos, new Vec3(0f, -1f, 0f));
			shoot(SHOOT_WEIGHT, 0f, 0.6f, ray);
		}
		if (input.isKeyClicked(KeyEvent.VK_T) > 0) {
			// Places the character 0.5 above the platform position, without the platform's tilt.
			Transform t = new Transform();
			t.set(platform.transform);
			t.setRotation(null);
			t.setPosition(t.getPosition(new Vec3()).add(new Vec3(0f, 0.5f, 0f)));
			character.controller.teleport(t);
		}

		if (viewCharacter) {
			// Turn
			float dragLeft = input.getPointerDrag(0).x;
			if (dragLeft != 0) {
				float angle = character.controller.getTurnAngle();
				angle += -dragLeft * DRAG_FACTOR;
				character.controller.setTurnAngle(angle);
			}

			// Move
			Transform t = character.controller.getTransform(new Transform());
			Mat4x4 m = t.getMatrix(new Mat4x4());
			Vec3 forward = m.getAxisZ(new Vec3());
			Vec3 left = m.getAxisX(new Vec3());
			Vec3 direction = new Vec3();
			if (input.isKeyPressed(KeyEvent.VK_LEFT) > 0) { // Key.LEFT
				direction.add(left);
			} else if (input.isKeyPressed(KeyEvent.VK_RIGHT) > 0) { // Key.RIGHT
				direction.subtract(left);
			}
			if (input.isKeyPressed(KeyEvent.VK_UP) > 0) { // Key.UP
				direction.add(forward);
			} else if (input.isKeyPressed(KeyEvent.VK_DOWN) > 0) { // Key.DOWN
				direction.subtract(forward);
			}
			if (direction.magnitudeSqr() > 0) {
				// Normalising keeps diagonals from moving faster: (1, 0, 1) becomes about (0.707,
				// 0, 0.707).
				direction.normalize();
			}

			float speed = input.isKeyPressed(KeyEvent.VK_SHIFT) > 0 ? 0.5f : 2.5f;
			// move is called every frame, even with a zero direction, so the character stops when
			// no arrow key is held.
			character.controller.move(direction, speed);
		} else if (input.isButtonClicked(0) > 0 && input.isButtonPressed(2) == 0f) {
			// Convert mouse to viewport coordinate
			Point point = input.getPointer().clone();
			scene.getSceneView().getViewport().pointerToViewport(point, point);

			Line ray = new Line();
			scene.getSceneView().getView().getRayFromMouse(ray, point.x, point.y);
			shoot(SHOOT_WEIGHT, 10f, 0.6f, ray);
		}
	}
}
