package com.ixledex.tutorial.render;

import static com.ixledex.tutorial.TutorialSelector.b;
import static com.ixledex.tutorial.TutorialSelector.bv;
import static com.ixledex.tutorial.TutorialSelector.mo;
import static com.ixledex.tutorial.TutorialSelector.percent;

import com.ixledex.IxleDex;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.OnLoadListener;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.RenderMode;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.BatchProfile;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.util.World;
import com.ixledex.tutorial.util.WorldIO;
import com.ixledex.tutorial.util.WorldLibraryIO;
import com.ixledex.visibility.Frustum;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map.Entry;

@Tutorial("Performance Metrics")
public class PerfMetrics implements ITutorial {

	// services
	private final TutorialSelector scene;
	private final AssetManager assets;

	// world
	private final World world;

	// managers
	private VolumeManipulator camera = null;

	// renderOptions
	protected final Lights<Light> lights;
	protected final RenderOptions renderOptions;

	// parameters
	private int renderModeID = 1;
	private boolean pause = false;
	private boolean printHud = true;
	private boolean frustumCulling = true;
	private boolean frustumCullingUpdate = true;
	private float memUsage;
	private long sinceMemUsage = 0;
	private final BatchProfile profile = new BatchProfile();

	public PerfMetrics(TutorialSelector scene) throws IOException {
		this.scene = scene;

		// The worker is created only when none exists yet, so a dispatcher already set up
		// elsewhere is kept rather than replaced.
		if (IxleDex.get().getWorker() == null)
			// we init a worker for this scene
			IxleDex.get().setWorker(new WorkerDispatcher(2));

		// load model
		assets = AssetManager.create();
		world = loadWorld(assets);

		// play a random animation on each loaded model
		for (ModelInstance instance : world.instancesIterator()) {
			// Instances created by instanciation are skipped, so only final instances get a
			// listener and a random animation.
			if (instance.isCreatedFromInstance())
				// we only operate on final instances, not
				// instances created from instanciation.
				continue;

			instance.onLoad(new OnLoadListener<ModelInstance>() {

				@Override
				public void onLoad(ModelInstance instance) {
					// The instance's model is taken to have at least one child, and its first child
					// is the one animated.
					Model model = instance.getModel().getChilds()
							.get(0);
					int numAnims = model.getNumAnimations();
					// A model with no animation is left as is; the index below needs numAnims of
					// at least 1.
					if (numAnims == 0)
						return;

					// Math.random() is in [0, 1), so index is in [0, numAnims - 1]; with 3
					// animations, 0.99 * 3 = 2.97 gives 2.
					int index = (int) (Math.random() * numAnims);
					// set and start model animation
					model.getAnimationContext().setAnimation(
							model.getAnimation(index));
				}

			});
		}

		// init render options
		renderOptions = new RenderOptions();
		// we tell the world what rendering options to use for all models and
		// instances
		for (ModelInstance instance : world.instancesIterator())
			instance.renderOptions = renderOptions;

		// lights
		lights = Lights.create(1);
		// All instances share this one RenderOptions, so the toggles in processInput apply to
		// every instance at once.
		renderOptions.setLights(lights);

	}

	/**
	 * Load the world
	 * 
	 * @throws IOException
	 */

	protected World loadWorld(AssetManager assets) throws IOException {
		// Model libraries are read into the asset manager before worldIO.load, so the world can
		// resolve its models from assets.
		WorldIO worldIO = WorldLibraryIO.read(
				new Stream("/PerfMetrics.world.xml")).find(
				"world");

		// prepare assets
		for (String name : worldIO.getModelLibraries())
			ModelLibraryIO.read(new Stream("/" + name + ".model.xml")).load(
					assets);

		// the final world
		return worldIO.load(assets);
	}

	@Override
	public void init(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();

		// camera manipulator
		camera = new VolumeManipulator(sceneView);
		// The camera exists only after init, so render must not run before it.
		camera.setVolume(world);

		// we manipulate all lights relative to camera
		for (Light l : lights)
			l.setRelTo(camera);

		gl.glClearColor(0.25f, 0.25f, 0.25f, 1.0f);
		gl.glClearDepth(1.0f); // Enables Clearing Of The Depth Buffer
		gl.glDepthFunc(IGL.GL_LEQUAL); // The Type Of Depth Test To Do
		gl.glEnable(IGL.GL_DEPTH_TEST); // Enables Depth Testing

	}

	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		MatrixStack modelviewStack = gl.getGLc().getModelview();

		// change modelview
		View view = sceneView.getView();
		Mat4x4 modelview = view.modelview.getMatrix();

		// process inputs
		processInput(glApi, scene.getInput());
		camera.processInput(sceneView, scene.getInput());
		// Inputs are handled before the camera update, so a key or mouse move takes effect in the
		// same frame.
		camera.update(scene.getTimer().getTimePassedMillis());

		// progressivly load (some) textures
		if (world.assets.textures.hasPendingLoading())
			world.assets.textures.load(gl);

		// Shaders are loaded progressively, one call per frame while some are pending, as textures
		// are above.
		if(world.assets.shaders.hasPendingLoading()) {
			world.assets.shaders.load(gl, 1);
		}

		// progressively create 3D models in this rendering thread
		if (world.assets.hasAsyncModelLoaded()) {
			// ..frustum change, so we update it
			camera.fitToFrustum();
			// ..projection change too
			camera.adjustProjection();
		}

