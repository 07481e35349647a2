/*
 * Loads a model asynchronously and draws it each frame with a camera that fits itself to it, plus
 * a text overlay showing memory use and frame rate. The constructor builds one AssetManager
 * holding textures, shaders, materials, models and a shader generator with no lights, then hands
 * it to the AsyncModel. init registers this object as the scene view's renderable, and reshape
 * keeps the perspective ratio in step with the viewport. Each render uploads pending textures and
 * shaders, aims the camera at the model once it exists, applies keyboard toggles, then clears,
 * draws the model and draws the overlay.
 */
package com.ixledex.tutorial.android;

import com.ixledex.IxleDex;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.BmfFont;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.MaterialLibrary;
import com.ixledex.model.asset.ModelLibrary;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;
import com.ixledex.shader.ShaderGenerator;
import com.ixledex.shader.ShaderGeneratorConfig;
import com.ixledex.shader.ShaderList;
import com.ixledex.texture.TextureList;
import com.ixledex.texture.TextureLoader;
import com.ixledex.threading.WorkerQueue;
import com.ixledex.util.TimerSystem;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

public class ModelDemo extends Scene implements ISceneViewRenderable {

	private final AssetManager assets;
	private final AsyncModel asyncModel;
	private final VolumeManipulator camera;
	private final RenderOptions renderOptions;
	private final Lights<Light> lights;
	private static final boolean USE_LIGHT = false;
	private final IFont font;
	
	private boolean pause;
	private boolean nvCsaa = false;

	
	public ModelDemo() {
		// A WorkerQueue is installed only when the shared instance has none, so a worker that is
		// already set is kept.
		if (IxleDex.get().getWorker() == null) {
			IxleDex.get().setWorker(new WorkerQueue());
		}
		this.renderOptions = new RenderOptions();

		this.lights = null;

		
		this.assets = new AssetManager();
		
		this.assets.textures = new TextureList(new TextureLoader());
		// Textures are read asynchronously, so render must upload them on the GL thread through
		// load(gl) once hasPendingLoading reports work.
		this.assets.setReadTextureAsync(true);
		
		this.assets.shaders = new ShaderList();
		this.assets.materials = new MaterialLibrary();

		{
			ShaderGeneratorConfig config = new ShaderGeneratorConfig();
			config.maxNumLights = 0; // no lights
			config.lightingAlgo = ShaderGeneratorConfig.LightingAlgo.PerVertex;
			ShaderGenerator shaderGenerator = new ShaderGenerator(config);
			this.assets.setShaderGenerator(shaderGenerator);			
		}
		
		this.assets.models = new ModelLibrary();
		
		// The model is not ready after construction; get() returns null until loading ends, and
		// render and onContextLost check for that.
		this.asyncModel = new AsyncModel(this.assets, getSettings());
		
		this.camera = new VolumeManipulator(getSceneView());
		if (this.lights != null) {
			for (Light l : lights) {
				l.setRelTo(this.camera);
			}
		}
		
		this.font = new BmfFont(this.assets, new Stream("/fonts/CourrierNew16.fnt"));
	}
	
	/**
	 * Builds reader settings for the XWing OBJ stream, unanimated and with default lighting.
	 */
	private static ModelReaderSettings getSettings() {
		final ModelReaderSettings out = new ModelReaderSettings();
		out.lighting = LightingMode.Default;
		out.animated = false;
		
		out.stream = new Stream("/models/obj/XWing/XWing.obj");
		return out;
	}



	/**
	 * Recomputes the aspect ratio from the new viewport and refits the camera so the model stays
	 * framed.
	 */
	@Override
	public void reshape(IGLApi glApi, Viewport newViewport) {
		super.reshape(glApi, newViewport);
		
		SceneView sceneView = getSceneView();
		
		// Update the perspective ratio and refit the camera
		float ratio = sceneView.getViewport().width / (float) sceneView.getViewport().height;
		
		// The float cast avoids integer division: a 490x330 viewport gives about 1.485 rather than
		// 1.
		sceneView.getProjection().getPerspective().setRatio(ratio);
		this.camera.fitToFrustum();
	}
	
	/**
	 * Releases the asset manager's GL state and, when loading has produced a model, that model's
	 * state as well.
	 */
	@Override
	public void onContextLost(IGLApi glApi) {
		super.onContextLost(glApi);
		
		this.assets.onContextLost();
		{
			Model model = this.asyncModel.get();
			if (model != null) {
				this.assets.onContextLost(model);
			}
		}
	}
	
	@Override
	public void init(IGLApi glApi) {
		super.init(glApi);

		IGL gl = glApi.getGL();
		// background
		gl.glClearColor(0.25f, 0.25f, 0.25f, 1);
		gl.glClearDepth(1);
		
		// enable depth testing (GL_LEQUAL, GL_DEPTH_TEST)
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);
		
		// Capabilities may be null, in which case nvCsaa stays false and render clears only color
		// and depth.
		DisplayCapabilities caps = this.getSceneTarget().getCapabilities();
		if (caps != null) {
			this.nvCsaa = caps.isUseNvCsaa();
		}

