/*
 * Starts the demo on desktop by requesting a GL ES API with version value 20, setting the window
 * size, and naming ModelDemo as the scene class before running the app.
 */
package com.ixledex.tutorial.android;

import com.ixledex.app.ApplicationSettings;
import com.ixledex.math.Size;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;

public class ModelDemoDesktop {
	public static void main (String[] args) {
		DisplayCapabilities caps = new DisplayCapabilities();
		caps.setGLEsApi(true);
		caps.setGLApiVersion(20);

		// portrait or landscape
		boolean portrait = false;
		int resWidth = 490;
		int resHeight = 330;
		
		ApplicationSettings config = new ApplicationSettings(GLApiName.JOGAMP, caps, null);
		// Portrait swaps the sides, giving 330x490 instead of 490x330.
		config.setSceneSize(portrait ? new Size(resHeight, resWidth) : new Size(resWidth, resHeight));
		
		config.setScene(ModelDemo.class);
		
		config.createApp().run();
	}
}