		// prepare OpenGL
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT); // color and depth buffers
		// ..apply ModelView transformations on camera pos.
		camera.getLookAt(modelview);
		modelviewStack.set(modelview);

		// prepare lights
		lights.updateToView(view);

		// Frustum
		// -------
		Frustum frustum = world.getVisibility().getFrustum();
		// With the update off, the frustum stays at the last updated view, so culling keeps using
		// that old frustum while the camera moves.
		if(frustumCullingUpdate)
			frustum.update(view);

		// update World
		world.update(pause ? 0 : scene.getTimer().getTimePassedMillis(),
				frustumCulling ? frustum : null);

		// render the world
		profile.reset();
		// The world is rendered without options here; each instance already holds renderOptions
		// from the constructor.
		profile.add(world.render(glApi, null));
		
		// render some ui
		renderUi(glApi, view);
	}

	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		if (font == null)
			return;
		IGL gl = glApi.getGL();
		IComponent c = glApi.getSceneTarget().getComponent();
		int height = c.getSize().height;

		ViewHelper.beginOrtho(glApi, view.viewport);

		Vec3 pos = new Vec3();
		String botLeft = "";

		if (printHud) {
			// update memory and show usage
			sinceMemUsage += scene.getTimer().getTimePassedMillis();
			// Model memory is recounted at most every 5 seconds, and time is only added while the
			// HUD is shown; memUsage stays 0 until the first recount.
			if (sinceMemUsage > 5000) {
				sinceMemUsage = 0;
				memUsage = 0;
				Iterator<Entry<ModelReaderSettings, AsyncModel>> it = world.assets.models
						.iterator();
				while (it.hasNext()) {
					Entry<ModelReaderSettings, AsyncModel> entry = it.next();
					Model model = entry.getValue().getIfLoaded();
					// Models not yet loaded are skipped, so the total grows as async loading goes
					// on.
					if (model == null)
						continue;
					// Each model's usage is divided by 1024 to match the "ko" label; 2048000 gives
					// 2000 ko.
					memUsage += Utils.memoryUsage(model) / 1024f;
				}
			}

			// mem used
			Runtime rt = Runtime.getRuntime();
			botLeft += "VmMem=" + mo(rt.totalMemory() - rt.freeMemory()) + "/"
					+ mo(rt.totalMemory()) + "/" + mo(rt.maxMemory()) + "\n";
			// model mem usage
			botLeft += "Models=" + percent(memUsage) + "ko" + "\n";
			// geometry
			botLeft += "Geometry="+profile.getNumBatches()+"/"+profile.getNumIndices()+"/"+profile.getNumVertices()+"\n";
		}
		// fps
		botLeft += "FPS=" + percent(scene.getTimer().getFPS()) + "\n";
		// pos is reused for both texts; each render call uses it before it is set again.
		font.render(gl,
				new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)),
				false);

		String topLeft = "";

		if (printHud) {
			topLeft += "A: Animation" + b(pause) + "\n";
			topLeft += "F: Culling" + b(frustumCulling) + "\n";
			// Shown as on only when culling itself is on, since the update has no effect without
			// it.
			topLeft += "U: Culling Update" + b(frustumCulling & frustumCullingUpdate) + "\n";
			topLeft += "S: Shader" + b(renderOptions.isUseShader()) + "\n";
			topLeft += "B: Volume"
					+ b(renderOptions.isDrawBoundingVolume()) + "\n";
			topLeft += "T: Volume type (" + bv(renderOptions) + ")" + "\n";
		}
		// The top text is placed 10 pixels below the component's top edge.
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10,
				height - 10, 0)), false);

		ViewHelper.endOrtho(glApi);
	}

	@Override
	public final void unload(IGL gl) {
		if (world == null)
			return;
		// The world is destroyed before the assets it uses.
		world.destroy(gl);
		world.assets.destroy(gl);
	}

	/**
	 * Handle inputs
	 */
	protected void processInput(IGLApi glApi, IInput input) {
		// leaving
		if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
			scene.exitTutorial();
			// Escape ends input handling for this frame; no other key is read after leaving.
			return;
		}
		if (input.isKeyClicked(KeyEvent.VK_D) > 0) {
			RenderMode[] m = RenderMode.values();
			// renderModeID is 1-based, from 1 to m.length; with 4 modes, 4 becomes 5, wraps to 1
			// and selects m[0].
			renderModeID++;
			if (renderModeID > m.length)
				renderModeID = 1;
			renderOptions.setRenderMode(m[renderModeID - 1].mode);
		}

		// animation
		if (input.isKeyClicked(KeyEvent.VK_A) > 0)
			pause = !pause;
		// culling
		if (input.isKeyClicked(KeyEvent.VK_F) > 0)
			frustumCulling = !frustumCulling;
		// update culling
		if (input.isKeyClicked(KeyEvent.VK_U) > 0)
			frustumCullingUpdate = !frustumCullingUpdate;
		// shading
		if (input.isKeyClicked(KeyEvent.VK_S) > 0)
			renderOptions.setUseShader(!renderOptions.isUseShader());
		// bounding volume display
		if (input.isKeyClicked(KeyEvent.VK_B) > 0)
			renderOptions.setDrawBoundingVolume(!renderOptions
					.isDrawBoundingVolume());
		// box or sphere
		if (input.isKeyClicked(KeyEvent.VK_T) > 0) {
			int bvOptions = renderOptions.getBoundingVolumeOptions();
			// Any type other than BOX switches to BOX, so the key toggles between BOX and SPHERE.
			if (VolumeOptions.isOfType(bvOptions, VolumeType.BOX))
				renderOptions.setBoundingVolumeOptions(VolumeOptions
						.withType(bvOptions, VolumeType.SPHERE));
			else
				renderOptions.setBoundingVolumeOptions(VolumeOptions
						.withType(bvOptions, VolumeType.BOX));
		}
		// Hud
		if (input.isKeyClicked(KeyEvent.VK_H) > 0)
			printHud = !printHud;
	}

}
