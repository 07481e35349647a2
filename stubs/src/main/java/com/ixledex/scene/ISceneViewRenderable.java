// Stand-in for the IxleDex engine, which is not available: what a scene view calls once a frame.
package com.ixledex.scene;

import com.ixledex.opengl.IGLApi;

public interface ISceneViewRenderable {
	void render(IGLApi glApi, SceneView sceneView);
}
