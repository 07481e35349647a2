/*
 * Adds mouse selection to the instanced-world tutorial it extends. The constructor registers a
 * Picker with the scene view. Each frame, render advances the camera, loads textures
 * progressively, refreshes the frustum, updates and draws the world, and then draws a HUD. The
 * picker accepts only left clicks and redraws the world in picking mode. On a hit it marks one
 * picked ModelInstance by enabling its model's bounding volume, and on a miss it clears that mark.
 * lastSelected is the state shared between the picker callbacks and the HUD text.
 */
package com.ixledex.tutorial.render;

import static com.ixledex.tutorial.TutorialSelector.mo;
import static com.ixledex.tutorial.TutorialSelector.percent;

import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Area;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.Picker;
import com.ixledex.opengl.helper.PickingEvent;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.instance.Instanciation;
import com.ixledex.visibility.Frustum;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;

@Tutorial("Model selection")
public class Selection extends Instanciation {

	// last selected
	private ModelInstance lastSelected = null;

	public Selection(TutorialSelector scene) throws IOException {
		// The superclass constructor runs first and the field initializers run next, so picking is
		// already built when it is handed to addPicker below.
		super(scene);

		// add a picker for this world
		scene.getSceneView().addPicker(picking);
	}

	/**
	 * Order matters here: camera input and movement come first so the look-at matrix reflects this
	 * frame's motion. The camera refits to the frustum and readjusts the projection only on frames
	 * where an async model has just finished loading.
	 */
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		MatrixStack modelviewStack = gl.getGLc().getModelview();

		View view = sceneView.getView();

		// process inputs
		processInput(glApi, scene.getInput());
		camera.processInput(sceneView, scene.getInput());
		camera.update(scene.getTimer().getTimePassedMillis());

		// progressivly load (some) textures
		if (world.assets.textures.hasPendingLoading())
			world.assets.textures.load(gl);

		// progressively create 3D models in this rendering thread
		if (world.assets.hasAsyncModelLoaded()) {
			// ..frustum have changed, so we update it
			camera.fitToFrustum();
			// ..projection have changed too
			camera.adjustProjection();
		}

		// change modelview
		Mat4x4 modelView = view.modelview.getMatrix();

