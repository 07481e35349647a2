package com.ixledex.tutorial.instance;

import com.ixledex.IxleDex;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.io.log.Log;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.AnimationContext;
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
import com.ixledex.visibility.Visibility;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Map;

@Tutorial(value = "Instanciation")
public class Instanciation implements ITutorial {
	protected final TutorialSelector scene;
	protected final AssetManager assets;
	protected final World world;
	protected final RenderOptions renderOptions;
	protected VolumeManipulator camera;
	protected final Visibility visibility = new Visibility();
	protected int renderModeID = 1;
	protected boolean pause = false;
	protected boolean printUi = true;
	protected boolean frustumCulling = true;
	protected float memUsage;
	protected long sinceMemUsage = 0L; 
	protected final BatchProfile profile = new BatchProfile();
	
	public Instanciation(TutorialSelector scene) throws IOException {
		this.scene = scene;
		
		// A worker is installed only when the engine has none, so one that is already set is
		// reused.
		if(IxleDex.get().getWorker() == null) {
			IxleDex.get().setWorker(new WorkerDispatcher( 2 ));
		}
		
		assets = AssetManager.create();
		Lights<Light> lights = Lights.create(1);
		renderOptions = new RenderOptions();
		renderOptions.setLights(lights);
		// The world must exist before initCamera, which sizes the camera to the world's volume,
		// and the lights must be set on renderOptions before initCamera attaches them to the
		// camera.
		world = loadWorld(assets);
		initCamera(scene.getSceneView());
	}
	
	/**
	 * Load a world that contains all Lara models instances 
	 * and their transform, animations etc...
	 * @throws IOException if the model library cannot be read
	 */
	protected World loadWorld(AssetManager assets) throws IOException {
		
		// b) Loads a library containing a model for later binding 
		//    instances to.
		final String modelName = "laracroft";
		ModelLibraryIO modelLibrary = ModelLibraryIO.read(
			new Stream("/tutorial.model.xml")
		);
		
		// c) Request a model for Lara from the asset manager. We
		//    retrieve an async model:
		AsyncModel asyncModel = assets.models.use(assets, 
			modelLibrary.find(modelName)
		);
		
		// d) Create five instances of Lara for rendering, and instanciate
		//    them from the AsyncModel or from the first instance.
		ModelInstance inst0 = new ModelInstance("Lara(0)");
		inst0.instanciate(asyncModel);
		ModelInstance inst1 = new ModelInstance("Lara(1)");
		inst1.instanciate(asyncModel);
		ModelInstance inst2 = new ModelInstance("Lara(2)");
		inst2.instanciate(asyncModel);
		ModelInstance inst3 = new ModelInstance("Lara(3)");
		// Lara(3) and Lara(4) instantiate from Lara(0) rather than from the AsyncModel. Only
		// instances 0 to 2 get an initial animation below.
		inst3.instanciate(inst0);
		ModelInstance inst4 = new ModelInstance("Lara(4)");
		inst4.instanciate(inst0);
		
		// e) Release our reference to the AsyncModel.
		asyncModel.release();
		
		// Lara instance initial transforms
		setTransform(inst0, new Vec3(0, 0, 0), 
		     new Quat().setAxisAngle(Vec3.axisY, -(float)Math.PI/2));
		// Every rotation is about Y, where -PI/4 is -45 degrees and -3*PI/4 is -135 degrees. The
		// pairs at x=±100 and x=±50 face mirrored directions.
		setTransform(inst1, new Vec3( 100, 0, -100 ), 
		     new Quat().setAxisAngle(Vec3.axisY, -(float)Math.PI/4));
		setTransform(inst2, new Vec3(-100, 0, -100), 
		     new Quat().setAxisAngle(Vec3.axisY, -3 * (float)Math.PI/4));
		setTransform(inst3, new Vec3( 50, 0, -50 ), 
		     new Quat().setAxisAngle(Vec3.axisY, -(float)Math.PI/4));
		setTransform(inst4, new Vec3(-50, 0, -50), 
		     new Quat().setAxisAngle(Vec3.axisY, -3 * (float)Math.PI/4));
		
		// Initial animation for Lara
		setAnimation(inst0, "lower",  7);
		setAnimation(inst0, "upper", 12);
		setAnimation(inst1, "lower",  2);
		setAnimation(inst1, "upper",  4);
		setAnimation(inst2, "lower",  8);
		setAnimation(inst2, "upper",  7);
		
		// f) Add all the instances to a new world:
		World world = new World(assets);
		world.addInstance(inst0);
		world.addInstance(inst1);
		world.addInstance(inst2);
		world.addInstance(inst3);
		world.addInstance(inst4);
		return world;
	}
	
