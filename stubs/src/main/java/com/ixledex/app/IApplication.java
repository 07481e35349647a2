// Stand-in for the IxleDex engine, which is not available: an application window running a scene.
package com.ixledex.app;

import com.ixledex.scene.DisplayMode;
import com.ixledex.scene.ISceneTarget;

public interface IApplication {
	void init(ISceneTarget sceneTarget);

	void run();

	void exit();

	void setTitle(String title);

	void setDisplayMode(DisplayMode displayMode);
}
