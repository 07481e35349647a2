// Stand-in for the IxleDex engine, which is not available: where a scene runs, its canvas, application, loop and input.
package com.ixledex.scene;

import com.ixledex.app.IApplication;
import com.ixledex.io.input.IInput;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.RenderLoop;

public interface ISceneTarget {
	IComponent getComponent();

	IApplication getApplication();

	DisplayCapabilities getCapabilities();

	RenderLoop getRenderLoop();

	IScene getScene();

	IInput getInput();
}
