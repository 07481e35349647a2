// Stand-in for the IxleDex engine, which is not available: runs a scene in the caller's own application window, which holds the scene's canvas.
package com.ixledex.app;

import com.ixledex.scene.DisplayMode;
import com.ixledex.scene.ISceneTarget;

final class UserApp implements IApplication {
	private final Host host;
	private final IApplication user;

	UserApp(Host host, IApplication user) {
		this.host = host;
		this.user = user;
	}

	@Override
	public void init(ISceneTarget sceneTarget) {
		user.init(sceneTarget);
	}

	@Override
	public void run() {
		user.run();
		host.start();
	}

	@Override
	public void exit() {
		user.exit();
	}

	@Override
	public void setTitle(String title) {
		user.setTitle(title);
	}

	@Override
	public void setDisplayMode(DisplayMode displayMode) {
		user.setDisplayMode(displayMode);
	}
}
