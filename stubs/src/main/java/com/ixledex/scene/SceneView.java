// Stand-in for the IxleDex engine, which is not available: a scene's view, the renderable called each frame and its pickers.
package com.ixledex.scene;

import com.ixledex.camera.Modelview;
import com.ixledex.camera.Projection;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.opengl.helper.Picker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneView {
	private final View view = new View();
	private final List<Picker> pickers = new CopyOnWriteArrayList<>();
	private volatile ISceneViewRenderable renderable;

	public View getView() {
		return view;
	}

	public Viewport getViewport() {
		return view.viewport;
	}

	public Modelview getModelview() {
		return view.modelview;
	}

	public Projection getProjection() {
		return view.projection;
	}

	public void setRenderable(ISceneViewRenderable renderable) {
		this.renderable = renderable;
	}

	public ISceneViewRenderable getRenderable() {
		return renderable;
	}

	public void addPicker(Picker picker) {
		pickers.add(picker);
	}

	public List<Picker> getPickers() {
		return pickers;
	}
}
