/*
 * Shared base for tutorials that show one animated model loaded in the background. The constructor
 * makes sure a global worker exists and creates an asset manager with no shader lights, then asks
 * the subclass for its AsyncModel. Each render call handles input, moves the camera and uploads
 * any pending textures and shaders on the GL thread. It then refits the camera whenever the model
 * object changes, advances and draws the model, and resamples its memory use about every two
 * seconds. processInput handles the view keys every frame, but the clip keys only once the model
 * is available.
 */
package com.ixledex.tutorial.animation;

import com.ixledex.IxleDex;
import com.ixledex.animation.Animation;
import com.ixledex.app.DisplaySettings;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.model.AnimationContext;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.renderer.BatchProfile;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.SceneView;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;

/**
 *
 * Load an animated model in asynchronous mode
 * 
 */
abstract class AnimationTutorial implements ITutorial {
	protected final TutorialSelector scene;
	protected final AssetManager assets;
	/**
	 * Set once in the constructor from getAsyncModel and released in unload; get() can return null
	 * until loading finishes.
	 */
	protected AsyncModel asyncModel;
	protected final RenderOptions renderOptions;
	protected final BatchProfile profile = new BatchProfile();
	protected VolumeManipulator camera;
	protected DisplaySettings displaySettings = new DisplaySettings(true, null);
	/**
	 * While true, render advances the model by 0 ms, so the animation holds still but is still
	 * drawn.
	 */
	protected boolean pause;
	/**
	 * Last sampled memory use of the model divided by 1024, refreshed by render.
	 */
	protected float memUsage;
	/**
	 * Milliseconds added up since the last memory sample; reset to 0 each time a sample is taken.
	 */
	protected long sinceMemUsage;
	
	public AnimationTutorial(TutorialSelector scene) {
		this.scene = scene;
		// A worker is created only when none is registered, so several tutorials can reuse the
		// same one.
		if (IxleDex.get().getWorker() == null)
			IxleDex.get().setWorker(new WorkerDispatcher(2));
		renderOptions = new RenderOptions();
		assets = AssetManager.create();
		// Shaders made by this manager are generated for zero lights.
		assets.getShaderGenerator().config.maxNumLights = 0;
		// This is called during construction, so a subclass override runs before that subclass's
		// own field initializers and constructor body.
		asyncModel = getAsyncModel();
	}
	
	protected abstract AsyncModel getAsyncModel();
	
	@Override
	public void init(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		camera = new VolumeManipulator(sceneView);
		
		// Dark grey background with depth testing; LEQUAL also lets fragments at exactly the
		// stored depth pass.
		gl.glClearColor(0.25f, 0.25f, 0.25f, 1);
		gl.glClearDepth(1.0);
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);
	}
	
	/**
	 * Render the loaded model
	 */
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		MatrixStack modelviewStack = gl.getGLc().getModelview();
		View view = sceneView.getView();
		// Input is applied before the camera update, so a key pressed this frame affects this
		// frame's view.
		processInput(glApi, sceneView, scene.getInput());
		camera.update(scene.getTimer().getTimePassedMillis());

		Mat4x4 modelView = view.modelview.getMatrix();
		view.setViewportAndPerspective(gl);
		
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);
		// The camera writes its look-at into the view's matrix, which is then loaded onto the GL
		// modelview stack.
		camera.getLookAt(modelView);
		modelviewStack.set(modelView);
		
		// Pending textures and shaders are uploaded here because this method runs with the GL
		// context.
		if (assets.textures.hasPendingLoading())
			assets.textures.load(gl);
		
		if (assets.shaders.hasPendingLoading())
			assets.shaders.load(gl, 1);
		
		profile.reset();
		Model model = asyncModel.get();
		// Allow camera to fit the model to frustum when it first loaded
		if (camera.getVolume() != model) {
			camera.setVolume(model);
			camera.fitToFrustum();
			camera.adjustProjection();
		}
		
		if (model != null) {
			// TODO no need to update with timePassedMs when pause==true, just update times in context
			model.update(pause ? 0 : scene.getTimer().getTimePassedMillis());
			profile.add(Renderer.render(glApi, model, renderOptions));
		}
		
		// Time keeps adding up while no model exists; the first sample is taken on the first frame
		// after 2000 ms that has a model. At 16 ms per frame that is the 126th frame.
		sinceMemUsage += scene.getTimer().getTimePassedMillis();
		if (sinceMemUsage > 2000 && model != null) {
			sinceMemUsage = 0;
			memUsage = Utils.memoryUsage(model)/1024f;
		}
	}
	
	@Override
	public void unload(IGL gl) {
		// The camera drops its reference to the model before the model is released and the assets
		// are destroyed.
		camera.setVolume(null);
		asyncModel.release();
		assets.destroy(gl);
	}

	protected void processInput(IGLApi glApi, SceneView sceneView, IInput input) {
		camera.processInput(sceneView, input);
		// Escape
		if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
			// Returning right away means no other key is handled in the frame that leaves the
			// tutorial.
			scene.exitTutorial();
			return;
		}
		
		// Space
		if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0) 
			pause = !pause;
		
		// 'B'
		if (input.isKeyClicked(KeyEvent.VK_B) > 0) 
			renderOptions.setDrawBoundingVolume(!renderOptions.isDrawBoundingVolume());
		
		// 'F'
		if (input.isKeyClicked(KeyEvent.VK_F) > 0) {
			// The flag is flipped first, and apply then pushes the new setting to the running
			// application.
			displaySettings.setFullscreen(!displaySettings.isFullscreen());
			displaySettings.apply(glApi.getSceneTarget().getApplication());
		}
		
		// 'T': select Bounding Volume type between sphere and AABB
		if (input.isKeyClicked(KeyEvent.VK_T) > 0) {
			// Anything that is not a box becomes a box, so the key switches back and forth between
			// box and sphere.
			int bvOptions = renderOptions.getBoundingVolumeOptions();
			if (VolumeOptions.isOfType(bvOptions, VolumeType.BOX)) 
				renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.SPHERE));
			else
				renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.BOX));
		}
		
		Model model = asyncModel.get();
		// The keys below need a model, so they do nothing until loading finishes.
		if (model == null) return;
		
		AnimationContext context = model.getAnimationContext();
		Animation animation = context.getAnimation();
		if (input.isKeyClicked(KeyEvent.VK_ADD) > 0) {
			// Numpad '+': set next animation
			int animID = (model.getAnimationIndex(animation)+1) % model.getNumAnimations();
			context.setAnimation(model.getAnimation(animID));
		}else if (input.isKeyClicked(KeyEvent.VK_SUBTRACT) > 0) {
			// Numpad '-': set previous animation
			int animID = model.getAnimationIndex(animation)-1;
			if (animID < 0) 
				animID = model.getNumAnimations()-1;
			context.setAnimation(model.getAnimation(animID));
		}
		
		// 'R': allow restarting of animation time to 0
		if (input.isKeyClicked(KeyEvent.VK_R) > 0) 
			model.restartAnimations();
	}
}
