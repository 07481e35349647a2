/*
 * Runs the model-loading scene on non-opaque capabilities, so that scene's init picks a fully
 * transparent clear color instead of grey.
 */
package com.ixledex.tutorial.standalone;

import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;

public class StandaloneTransluscentBackground
{
	public static void main(String[] args)
	{
		DisplayCapabilities caps = new DisplayCapabilities();
		caps.setNumSamples(4);
		caps.setOpaque(false);
		ApplicationSettings settings = new ApplicationSettings(GLApiName.JOGAMP, caps, null);
		settings.setScene(StandaloneModelLoading.class);
		IApplication app = settings.createApp();
		app.setTitle("Transluscent background");
		app.run();
	}
}
