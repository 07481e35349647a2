// Stand-in for the IxleDex engine, which is not available: a scene with its view, bound to the target it runs on (given to the constructor, or at init).
package com.ixledex.scene;

import com.ixledex.camera.Viewport;
import com.ixledex.io.input.IInput;
import com.ixledex.opengl.IGLApi;
import com.ixledex.util.TimerSystem;

public class Scene implements IScene {
	private final SceneView sceneView = new SceneView();
	private ISceneTarget sceneTarget;

	public Scene() {
	}

	public Scene(ISceneTarget sceneTarget) {
		this.sceneTarget = sceneTarget;
	}

	public SceneView getSceneView() {
		return sceneView;
	}

	public ISceneTarget getSceneTarget() {
		return sceneTarget;
	}

	public IInput getInput() {
		return sceneTarget.getInput();
	}

	public TimerSystem getTimer() {
		return sceneTarget.getRenderLoop().getTimer();
	}

	public void init(IGLApi glApi) {
		if (sceneTarget == null) {
			sceneTarget = glApi.getSceneTarget();
		}
	}

	public void reshape(IGLApi glApi, Viewport newViewport) {
		if (sceneTarget == null) {
			sceneTarget = glApi.getSceneTarget();
		}
		Viewport v = sceneView.getViewport();
		v.x = newViewport.x;
		v.y = newViewport.y;
		v.width = newViewport.width;
		v.height = newViewport.height;
	}

	public void onContextLost(IGLApi glApi) {
	}
}