		// Here is set the scene view renderable
		this.getSceneView().setRenderable(this);
	}

	/**
	 * Order matters: assets are uploaded before drawing, input updates the camera before its
	 * LookAt is written into mv and loaded as the modelview, and the overlay is drawn last over
	 * the model.
	 */
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		TimerSystem timer = this.getTimer();

		MatrixStack projection = gl.getGLc().getProjection();			
		MatrixStack modelviewStack = gl.getGLc().getModelview();

		View view = sceneView.getView();
		
		Viewport v = view.viewport;
		Mat4x4 mv = view.modelview.getMatrix();
		
		// upload pending textures and shaders
		if (this.assets.textures.hasPendingLoading()) {
			this.assets.textures.load(gl);
		}
		
		if (this.assets.shaders.hasPendingLoading()) {
			this.assets.shaders.load(gl, 1);
		}

		
		Model model = this.asyncModel.get();

		if (model != null) {
			// Compared by identity, so the camera refits and adjusts the projection only on the
			// first frame a given model is seen.
			if (this.camera.getVolume() != model) {
				this.camera.setVolume(model);		
				this.camera.fitToFrustum();
				this.camera.adjustProjection();
			}
		}
		
		
		// If Escape triggers exit, this frame is still rendered to the end.
		processInput(glApi, this.getInput());
		
		this.camera.processInput(sceneView, this.getInput());
		this.camera.update(timer.getTimePassedMillis());
		
		gl.glViewport(v.x, v.y, v.width, v.height);
		
		// Load Projection matrix
		projection.set(sceneView.getProjection().getPerspectiveMatrix());

		int flags = IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT;
		if (this.nvCsaa) {
			flags |= 0x8000; // coverage buffer bit
		}
		gl.glClear(flags);
		
		// calculate the LookAt matrix
		this.camera.getLookAt(mv);
	
		modelviewStack.set(mv);


		if (this.lights != null) {
			this.lights.updateToView(view);
		}
		
		// While paused the model is updated with zero elapsed time, so it freezes while the camera
		// keeps moving.
		if (model != null) {
			// Render Model
			model.update((this.pause)?0:timer.getTimePassedMillis());
			Renderer.render(glApi, model, this.renderOptions);
		}
		

		this.renderUi(glApi, sceneView);
	}
	
	/**
	 * Draws inside a beginOrtho/endOrtho pair, which must stay matched; a null font skips the
	 * overlay.
	 */
	protected void renderUi(IGLApi glApi, SceneView sceneView) {
		IFont font = this.font;
		if (font == null) return;

		IGL gl = glApi.getGL();
		TimerSystem timer = this.getTimer();
		
		ViewHelper.beginOrtho(glApi, sceneView.getViewport());
		
		String botLeft = "";
		Runtime rt = Runtime.getRuntime();
		// Used, total and maximum JVM memory, each shown in MiB.
		botLeft += "VmMem="+ mo(rt.totalMemory() - rt.freeMemory()) + "/" + mo(rt.totalMemory()) + "/" + mo(rt.maxMemory())  + "\n";
		botLeft += "FPS=" + percent(timer.getFPS()) + "\n";
		// The shared tmp vector places the text anchored bottom-left at (10, 10) without
		// allocating each frame.
		font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, tmp.set(10, 10, 0)), false);
		
		ViewHelper.endOrtho(glApi);
	}
	/**
	 * Static, so every instance reuses the same vector.
	 */
	private static final Vec3 tmp = new Vec3();
	
	/**
	 * Truncates toward zero to two decimals: 59.987 gives 5998, then 59.98.
	 */
	public static final String percent(float f) {
		return Float.toString((int) (f * 100) / 100f);
	}
	/**
	 * Converts bytes to MiB: 3145728 bytes becomes 3.0.
	 */
	public static final String mo(long bytes) {
		return percent(bytes / (1024f * 1024f));
	}
	/**
	 * Only a model that has finished loading is destroyed, and it is destroyed before the assets
	 * it draws from.
	 */
	public void unload(IGL gl) {
		Model model = this.asyncModel.getIfLoaded();
		if (model != null) {
			model.destroy(gl);
		}
		this.assets.destroy(gl);
	}
	
	/**
	 * Escape returns at once, so other keys pressed in the same frame are ignored.
	 */
	private void processInput(IGLApi glApi, IInput input) {
		// Escape exits the application
		if (input.isKeyClicked(27) > 0) {
			IApplication application = glApi.getSceneTarget().getApplication();
			application.exit();
			return;
		}
		
		// space = pause
		if (input.isKeyClicked(32) > 0) {
			this.pause = !this.pause;
		}
		
		// b = toggle bounding volume drawing
		if (input.isKeyClicked(66) > 0) {
			this.renderOptions.setDrawBoundingVolume(!this.renderOptions.isDrawBoundingVolume());
		}

		// t = toggle (switch) bounding volume type
		if (input.isKeyClicked(84) > 0) {
			// Switches between box and sphere; any type other than BOX becomes BOX.
			int bvOptions = this.renderOptions.getBoundingVolumeOptions();
			if (VolumeOptions.isOfType(bvOptions, VolumeType.BOX)) {
				this.renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.SPHERE));
			} else {
				this.renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.BOX));
			}
		}
		
		// s = toggle shader use
		if (input.isKeyClicked(83) > 0) {
			this.renderOptions.setUseShader(!this.renderOptions.isUseShader());
		}
	}
}
