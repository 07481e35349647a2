/*
 * Renders an animated model offscreen at 512x512, saves each frame as a PNG, and exits after six
 * saved frames. The constructor reads the model and its texture data with no GL context; init
 * uploads the textures, fits the camera to the model, sets clear and depth state and registers
 * this scene as renderable. Each render call updates the camera, sets viewport and perspective,
 * draws the model with its animation advanced by the timer, and saves the frame. frameID is
 * shared: saveFrame names the file with it and then increments it, and render tests it afterwards
 * to decide on exit.
 */
package com.ixledex.tutorial.standalone;

import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.io.Stream;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Size;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;
import com.ixledex.texture.ITexture;
import com.ixledex.texture.TextureIO;
import com.ixledex.texture.TextureList;
import com.ixledex.texture.TextureLoader;
import com.ixledex.texture.TextureWriterParam;
import com.ixledex.util.TimerSystem;

import java.io.IOException;

public class StandaloneOffscreenRendering
	extends Scene
	implements ISceneViewRenderable
{
	private final AssetManager assets;
	private final Model model;

	private VolumeManipulator camera;

	public static void main(String[] args)
		throws Throwable
	{
		// Also passed as the scene size, which fixes the offscreen target at 512x512.
		Size offscreenSize = new Size(512, 512);
		DisplayCapabilities caps = new DisplayCapabilities();
		// Eight alpha bits give the target an alpha channel for the fully transparent clear color
		// set in init.
		caps.setNumAlphaBits(8);
		caps.setNumSamples(4);
		ApplicationSettings settings = new ApplicationSettings(GLApiName.LWJGL, caps, null);
		settings.setScene(StandaloneOffscreenRendering.class);
		settings.setSceneSize(offscreenSize);
		// Creates the application without a visible window.
		IApplication glApp = settings.createAppOffscreen();
		glApp.run();
	}

	private int frameID = 0;

	public StandaloneOffscreenRendering()
		throws IOException
	{
		assets = new AssetManager();
		assets.textures = new TextureList(new TextureLoader());
		model = loadModel(assets);
		model.assets.readTextures(model);
	}

	private final Model loadModel(AssetManager assets)
		throws IOException
	{
		ModelReaderSettings settings = new ModelReaderSettings();
		settings.stream = new Stream("/mixamo/FREE__injured_walk_1_low.dae");
		settings.lighting = LightingMode.Default;
		settings.animated = true;
		// Loads synchronously, so the model is complete when the constructor returns.
		return assets.loadModel(settings);
	}

	@Override
	public void reshape(IGLApi glApi, Viewport newViewport)
	{
		super.reshape(glApi, newViewport);
		SceneView sceneView = getSceneView();
		// A 512x512 target gives a ratio of 1.0.
		float ratio = (float)sceneView.getViewport().width/(float)sceneView.getViewport().height;
		sceneView.getProjection().getPerspective().setRatio(ratio);
	}
	
	@Override
	public void init(IGLApi glApi)
	{
		super.init(glApi);
		IGL gl = glApi.getGL();

		// Load textures now
		model.assets.textures.load(gl);

		camera = new VolumeManipulator(getSceneView());
		camera.setVolume(model);
		// Fitting can happen once here because the model is already fully loaded.
		camera.fitToFrustum();
		camera.adjustProjection();
		
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glClearDepth(1.0);
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);

		getSceneView().setRenderable(this);
	}

	@Override
	public void render(IGLApi glApi, SceneView sceneView)
	{
		IGL gl = glApi.getGL();
		TimerSystem timer = getTimer();
    	MatrixStack modelviewStack = gl.getGLc().getModelview();
    	View view = sceneView.getView();

    	camera.processInput(sceneView, getInput());
    	camera.update(timer.getTimePassedMillis());

    	// Sets viewport and projection in one call from the view.
    	view.setViewportAndPerspective(gl);
    	gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

    	// Sets the camera matrix
    	Mat4x4 modelView = view.modelview.getMatrix();
    	// The camera writes its look-at matrix into the view's modelview matrix before it is
    	// loaded.
    	camera.getLookAt(modelView);
    	modelviewStack.set(modelView);

    	// Renders the 3D scene
		model.update(timer.getTimePassedMillis());
		// Drawn with null render options.
		Renderer.render(glApi, model, null);

		// Take a screenshot
		saveFrame(gl, view.viewport);
		// The sixth call saves frame-5 and leaves frameID at 6, so exit is requested after six
		// files, frame-0 to frame-5.
		if(frameID > 5)
		{
			ISceneTarget sceneTarget = glApi.getSceneTarget();
			sceneTarget.getApplication().exit();
		}
	}

	private final void saveFrame(IGL gl, Viewport viewport)
	{
		// The post-increment names the file with the current id and advances the counter.
		String out = "E:\\tmp\\frame-"+(frameID++)+".png";
		ITexture texture = ViewHelper.takeScreenshot(gl, viewport, true);
		TextureWriterParam texParam = new TextureWriterParam(new Stream(out));
		TextureIO texIo = TextureIO.get();
		// A write failure only prints its stack trace; the counter has already moved on, so that
		// frame is skipped, not retried.
		try{ texIo.writeTexture(texParam, texture); }
		catch(IOException e){ e.printStackTrace(); }
	}
}
