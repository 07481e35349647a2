/*
 * Tutorial scene that flies a camera around a looping Bezier spline centred on the origin, with a
 * second, volume-fitting camera that a key press can select. initCamera builds the spline animator
 * and both camera controllers. Each frame, render handles input, advances the active camera,
 * uploads pending textures and refits the volume camera once async models arrive. It then sets the
 * modelview from the active camera, updates and draws the world, ground and spline overlay, and
 * finally the text UI. processInput, render and the UI helpers share splineAnimator, and cameras
 * must be filled by initCamera before render runs.
 */
package com.ixledex.tutorial.camera;

import com.ixledex.IxleDex;
import com.ixledex.animation.AnimationTrack;
import com.ixledex.animation.Timeline;
import com.ixledex.animation.graph.AnimNode;
import com.ixledex.camera.ICameraController;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.Renderer;
import com.ixledex.renderer.SplineRenderer;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.spline.CameraSplineFollower;
import com.ixledex.spline.ControlPoint;
import com.ixledex.spline.Spline;
import com.ixledex.spline.SplineAnimator;
import com.ixledex.texture.Texture;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.instance.InstanceAnimator;
import com.ixledex.tutorial.instance.Instanciation;
import com.ixledex.visibility.Frustum;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Map;

/**
 * Move a camera along a spline.
 */
@Tutorial("Move a camera along a spline")
public class CameraSpline extends Instanciation
{
	private final SplineRenderer splineRenderer = new SplineRenderer();
	/**
	 * Stays null until initCamera runs, which is why every use below is guarded by a null check.
	 */
	private SplineAnimator splineAnimator;
	private ICameraController[] cameras;
	/**
	 * Index into cameras, where 0 is the spline follower and 1 is the volume manipulator; render
	 * casts slot 1, so this order must be kept.
	 */
	private int camera = 0;
	/**
	 * Registered here but only read asynchronously by the constructor; the GL upload happens in
	 * render, where a GL handle is available.
	 */
	private final Texture groundTexture = this.assets.textures.use("/textures/Walkway3.png");

	public CameraSpline(final TutorialSelector scene) throws IOException
	{
		super(scene);

		this.assets.readTextureAsync(this.groundTexture, null);

		this.renderOptions.setDrawBoundingVolume(true);
		this.renderOptions.setDrawWorldAxis(true);
	}

	@Override
	protected void initCamera(final SceneView sceneView)
	{
		// create spline animation and use a camera spline follower
		this.splineAnimator = createSplineAnimation();
		// The follower takes its view from the animator, so moving along the spline moves the
		// camera.
		final CameraSplineFollower splineFollower = new CameraSplineFollower(this.splineAnimator);

		// also create a volume manipulator camera
		final VolumeManipulator manipulator = new VolumeManipulator(sceneView);
		manipulator.setVolume(this.world);
		// Fitting the world volume into the frustum and then adjusting the projection frames the
		// whole scene; render repeats both calls once async models finish loading.
		manipulator.fitToFrustum();
		manipulator.adjustProjection();

		// The array order fixes the camera indices used by the camera field and by the cast in
		// render.
		this.cameras = new ICameraController[] { splineFollower, manipulator };
	}

	/**
	 * Places four control points on a circle of radius 40 in the XZ plane, at (40,0,0), (0,0,40),
	 * (-40,0,0) and (0,0,-40), each rotated about Y and with a unit tangent along the circle.
	 */
	protected final static SplineAnimator createSplineAnimation()
	{
		final float rad = 40;
		final Vec3 pos = new Vec3(), tan = new Vec3();
		final Quat q = new Quat();

		final ControlPoint cp1 = new ControlPoint(createTransform(pos.set(rad, 0, 0), q.setAxisAngle(Vec3.axisY, (float) -Math.PI / 2)), tan.set(0, 0, 1));
		final ControlPoint cp2 = new ControlPoint(createTransform(pos.set(0, 0, +rad), q.setAxisAngle(Vec3.axisY, (float) -Math.PI)), tan.set(-1, 0, 0));
		final ControlPoint cp3 = new ControlPoint(createTransform(pos.set(-rad, 0, 0), q.setAxisAngle(Vec3.axisY, (float) Math.PI / 2)), tan.set(0, 0, -1));
		final ControlPoint cp4 = new ControlPoint(createTransform(pos.set(0, 0, -rad), q.setAxisAngle(Vec3.axisY, 0)), tan.set(1, 0, 0));

		final Spline spline = new Spline(Spline.SplineType.Bezier);
		// Keys at 0, 3, 6 and 9 take the four points in turn, and cp1 is added again at 12 so the
		// looping track returns to its start without a jump.
		spline.add(cp1, 0);
		spline.add(cp2, 3);
		spline.add(cp3, 6);
		spline.add(cp4, 9);
		spline.add(cp1, 12);
		// Starting weight; Ctrl +/- changes it in steps of 0.25 while the program runs.
		spline.setWeight(25);

		// create animation
		final SplineAnimator splineAnimator = new SplineAnimator(spline);
		final Timeline timeline = splineAnimator.getTimeline();
		final AnimationTrack track = splineAnimator.getTrack();
		track.setSpeed(1);
		track.setLoop(true);
		// Rewinding the timeline to 0 starts the camera at cp1.
		timeline.setTime(0);

		// enable splineAnimator
		splineAnimator.setActive(true);
		return splineAnimator;
	}

