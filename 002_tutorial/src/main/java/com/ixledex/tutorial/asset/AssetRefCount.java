/*
 * Shows how shared assets are reference counted. Five slots along the x axis are loaded and
 * unloaded at random with one of four models, and the reference count of each texture and model is
 * listed on screen. Each Slot owns at most one ModelInstance, built from an AsyncModel taken from
 * the shared asset manager and added to the shared World. Unused shaders are destroyed on every
 * frame, while unused textures and models are destroyed only when the user presses T or M. Render
 * runs input, camera, GL uploads, world update and drawing, and the UI in that order.
 */
package com.ixledex.tutorial.asset;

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
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.texture.Texture;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.util.World;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Random;

/**
 * Reference counting of assets shared by randomly loaded and unloaded models
 * 
 */
@Tutorial("Asset reference counter")
public class AssetRefCount implements ITutorial {
	private final TutorialSelector scene;
	private final ModelLibraryIO modelLibrary;
	private final AssetManager assets;
	private final World world;
	/**
	 * Fixed set of five positions; how many are filled is the number of instances shown in the
	 * world.
	 */
	private final Slot[] slots;
	private final RenderOptions renderOptions;
	private VolumeManipulator camera;
	
	/**
	 * A fixed position plus the instance placed there; a null instance means the slot is free.
	 */
	class Slot {
		Vec3 position;
		ModelInstance instance;
		
		public Slot(Vec3 position) {
			this.position = position;
		}
		
		/**
		 * Does nothing if the slot is occupied. Otherwise it takes the model from the shared
		 * manager, wraps it in an instance, moves it to the slot position and adds it to the
		 * world.
		 */
		final void load(String modelName) {
			if (isLoaded()) return;
			AsyncModel asyncModel = assets.models.use(assets, modelLibrary.find(modelName));
			
			// create the instance of the model
			instance = new ModelInstance(modelName+hashCode());
			instance.instanciate(asyncModel);
			instance.renderOptions = renderOptions;
			// release the reference taken by use()
			asyncModel.release();
			
			// relocate model
			Transform transform = new Transform();
			// The transform only sets the position, which places the model at its slot.
			transform.setPosition(position);
			instance.getModel().transform(transform);
			world.addInstance(instance);
		}
		
		/**
		 * Clearing the instance after removing and destroying it marks the slot free for the next
		 * load.
		 */
		final void unload() {
			if (instance != null) {
				world.removeInstances(instance);
				instance.destroyAsync();
				instance = null;
			}
		}
		
		final boolean isLoaded() {
			if (instance != null) 
				return true;
			return false;
		}
	}
	
	private boolean pause = false;
	
