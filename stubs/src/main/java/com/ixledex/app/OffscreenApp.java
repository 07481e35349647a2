// Stand-in for the IxleDex engine, which is not available: an application with no window, its frames painted into an image of the scene size.
package com.ixledex.app;

import com.ixledex.scene.DisplayMode;
import com.ixledex.scene.ISceneTarget;

final class OffscreenApp implements IApplication {
	private final Host host;

	OffscreenApp(Host host) {
		this.host = host;
	}

	@Override
	public void init(ISceneTarget sceneTarget) {
	}

	@Override
	public void run() {
		host.start();
	}

	@Override
	public void exit() {
		host.exit();
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setDisplayMode(DisplayMode displayMode) {
	}
}