	protected final static Transform createTransform(final Vec3 pos, final Quat q)
	{
		final Transform t = new Transform();
		t.setPosition(pos);
		t.setRotation(q);
		return t;
	}

	private ICameraController getCamera()
	{
		// Throws if initCamera has not filled cameras yet.
		return this.cameras[this.camera];
	}

	@Override
	public void render(final IGLApi glApi, final SceneView sceneView)
	{
		final IGL gl = glApi.getGL();
		final MatrixStack modelviewStack = gl.getGLc().getModelview();
		final View view = sceneView.getView();

		// process input
		processInput(glApi, this.scene.getInput());
		// Scene-wide keys are handled first, then the active camera's own input.
		getCamera().processInput(sceneView, this.scene.getInput());

		// update camera
		getCamera().update(this.scene.getTimer().getTimePassedMillis());

		// load textures
		if (this.assets.textures.hasPendingLoading())
			this.assets.textures.load(gl);

		// Update volumeManipulator if models has just been loaded
		if (this.assets.hasAsyncModelLoaded())
		{
			// The cast depends on the manipulator being in slot 1.
			final VolumeManipulator manipulator = (VolumeManipulator) this.cameras[1];
			manipulator.fitToFrustum();
			manipulator.adjustProjection();
		}

		// compute cameras
		final Mat4x4 modelView = view.modelview.getMatrix();
		view.setViewportAndPerspective(gl);
		// clear color and depth buffers
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);
		getCamera().getLookAt(modelView);
		modelviewStack.set(modelView);

		// update world
		final Frustum frustum = this.world.getVisibility().getFrustum();
		// Updated after the look-at is written, so culling uses this frame's camera.
		frustum.update(sceneView.getView());
		// Pausing passes 0 elapsed ms, and turning culling off passes a null frustum.
		this.world.update(this.pause ? 0 : this.scene.getTimer().getTimePassedMillis(), this.frustumCulling ? frustum : null);

		// render 3d
		InstanceAnimator.renderGround(gl, this.groundTexture, 500f, 15f, -24f);

		// Reset each frame so the Geometry line shows only this frame's counts.
		this.profile.reset();
		this.profile.add(this.world.render(glApi, this.renderOptions));

		// render spline
		if (this.splineAnimator != null)
		{
			// render position, tangent and orientation
			this.splineRenderer.setRenderPosition(true);
			this.splineRenderer.setRenderTangent(true);
			this.splineRenderer.setRenderOrientation(true);
			final Renderer renderer = IxleDex.get().getRenderer();
			renderer.start(glApi);
			// Draws position, tangent and orientation markers for the spline, enabled just above,
			// over the already rendered world.
			this.splineRenderer.render(renderer, this.splineAnimator.getSpline(), null);
			renderer.end();
		}