	private World loadWorld2(AssetManager assets) throws IOException {
		WorldIO worldIO = WorldLibraryIO.read( 
			new Stream("/InstanciationXml.world.xml") 
		).find("world");
		
		// Every model library the world references is loaded into the asset manager before
		// worldIO.load binds the instances.
		for( String name : worldIO.getModelLibraries() ) {
			ModelLibraryIO.read( 
				new Stream( "/" + name + ".model.xml" ) 
			).load(assets);
		}
		
		World world = worldIO.load(assets);
		ModelInstance instance = world.getInstance("Lara(0)");
		setAnimation(instance, "lower", 7);
		setAnimation(instance, "upper", 12);
		instance = world.getInstance("Lara(3)");
		setAnimation(instance, "lower", 8);
		setAnimation(instance, "upper", 7);
		instance = world.getInstance("Lara(4)");
		setAnimation(instance, "lower", 2);
		setAnimation(instance, "upper", 4);
		
		return world;
	}
	
	public static void setTransform(ModelInstance inst, Vec3 pos, Quat rot) {
		Transform t = new Transform();
		t.setPosition(pos);
		t.setRotation(rot);
		inst.getModel().transform(t);
	}
	
	/**
	 * Sets the animation of a model once the instance is loaded. 
	 * @param inst: The model instance containing the model for changing
	 *              an animation
	 * @param modelName: optional model name. If null, the first child model 
	 *                   is used.
	 * @param animID: the ID of the loaded animation for the model.
	 */
	public static void setAnimation(final ModelInstance inst, 
		final String modelName, final int animID ) 
	{
		// The animation is set from a load callback because the instance's model may not be
		// available yet when this is called, so the same call works whether loading is pending or
		// done.
		inst.onLoad(new OnLoadListener<ModelInstance>() {
			@Override
			public void onLoad(ModelInstance t) {
				Model modelInstance = inst.getModel();
				Model model;
				if(modelName != null) {
					model = Utils.getModel(modelInstance, modelName);
				} else {
					// With a null modelName this expects the instance model to have at least one
					// child; an empty child list would throw here.
					model = modelInstance.getChilds().get(0);
				}
				
				// A name that matches no sub-model only logs and leaves that instance's animation
				// as it was.
				if(model != null) {
					AnimationContext context = model.getAnimationContext();
					context.setAnimation(model.getAnimation(animID));
				} else {
					Log.println("Model not found: " + modelName);
				}
			}
		});		
	}
	
	/**
	 * Creates the controllable camera for this scene and attaches 
	 * all the lights to it.
	 */
	protected void initCamera(SceneView sceneView) {
		// Create a camera that moves around the world's bounding volume.
		camera = new VolumeManipulator( sceneView );
		camera.setVolume(world);
		
		// Attach the lights to the camera.
		for( Light l : renderOptions.getLights() ) {
			// Each light is positioned relative to the camera, so lighting follows the viewpoint.
			l.setRelTo(camera);
		}
	}
	
