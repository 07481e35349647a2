/*
 * Loads a model in the background through an asset manager, wraps it in a model instance with one
 * light, and draws it each frame with a camera built around that instance and an optional text
 * overlay. The constructor queues the model and font, reshape keeps the perspective ratio in step
 * with the viewport, and init sets the clear and depth state and registers this scene as its
 * view's renderable. Each render call runs in a fixed order: camera fitting when the asset manager
 * reports a loaded async model, key and camera input, animation, pending texture and shader loads,
 * view setup, lights, culling, drawing, then the overlay. Key handling flips the shared fields
 * pause, freezeFrustum, printUi and renderModeID, which render and renderUi then read.
 */
package com.ixledex.tutorial.standalone;

import com.ixledex.IxleDex;
import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.DisplaySettings;
import com.ixledex.app.IApplication;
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
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.RenderMode;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.BatchProfile;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.util.TimerSystem;
import com.ixledex.visibility.Visibility;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;

public class StandaloneModelLoading
	extends Scene
	implements ISceneViewRenderable
{
	protected final IFont font;

	private final AssetManager assets;
	private final ModelInstance instance;
	private final VolumeManipulator camera;
	/**
	 * Holds the frustum used for culling; render refreshes it from the view each frame unless the
	 * frustum is frozen.
	 */
	private Visibility visibility = new Visibility();

	/**
	 * Static so main can hand it to the application settings before any scene exists; the F key
	 * later toggles and applies this same object.
	 */
	protected static DisplaySettings displaySettings = new DisplaySettings(false, null);
	protected boolean pause = false;
	protected boolean freezeFrustum = false;
	protected boolean printUi = true;
	/**
	 * Last measured model memory, divided by 1024 for the "ko" label; renderUi refreshes it only
	 * after more than 2000 ms of timer time.
	 */
	protected float memUsage;
	protected long sinceMemUsage = 0L;
	/**
	 * Collects batch, index and vertex counts from the last draw; render resets it each frame so
	 * the overlay shows one frame, not a running total.
	 */
	protected final BatchProfile profile = new BatchProfile();
	/**
	 * 1-based index into RenderMode.values(), so 1 means values()[0]; the D key advances it and
	 * wraps past the last mode back to 1.
	 */
	protected int renderModeID = 1;

	public static void main(String[] args)
	{
		DisplayCapabilities caps = new DisplayCapabilities();
		// Four samples per pixel for multisampling.
		caps.setNumSamples(4);
		ApplicationSettings settings = new ApplicationSettings(GLApiName.JOGAMP, caps, null);
		// The scene is given as a class, so the application builds the instance itself.
		settings.setScene(StandaloneModelLoading.class);
		settings.setDisplaySettings(displaySettings);
		IApplication app = settings.createApp();
		app.setTitle("Model Loading Standalone tutorial for Bonzai Engine");
		// See StandaloneUserWindow for creation of a swing JFrame window.
		app.run();
	}

	public StandaloneModelLoading()
	{
		// A dispatcher created with 2 is installed only when the engine has no worker yet; an
		// existing worker is left in place.
		if(IxleDex.get().getWorker() == null)
		{
			IxleDex.get().setWorker(new WorkerDispatcher(2));
		}
		assets = AssetManager.create();
		ModelReaderSettings settings = new ModelReaderSettings();
		settings.lighting = LightingMode.Default;
		settings.animated = true;
		settings.stream = new Stream("/models/obj/XWing/XWing.obj");
		// Returns an async handle, so the model may not be ready yet; render and renderUi check
		// for that before fitting the camera or measuring memory.
		AsyncModel asyncModel = assets.models.use(assets, settings);
		// Add 1 light
		Lights<Light> lights = Lights.create(1);
		RenderOptions renderOptions = new RenderOptions();
		renderOptions.setLights(lights);
		instance = new ModelInstance("name");
		instance.instanciate(asyncModel);
		instance.renderOptions = renderOptions;
		// The instance holds the model, we can safely
		// release the async wrapper
		asyncModel.release();
		// Camera setup
		camera = new VolumeManipulator(getSceneView());
		// Bounds are not fitted here; render fits the camera once loading is reported.
		camera.setVolume(instance);
		for (Light l : lights) {
			// Each light is tied to the camera, so the lighting follows the viewpoint.
			l.setRelTo(camera);
		}
		font = new BmfFont(assets, new Stream("/fonts/CourrierNew16.fnt"));
	}

	@Override
	public void reshape(IGLApi glApi, Viewport newViewport)
	{
		super.reshape(glApi, newViewport);
		SceneView sceneView = getSceneView();
		Viewport v = sceneView.getViewport();
		// For a 640x480 viewport this gives 1.333; a height of 0 gives Infinity, since float
		// division does not throw.
		float ratio = (float)v.width/(float)v.height;
		sceneView.getProjection().getPerspective().setRatio(ratio);
	}
	
	@Override
	public void init(IGLApi glApi)
	{
		super.init(glApi);
		IGL gl = glApi.getGL();
		ISceneTarget sceneTarget = glApi.getSceneTarget();

		DisplayCapabilities caps = sceneTarget.getCapabilities();
		// A null capabilities object falls to the grey branch; only a non-opaque target gets an
		// all-zero, fully transparent clear color, so the window behind can show through.
		if(caps != null && !caps.isOpaque())
		{
			gl.glClearColor(0f, 0f, 0f, 0f);
		}
		else
		{
			gl.glClearColor(0.25f, 0.25f, 0.25f, 1f);
		}

		gl.glClearDepth(1.0);
		// With depth cleared to 1.0, LEQUAL still lets fragments exactly on the far plane pass.
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);

		// From here on the scene view calls render on this object.
		getSceneView().setRenderable(this);
	}

	@Override
	public void render(IGLApi glApi, SceneView sceneView)
	{
		IGL gl = glApi.getGL();

		TimerSystem timer = getSceneTarget().getRenderLoop().getTimer();
		MatrixStack projectionStack = gl.getGLc().getProjection();
		MatrixStack modelviewStack = gl.getGLc().getModelview();

		// Update loop
		final Viewport v = sceneView.getViewport();
		// This matrix is filled in place by getLookAt below and then loaded into the modelview
		// stack.
		final Mat4x4 mv = sceneView.getModelview().getMatrix();

		// Update camera //
		if(assets.hasAsyncModelLoaded())
		{
			// Important: We wait for the model to load to fit its
			// inside the frustum (and compute boundings)
			camera.fitToFrustum();
			camera.adjustProjection();
		}
		// Key toggles take effect before the camera and animation updates of the same frame.
		processInput(glApi, getInput());
		camera.processInput(sceneView, getInput());
		camera.update(timer.getTimePassedMillis());

		camera.getLookAt(mv);

		// Passing 0 while paused freezes the animation while the camera keeps moving.
		instance.update(pause ? 0L : timer.getTimePassedMillis());

		// Update assets
		if(assets.textures.hasPendingLoading())
		{
			assets.textures.load(gl);
		}
		if(assets.shaders.hasPendingLoading())
		{
			assets.shaders.load(gl, 1);
		}

		// Set view //
		gl.glViewport(v.x, v.y, v.width, v.height);
		// Uses the ratio set in reshape and any changes adjustProjection made.
		projectionStack.set(sceneView.getProjection().getPerspectiveMatrix());
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

		// Init model view //
		modelviewStack.set(mv);

		// Update lights
		instance.renderOptions.getLights().updateToView(sceneView.getView());

		// Cull and render content
		// While frozen (V key) the frustum keeps its last pose, so culling can be inspected from
		// another viewpoint.
		if(!freezeFrustum)
		{
			visibility.getFrustum().update(sceneView.getView());
		}
		// Culling runs before drawing, and the profile is cleared just after it so the counts
		// cover this frame only.
		visibility.cull(instance);
		profile.reset();
		// The draw result is added to the profile that the overlay reads.
		profile.add(Renderer.render(glApi, instance.getModel(), instance.renderOptions));
		// Render 2D UI Overlay
		if(printUi)
		{
			renderUi(glApi, sceneView);
		}
	}

	// Render infos
	protected void renderUi(IGLApi glApi, SceneView sceneView)
	{
		IFont font = this.font;
		// Without a font no overlay is drawn.
		if(font == null)
		{
			return;
		}
		IGL gl = glApi.getGL();
		TimerSystem timer = getSceneTarget().getRenderLoop().getTimer();
		IComponent c = glApi.getSceneTarget().getComponent();
		// The component size sets the top and right text anchors.
		final int width = c.getSize().width;
		final int height = c.getSize().height;
		ViewHelper.beginOrtho(glApi, sceneView.getViewport());

		// Null while the model is still loading, which keeps memory measurement waiting.
		Model model = instance.getModelIfLoaded();

		sinceMemUsage += timer.getTimePassedMillis();
		// At 16 ms per frame the counter passes 2000 after about 126 frames, then restarts at 0.
		if(sinceMemUsage > 2000 && model != null)
		{
			sinceMemUsage = 0;
			memUsage = Utils.memoryUsage(model)/1024f;
		}
		// One vector is reused for all three text blocks through set.
		Vec3 pos = new Vec3();
		String botLeft = "";
		Runtime rt = Runtime.getRuntime();
		// Used, total and maximum JVM heap, each in megabytes.
		botLeft+="VmMem="
			+megabytes(rt.totalMemory()-rt.freeMemory())+"/"
			+megabytes(rt.totalMemory())+"/"
			+megabytes(rt.maxMemory())
			+"\n";
		botLeft+="Models="+formatFloat(memUsage)+"ko"
			+"\n";
		botLeft+="Geometry="+profile.getNumBatches()+"/"+profile.getNumIndices()+"/"+profile.getNumVertices()
			+"\n";
		botLeft+="FPS="+formatFloat(timer.getFPS())
			+"\n";
		font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)), false);
		String topLeft = "";
		topLeft+="H: render HUD\n";
		topLeft+="F: Fullscreen mode\n";
		topLeft+="D: Render Mode"+renderModeName(renderModeID)+"\n";
		topLeft+="B: Bounding Volume"+onOff(instance.renderOptions.isDrawBoundingVolume())+"\n";
		topLeft+="T: BV Type ("+bv(instance.renderOptions)+")"+"\n";
		// Anchored 10 pixels below the top edge, measured from the component height.
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10, height-10, 0)), false);
		String botRight = "";
		botRight+="S: Enable / Disable shader ("+(instance.renderOptions.isUseShader()?"On":"Off")+")"+"\n";
		font.render(gl, new FontPacket(botRight, Anchor.BotRight, pos.set(width-10, 10, 0)), false);

		ViewHelper.endOrtho(glApi);
	}

	public static String bv(RenderOptions renderOptions)
	{
		int options = renderOptions.getBoundingVolumeOptions();
		switch(VolumeOptions.getType(options))
		{
			case BOX : return "Box";
			case SPHERE: return "Sphere";
			case CYLINDER: return "Cylinder";
			case CAPSULE: return "Capsule";
		}
		// Any type other than the four listed yields "?".
		return "?";
	}

	private static String onOff(boolean on)
	{
		return on?" (on)":" (off)";
	}

	/**
	 * @param renderModeID 1-based id
	 * @return the render mode name in parentheses
	 */
	private static String renderModeName(int renderModeID)
	{
		// An id of 0 or above the number of modes throws ArrayIndexOutOfBoundsException.
		RenderMode renderMode = RenderMode.values()[renderModeID-1];
		return " ("+renderMode+")";
	}

	private static final String formatFloat(float f)
	{
		// Truncates toward zero to two decimals: 3.14159 becomes 314, then 3.14; -1.239 becomes
		// -1.23.
		return Float.toString((int)(f*100)/100f);
	}

	private static final String megabytes(long bytes)
	{
		// 3,145,728 bytes divide by 1,048,576 to give 3.0.
		float f = (float)bytes/(1024*1024);
		return formatFloat(f);
	}

	public void unload(IGL gl)
	{
		// The instance is destroyed before the asset manager.
		instance.destroy(gl);
		assets.destroy(gl);
	}

	private void processInput(IGLApi glApi, IInput input)
	{
		// Escape exits and returns, so other keys are ignored for that frame.
		if(input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0)
		{
			IApplication application = glApi.getSceneTarget().getApplication();
			application.exit();
			return;
		}
		if(input.isKeyClicked(KeyEvent.VK_SPACE) > 0)
		{
			pause = !pause;
		}
		if(input.isKeyClicked(KeyEvent.VK_B) > 0)
		{
			instance.renderOptions.setDrawBoundingVolume(!instance.renderOptions.isDrawBoundingVolume());
		}
		if(input.isKeyClicked(KeyEvent.VK_D) > 0)
		{
			RenderMode[] renderModes = RenderMode.values();
			renderModeID++;
			// With three modes, id 3 becomes 4, wraps to 1, and values()[0] is applied.
			if(renderModeID > renderModes.length)
			{
				renderModeID = 1;
			}
			instance.renderOptions.setRenderMode(renderModes[renderModeID-1].mode);
		}
		if(input.isKeyClicked(KeyEvent.VK_V) > 0)
		{
			freezeFrustum = !freezeFrustum;
		}
		if(input.isKeyClicked(KeyEvent.VK_F) > 0)
		{
			displaySettings.setFullscreen(!displaySettings.isFullscreen());
			// The changed settings are applied to the running application at once.
			displaySettings.apply(glApi.getSceneTarget().getApplication());
		}
		if(input.isKeyClicked(KeyEvent.VK_T) > 0)
		{
			int bvOptions = instance.renderOptions.getBoundingVolumeOptions();
			// The T key alternates box and sphere; any other type, such as cylinder or capsule,
			// becomes box.
			if(VolumeOptions.isOfType(bvOptions, VolumeType.BOX))
			{
				instance.renderOptions.setBoundingVolumeOptions(
					VolumeOptions.withType(bvOptions, VolumeType.SPHERE));
			}
			else
			{
				instance.renderOptions.setBoundingVolumeOptions(
					VolumeOptions.withType(bvOptions, VolumeType.BOX));
			}
		}
		if(input.isKeyClicked(KeyEvent.VK_H) > 0)
		{
			printUi = !printUi;
		}
		if(input.isKeyClicked(KeyEvent.VK_S) > 0)
		{
			instance.renderOptions.setUseShader(!instance.renderOptions.isUseShader());
		}
	}
}