		// render ui
		if (this.printUi)
			renderUi(glApi, view);
	}

	@Override
	protected void renderUi(final IGLApi glApi, final View view)
	{
		final IFont font = this.scene.getFont();
		// The UI is skipped entirely when the scene has no font.
		if (font == null)
			return;
		final IGL gl = glApi.getGL();
		final IComponent c = glApi.getSceneTarget().getComponent();
		final int height = c.getSize().height;
		ViewHelper.beginOrtho(glApi, view.viewport);

		// update mem usage
		this.sinceMemUsage += this.scene.getTimer().getTimePassedMillis();
		// Model memory is totalled only every 5000 ms of elapsed time; at 16 ms per frame that is
		// about once every 313 frames.
		if (this.sinceMemUsage > 5000)
		{
			this.sinceMemUsage = 0;
			this.memUsage = 0;
			for (final Map.Entry<ModelReaderSettings, AsyncModel> entry : this.assets.models)
			{
				final Model model = entry.getValue().getIfLoaded();
				if (model != null)
					this.memUsage += Utils.memoryUsage(model) / 1024f;
			}
		}

		// display info
		final Vec3 pos = new Vec3();
		String botLeft = "";

		if (this.renderOptions.isUseShader())
			botLeft += "Shader enabled\n";

		final Runtime rt = Runtime.getRuntime();
		botLeft += "VmMem=" + TutorialSelector.mo(rt.totalMemory() - rt.freeMemory()) + "/" + TutorialSelector.mo(rt.totalMemory()) + "/" + TutorialSelector.mo(rt.maxMemory()) + "\n";
		botLeft += "Models=" + TutorialSelector.percent(this.memUsage) + "ko" + "\n";
		botLeft += "Geometry=" + this.profile.getNumBatches() + "/" + this.profile.getNumIndices() + "/" + this.profile.getNumVertices() + "\n";
		botLeft += "FPS=" + TutorialSelector.percent(this.scene.getTimer().getFPS()) + "\n";

		// Anchored bottom-left, 10 units in from the corner.
		font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)), false);

		// display controls
		String topLeft = "";
		topLeft += "H: Render ui\n";
		topLeft += "D: Render Mode" + TutorialSelector.rm(this.renderModeID) + "\n";
		topLeft += "B: Bounding Volume" + TutorialSelector.b(this.renderOptions.isDrawBoundingVolume()) + "\n";
		topLeft += "T: BV Type (" + TutorialSelector.bv(this.renderOptions) + ")" + "\n";
		topLeft += "R: Restart animation\n";
		topLeft += "C: Change camera (" + cameraName() + ")" + "\n";
		topLeft += "I: Spline interpolation (" + splineInterpolation() + ")" + "\n";
		topLeft += "Ctrl +/-: Spline weight (" + splineWeight() + ")" + "\n";
		topLeft += "Shift +/-: Spline speed (" + splineSpeed() + ")" + "\n";

		// Using the component height as y keeps the controls block 10 units below the top edge.
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10, (height - 10), 0)), false);
		ViewHelper.endOrtho(glApi);
	}

	@Override
	public void unload(final IGL gl)
	{
		// The texture this scene loaded itself is released before the base class unloads the rest.
		this.groundTexture.release();
		super.unload(gl);
	}

	@Override
	protected void processInput(final IGLApi glApi, final IInput input)
	{
		super.processInput(glApi, input);

		// switch camera
		if (input.isKeyClicked('C') > 0)
			this.camera = (this.camera + 1) % this.cameras.length;

		if (this.splineAnimator != null)
		{
			final Timeline timeline = this.splineAnimator.getTimeline();
			final AnimNode node = this.splineAnimator.getNode();
			final AnimationTrack track = node.getTrack();
			final Spline spline = this.splineAnimator.getSpline();

			if (input.isKeyClicked('R') > 0)
			{
				timeline.setTime(0);
				// Reactivating after the rewind makes R restart the path even when the animator is
				// not active.
				this.splineAnimator.setActive(true);
			}

			if (input.isKeyClicked('I') > 0)
			{
				final Spline.SplineType[] types = Spline.SplineType.values();
				// Steps through the enum in declaration order and wraps from the last type back to
				// the first.
				spline.setType(types[(spline.getType().ordinal() + 1) % types.length]);
			}

			// update spline weight
			float incr = 0.25f;
			// isKeyPressed is true for as long as the key is held, so the weight changes by 0.25
			// every frame; holding + and - together cancels out.
			if (input.isKeyPressed(KeyEvent.VK_CONTROL) > 0)
			{
				if (input.isKeyPressed(KeyEvent.VK_ADD) > 0)
					spline.setWeight(spline.getWeight() + incr);

				if (input.isKeyPressed(KeyEvent.VK_SUBTRACT) > 0)
					spline.setWeight(spline.getWeight() - incr);
			}

			// update speed
			incr = 0.25f;
			if (input.isKeyPressed(KeyEvent.VK_SHIFT) > 0)
			{
				if (input.isKeyPressed(KeyEvent.VK_ADD) > 0)
				{
					// The new speed is based on the node's current speed but written to the track,
					// and nothing here stops it from reaching zero or going negative.
					final float speed = node.getCurrentSpeed() + incr;
					track.setSpeed(speed);
				}
				if (input.isKeyPressed(KeyEvent.VK_SUBTRACT) > 0)
				{
					final float speed = node.getCurrentSpeed() - incr;
					track.setSpeed(speed);
				}
			}
		}
	}

	private String splineInterpolation()
	{
		if (this.splineAnimator != null)
			return this.splineAnimator.getSpline().getType().name();
		// The fallback values in these three helpers keep the UI text valid before initCamera has
		// run.
		return "None";
	}

	private float splineWeight()
	{
		if (this.splineAnimator != null)
			return this.splineAnimator.getSpline().getWeight();
		return 0;
	}

	private float splineSpeed()
	{
		if (this.splineAnimator != null)
			return this.splineAnimator.getNode().getCurrentSpeed();
		return 0;
	}

	private String cameraName()
	{
		// Shows the controller's class name, for example CameraSplineFollower.
		return getCamera().getClass().getSimpleName();
	}
}