	@Override
	public void init(IGLApi glApi, SceneView sceneView) {
		final IGL gl = glApi.getGL();
		gl.glClearColor(0.25f, 0.25f, 0.25f, 1f);
		gl.glClearDepth(1.0);
		// LEQUAL with a clear depth of 1.0 lets fragments at the far plane still pass the test.
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);
	}
	
	/**
	 * Renders a complete frame: models, bounding volumes etc.
	 */
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		final IGL gl = glApi.getGL();
		final MatrixStack modelviewStack = gl.getGLc().getModelview();
		final View view = sceneView.getView();
		final Mat4x4 modelview = view.modelview.getMatrix();
		
		processInput(glApi, scene.getInput());
		camera.processInput( sceneView, scene.getInput() );
		camera.update(scene.getTimer().getTimePassedMillis());
		
		// 1) load pending assets:
		if(assets.textures.hasPendingLoading()) { assets.textures.load(gl); }
		if(assets.shaders.hasPendingLoading()) { assets.shaders.load(gl); }
		// Once an async model has finished loading, the world's bounds change, so the camera is
		// refitted and its projection recomputed.
		if(assets.hasAsyncModelLoaded()) {
			camera.fitToFrustum();
			camera.adjustProjection();
		}
		
		// 2) setup opengl for given view and clear
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);
		// getLookAt fills modelview, which must happen before the matrix is pushed to the stack.
		camera.getLookAt(modelview);
		modelviewStack.set(modelview);
		
		// 3) update lights to current view:
		renderOptions.getLights().updateToView(view);
		
		// 4) update the world, culling against the frustum when enabled
		Frustum frustum = world.getVisibility().getFrustum();
		// The frustum must match this frame's view before world.update culls against it.
		frustum.update(view);
		// Pausing passes 0 ms, so animations freeze while input and rendering continue. A null
		// frustum turns culling off.
		world.update( pause ? 0L : scene.getTimer().getTimePassedMillis(), 
			frustumCulling ? frustum : null );
		
		// 5) ask the world to render itself out:
		profile.reset();
		profile.add( world.render(glApi, renderOptions) );
		
		// 6) render overlay UI with debug infos:
		if(printUi) {
			renderUi(glApi, view);
		}
	}
	
	/**
	 * Renders a simple HUD with the fps info 
	 * and some instructions.
	 */
	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		// Without a font, nothing is drawn and the model memory figure is not refreshed either.
		if(font == null) { return; }
		IComponent c = glApi.getSceneTarget().getComponent();
		final int height = c.getSize().height;
		final IGL gl = glApi.getGL();
		
		// Start a 1:1 ortho view:
		ViewHelper.beginOrtho(glApi, view.viewport );
		
		// Refresh the memory usage of the models every 5 seconds.
		sinceMemUsage += scene.getTimer().getTimePassedMillis();
		// Frame times add up until they pass 5000 ms. Until then memUsage stays at its last value,
		// which is 0 before the first refresh.
		if(sinceMemUsage > 5000L) {
			sinceMemUsage = 0L;
			memUsage = 0f;
			for(Map.Entry<ModelReaderSettings, AsyncModel> entry : 
				assets.models ) 
			{
				// Models that are still loading are skipped, so the total covers loaded models
				// only.
				Model model = entry.getValue().getIfLoaded();
				if(model != null) {
					// Bytes are divided by 1024 to give the figure shown as "ko".
					memUsage += Utils.memoryUsage(model) / 1024f;
				}
			}
		}
		
		// Display rendering statistics:
		Vec3 pos = new Vec3();
		String botLeft = "";
		if( renderOptions.isUseShader() ) {
			botLeft += "Shader enabled\n";
		}
		Runtime rt = Runtime.getRuntime();
		
		// Display the used memory of the VM:
		botLeft += "VmMem="
				+ TutorialSelector.mo(rt.totalMemory() - rt.freeMemory()) 
				+ "/" + TutorialSelector.mo(rt.totalMemory()) 
				+ "/" + TutorialSelector.mo(rt.maxMemory()) + "\n";
		// ... and the memory usage of models:
		botLeft += "Models=" + TutorialSelector.percent(memUsage) + "ko" + "\n";
		// ... and the number of batches, indices and vertices 
		//     rendered:
		botLeft += "Geometry=" + profile.getNumBatches() + "/" 
			+ profile.getNumIndices() + "/" + profile.getNumVertices() + "\n";
		botLeft += "FPS=" + TutorialSelector.percent( 
			this.scene.getTimer().getFPS() ) + "\n";
		
		font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, 
			pos.set( 10f, 10f, 0f ) ), false );
		
		// Display some instructions:
		String topLeft = "";
		topLeft += "H: render HUD\n";
		topLeft += "D: Render Mode" + TutorialSelector.rm( renderModeID ) + "\n";
		topLeft += "B: Bounding Volume" 
		    + TutorialSelector.b(renderOptions.isDrawBoundingVolume()) + "\n";
		topLeft += "T: BV Type (" 
		    + TutorialSelector.bv(renderOptions) + ")" + "\n";
		topLeft += "R: restart animation\n";
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, 
			pos.set( 10f, height - 10, 0f ) ), false );
		
		// End 1:1 ortho view
		ViewHelper.endOrtho(glApi);
	}
	
	/**
	 * Releases the world and every asset of the asset manager.
	 */
	@Override
	public void unload(IGL gl) {
		// The world is destroyed before the asset manager that it was built from.
		world.destroy(gl);
		assets.destroy(gl, true);
	}
	
	/**
	 * Handles the standard tutorial keys.
	 */
	protected void processInput(IGLApi glApi, IInput input) {
		// Escape
		if(input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) { 
			// Return so that no other key is handled in the frame that leaves the tutorial.
			scene.exitTutorial(); return;
		}
		// Space
		if(input.isKeyClicked(KeyEvent.VK_SPACE) > 0) { 
			pause = !pause;
		}
		// D
		if(input.isKeyClicked(KeyEvent.VK_D) > 0) { 
			RenderMode[] renderModes = RenderMode.values();
			
			// Change render mode:
			renderModeID++;
			// renderModeID is 1-based, so it wraps back to 1 once it passes the number of modes
			// and is shifted down by one to index the array. With three modes, 3 steps to 4,
			// resets to 1 and picks renderModes[0].
			if(renderModeID > renderModes.length) { renderModeID = 1; }
			renderOptions.setRenderMode( renderModes[renderModeID - 1].mode );
			
		}
		// R
		if(input.isKeyClicked(KeyEvent.VK_R) > 0) { 
			
			// restart all animations:
			for(ModelInstance instance : world.instancesIterator()) {
				instance.getModel().restartAnimations();
			}
			
		}
		// F
		if(input.isKeyClicked(KeyEvent.VK_F) > 0) { 
			frustumCulling = !frustumCulling;
		}
		// B
		if(input.isKeyClicked(KeyEvent.VK_B) > 0) { 
			renderOptions.setDrawBoundingVolume(
				!renderOptions.isDrawBoundingVolume()
			);
		}
		// S
		if(input.isKeyClicked(KeyEvent.VK_S) > 0) { 
			renderOptions.setUseShader(!renderOptions.isUseShader());
		}
		// T
		if(input.isKeyClicked(KeyEvent.VK_T) > 0) { 
			int bvOptions = renderOptions.getBoundingVolumeOptions();
			// Only BOX switches to SPHERE; any other type switches to BOX.
			if( VolumeOptions.isOfType(bvOptions, VolumeType.BOX) ) {
				renderOptions.setBoundingVolumeOptions( 
					VolumeOptions.withType(bvOptions, VolumeType.SPHERE)
				);
			} else {
				renderOptions.setBoundingVolumeOptions(
					VolumeOptions.withType(bvOptions, VolumeType.BOX)
				);
			}
		}
		// H
		if(input.isKeyClicked(KeyEvent.VK_H) > 0) { 
			printUi = !printUi;
		}
	}
}
