// Stand-in for the IxleDex engine, which is not available: what a scene is given each call, its GL and its scene target.
package com.ixledex.opengl;

import com.ixledex.scene.ISceneTarget;

public interface IGLApi {
	IGL getGL();

	ISceneTarget getSceneTarget();
}