	public AssetRefCount(TutorialSelector scene) throws IOException {
		this.scene = scene;
		if (IxleDex.get().getWorker() == null)
			IxleDex.get().setWorker(new WorkerDispatcher(2));
		assets = AssetManager.create();
		Lights<Light> lights = Lights.create(1);
		renderOptions = new RenderOptions();
		renderOptions.setLights(lights);
		world = new World(assets);
		
		modelLibrary = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));

		float spacing = 100;
		slots = new Slot[]{
				new Slot(new Vec3(0, 0, 0)),
				new Slot(new Vec3(spacing, 0, 0)),
				new Slot(new Vec3(-spacing, 0, 0)),
				new Slot(new Vec3(2*spacing, 0, 0)),
				new Slot(new Vec3(-2*spacing, 0, 0))};
		// Each call fills one free slot, so five calls fill all five. The random field is already
		// set here because field initializers run before the constructor body.
		for (int i = 0; i < slots.length; i++) 
			loadRandom();
	} 
	
	Random random = new Random();
	
	/**
	 * If the random pick is taken, the first free slot from index 0 is used instead. For example,
	 * if slot 3 is picked but is occupied and slot 1 is the first free one, slot 1 is loaded.
	 */
	private final void loadRandom() {
		Slot slot = randomSlot();
		if (slot.isLoaded()) {
			slot = null;
			for (int i = 0; i < slots.length; i++) {
				Slot cur = slots[i];
				if (!cur.isLoaded()) {
					slot = cur;
					break;
				}
			}
		}
		
		// slot is null when every slot is occupied
		if (slot != null) 
			slot.load(randomModelName());
	}
	
	/**
	 * Works like loadRandom in reverse: if the random slot is empty, the first occupied slot from
	 * index 0 is unloaded.
	 */
	private final void unloadRandom() {
		Slot slot = randomSlot();
		if (!slot.isLoaded()) {
			slot = null;
			for (int i = 0; i < slots.length; i++) {
				Slot cur = slots[i];
				if (cur.isLoaded()) {
					slot = cur;
					break;
				}
			}
		}
		
		// slot is null when no slot is occupied
		if (slot != null) 
			slot.unload();
	}
	
	private final Slot randomSlot() {
		int index = random.nextInt(slots.length);
		return slots[index];
	}
	
	/**
	 * Names can repeat across slots, so several instances can share one model and its textures,
	 * which raises their counts.
	 */
	private final String randomModelName() {
		String[] modelNames = {"justin(mixamo)", "mia(mixamo)", "vincent(mixamo)", "vincent2(mixamo)"};
		int index = random.nextInt(modelNames.length);
		return modelNames[index];
	}
	
	@Override
	public void init(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		camera = new VolumeManipulator(sceneView);
		// The camera frames the whole world, so it covers every slot.
		camera.setVolume(world);
		// Lights are placed relative to the camera, so they follow it as it moves.
		for (Light l : renderOptions.getLights()) 
			l.setRelTo(camera);
		
		gl.glClearColor(0.25f, 0.25f, 0.25f, 1);
		gl.glClearDepth(1.0);
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);
	}
	
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		MatrixStack modelviewStack = gl.getGLc().getModelview();
		View view = sceneView.getView();
		Mat4x4 modelview = view.modelview.getMatrix();
		
		// While paused, both the world and the camera update receive 0 ms.
		long timePassedMs = pause ? 0 : scene.getTimer().getTimePassedMillis();
		processInput(glApi, scene.getInput());
		camera.processInput(sceneView, scene.getInput());
		camera.update(timePassedMs);
		
		if (assets.textures.hasPendingLoading())
			assets.textures.load(gl);
		
		if (assets.shaders.hasPendingLoading())
			assets.shaders.load(gl, 1);
		
		// Shaders with no references are destroyed each frame, while textures and models wait for
		// the T and M keys.
		if (assets.shaders.hasUnreferencedShaders()) 
			assets.shaders.destroyUnreferenced(gl);
		
		// The camera is refit each time a background model load completes, so new instances come
		// into view.
		if (assets.hasAsyncModelLoaded()) {
			camera.fitToFrustum();
			camera.adjustProjection();
		}
		
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);
		camera.getLookAt(modelview);
		modelviewStack.set(modelview);
		
		// Lights are updated after the modelview is set so they use this frame's view.
		renderOptions.getLights().updateToView(view);
		
		world.update(timePassedMs, null);
		world.render(glApi, null);
		renderUi(glApi, view);
	}
	
	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		if (font == null) return;
		IComponent component = glApi.getSceneTarget().getComponent();
		int width = component.getSize().width;
		int height = component.getSize().height;
		
		IGL gl = glApi.getGL();
		ViewHelper.beginOrtho(glApi, view.viewport);
		Vec3 pos = new Vec3();
		
		// These counts and lists are rebuilt from the manager on every frame, so they show the
		// state after this frame's loads and unloads.
		int numShaders = assets.shaders.size();
		String textures = "";
		for (Texture texture : assets.textures.textureIterable()) {
			textures += texture.name+": "+texture.getRefCount()+"\n";
		}
		String models = "";
		for (AsyncModel model : assets.models.assets()) {
			models += model.getID()+": "+model.getRefCount()+"\n";
		}
		

		String botLeft = "";
		
		botLeft += "FPS="+TutorialSelector.percent(scene.getTimer().getFPS())+"\n";
		
		font.render(gl, 
				new FontPacket(botLeft, Anchor.BotLeft, 
						pos.set(10, 10, 0)), false);
		
		String topRight = "";
		// Each section shows either a placeholder or its list, depending on whether its list is
		// empty.
		topRight += numShaders == 0 ? "No shader loaded\n" : "Num shaders: "+numShaders+"\n"; 
		topRight += textures.length() == 0 ? "\nNo texture loaded\n" : "\nTexture references\n"+textures; 
		topRight += models.length() == 0 ? "\nNo model loaded\n" : "\nModel references\n"+models;
		
		font.render(gl, 
				new FontPacket(topRight, Anchor.TopRight, 
						pos.set(width - 10, height - 10, 0)), false);
		
		String topLeft = "";
		
		// Each hint appears only when its key can act: L needs a free slot and U needs at least
		// one occupied slot.
		if (world.getNumInstances() < slots.length)
			topLeft += "L: load random model\n";
		
		if (world.getNumInstances() > 0)
			topLeft += "U: unload random model\n";
		
		topLeft += "T: unload unreferenced textures\n";
		topLeft += "M: unload unreferenced models\n";
		topLeft += "Space: pause"+TutorialSelector.b(pause)+"\n";
				
		font.render(gl, 
				new FontPacket(topLeft, Anchor.TopLeft, 
						pos.set(10, height - 10, 0)), false);
		
		ViewHelper.endOrtho(glApi);
	}
	
	/**
	 * Destroy the world and all assets managed by the asset manager
	 * 
	 * @param gl
	 */
	@Override
	public final void unload(IGL gl) {
		// The world is destroyed before the asset manager that its instances draw their assets
		// from.
		world.destroy(gl);
		assets.destroy(gl);
	}


	protected void processInput(IGLApi glApi, IInput input) {
		
		// Escape
		if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
			scene.exitTutorial();
			return;
		}
		// The GL handle is only needed for the two destroy calls below, which must run on the GL
		// thread.
		IGL gl = glApi.getGL();
		// Space
		if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0) 
			pause = !pause;
		
		// 'L'
		if (input.isKeyClicked(KeyEvent.VK_L) > 0) 
			loadRandom();
		
		// 'U'
		if (input.isKeyClicked(KeyEvent.VK_U) > 0) 
			unloadRandom();
		
		// 'M'
		if (input.isKeyClicked(KeyEvent.VK_M) > 0) 
			assets.models.destroyUnreferenced(gl);
		
		// 'T'
		if (input.isKeyClicked(KeyEvent.VK_T) > 0) 
			assets.textures.destroyUnreferenced(gl);

	}
}
