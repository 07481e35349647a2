package com.ixledex.tutorial;

import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.SceneView;

/**
 * Implementations need a public constructor taking exactly a TutorialSelector, because the
 * selector creates them reflectively.
 */
public interface ITutorial extends ISceneViewRenderable {
	/**
	 * Initialize.
	 * @param api
	 * @param sceneView
	 */
	public void init( IGLApi api, SceneView sceneView );
	
	/**
	 * Unload
	 * @param gl
	 */
	public void unload( IGL gl );
}
