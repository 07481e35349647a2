// Stand-in for the IxleDex engine, which is not available: what an application runs (scene class, size, options) and the ways to start it.
package com.ixledex.app;

import com.ixledex.math.Size;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;
import com.ixledex.scene.Scene;

public class ApplicationSettings {
	final GLApiName apiName;
	final DisplayCapabilities capabilities;
	DisplaySettings displaySettings;
	Class<? extends Scene> sceneClass;
	Size sceneSize = new Size(640, 480);

	public ApplicationSettings(GLApiName apiName) {
		this(apiName, null, null);
	}

	public ApplicationSettings(GLApiName apiName, DisplayCapabilities capabilities, DisplaySettings displaySettings) {
		this.apiName = apiName;
		this.capabilities = capabilities;
		this.displaySettings = displaySettings;
	}

	public void setScene(Class<? extends Scene> sceneClass) {
		this.sceneClass = sceneClass;
	}

	public void setSceneSize(Size sceneSize) {
		this.sceneSize = new Size(sceneSize.width, sceneSize.height);
	}

	public void setDisplaySettings(DisplaySettings displaySettings) {
		this.displaySettings = displaySettings;
	}

	public IApplication createApp() {
		Host host = new Host(this, false);
		WindowApp app = new WindowApp(host);
		host.attach(app, app);
		return app;
	}

	public IApplication createAppOffscreen() {
		Host host = new Host(this, true);
		OffscreenApp app = new OffscreenApp(host);
		host.attach(app, app);
		return app;
	}

	public IApplication initApp(IApplication application) {
		Host host = new Host(this, false);
		UserApp app = new UserApp(host, application);
		host.attach(application, app);
		application.init(host);
		return app;
	}
}