		// prepare OpenGL
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT); // color and depth buffers
		// ..apply ModelView transformations on camera pos.
		camera.getLookAt(modelView);
		modelviewStack.set(modelView);

		Frustum frustum = world.getVisibility().getFrustum();
		frustum.update(view); // it is important to do that everyframe!
		// A paused scene passes zero elapsed time, so animations do not advance. With culling off
		// it passes null instead of the frustum.
		world.update(pause ? 0 : scene.getTimer().getTimePassedMillis(), frustumCulling ? frustum : null);

		// render the world
		profile.reset();
		// The profile is reset before each frame, so the HUD's geometry counts describe only the
		// most recent frame.
		profile.add(world.render(glApi, renderOptions));

		// render some ui
		renderUi(glApi, view);
	}

	@Override
	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		if (font == null)
			return;
		IGL gl = glApi.getGL();
		IComponent c = glApi.getSceneTarget().getComponent();
		int height = c.getSize().height;

		ViewHelper.beginOrtho(glApi, view.viewport);

		// update memory and show usage
		sinceMemUsage += scene.getTimer().getTimePassedMillis();
		// Model memory is recomputed only after more than 5000 ms have accumulated; at about 16 ms
		// per frame that is every 313 frames. Models not yet loaded are skipped, and the sum is
		// divided by 1024 to give the "ko" figure.
		if (sinceMemUsage > 5000) {
			sinceMemUsage = 0;
			memUsage = 0;
			Iterator<Entry<ModelReaderSettings, AsyncModel>> it = world.assets.models
					.iterator();
			while (it.hasNext()) {
				Entry<ModelReaderSettings, AsyncModel> entry = it.next();
				Model model = entry.getValue().getIfLoaded();
				if (model == null)
					continue;
				memUsage += Utils.memoryUsage(model) / 1024f;
			}
		}

		Vec3 pos = new Vec3();

		// print some metrics
		String botLeft = "";
		// mem used
		Runtime rt = Runtime.getRuntime();
		botLeft += "VmMem=" + mo(rt.totalMemory() - rt.freeMemory()) + "/"
				+ mo(rt.totalMemory()) + "/" + mo(rt.maxMemory()) + "\n";
		// model mem usage
		botLeft += "Models=" + percent(memUsage) + "ko" + "\n";
		// geometry
		botLeft += "Geometry=" + profile.getNumBatches() + "/"
				+ profile.getNumIndices() + "/" + profile.getNumVertices()
				+ "\n";
		// fps
		botLeft += "FPS=" + percent(scene.getTimer().getFPS()) + "\n";
		font.render(gl,
				new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)),
				false);

		String topLeft = "";
		topLeft += "R: restart animation" + "\n";
		// The selected instance is shown through its string conversion.
		if (lastSelected != null)
			topLeft += "Clic: select an instance. Selected: " + lastSelected
					+ "\n";
		else
			topLeft += "Clic: select an instance" + "\n";

		// pos is reused; the top-left block is anchored 10 pixels below the component's top edge.
		font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10,
				height - 10, 0)), false);

		ViewHelper.endOrtho(glApi);

	}

	@Override
	protected void processInput(IGLApi glApi, IInput input) {
		// The superclass handles its own keys first; R is then checked here.
		super.processInput(glApi, input);

		if (input.isKeyClicked(KeyEvent.VK_R) > 0) {
			// restart all animations in the world
			for (ModelInstance instance : world.instancesIterator())
				instance.getModel().restartAnimations();

			return;
		}
	}

	/**
	 * Picking services.
	 */
	private final Picker picking = new Picker() {

		@Override
		public boolean pickEvent(IGLApi glApi, PickingEvent mode, Area region) {
			// Only a left click on a loaded world is accepted; returning false ignores every other
			// picking event.
			if (world == null)
				return false;
			if (mode != PickingEvent.LeftClick)
				return false;

			return true;
		}

		@Override
		public void pickMissed(IGLApi glApi, PickingEvent mode, Area region) {
			// no model detected, we unset last selected
			unselect();
		}

		@Override
		public void processPicked(IGLApi glApi, PickingEvent mode, Area region,
				Object pickedSingle, HashSet<Object> selection) {
			// The old mark is cleared first, so a hit containing no ModelInstance still leaves
			// nothing selected. Because select also unselects, only whichever ModelInstance the
			// set iteration reaches last stays marked.
			unselect();
			for (Object picked : selection) {
				if (picked instanceof ModelInstance)
					select((ModelInstance) picked);
			}

		}

		// The bounding volume flag is set on the instance's Model, so clearing it undoes what
		// select turned on.
		private void unselect() {
			if (lastSelected != null) {
				Model model = lastSelected.getModel();
				model.setDrawBoundingVolume(false);
				lastSelected = null;
			}
		}

		private void select(ModelInstance instance) {
			unselect();

			lastSelected = instance;
			Model model = instance.getModel();
			model.setDrawBoundingVolume(true);
		}

		// The modelview is rebuilt from the camera here because picking renders in its own pass,
		// separate from render.
		@Override
		public void renderObjects(IGLApi glApi, SceneView sceneView) {
			IGL gl = glApi.getGL();
			MatrixStack modelviewStack = gl.getGLc().getModelview();

			/* ---- CACHED ---- */
			Mat4x4 modelView = sceneView.getModelview().getMatrix();

			// ..apply ModelView transformations on camera pos.
			camera.getLookAt(modelView);
			modelviewStack.set(modelView);

			/* --- NO CACHE ---- */
			RenderOptions options = new RenderOptions();
			// A fresh RenderOptions carries picking mode and this picker, so the normal
			// renderOptions are left untouched during the pass.
			options.setPicking(true);
			options.setPickingPicker(this);

			// we render the world in picking mode for that specific
			// renderer
			world.render(glApi, options);
		}
	};
}
