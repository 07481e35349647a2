// Stand-in for the IxleDex engine, which is not available: 2D overlay brackets (nothing to set up) and a screenshot of the frame painted so far.
package com.ixledex.opengl.helper;

import com.ixledex.app.StandIn;
import com.ixledex.camera.Viewport;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.texture.ITexture;
import com.ixledex.texture.Texture;

public class ViewHelper {
	public static void beginOrtho(IGLApi glApi, Viewport viewport) {
	}

	public static void endOrtho(IGLApi glApi) {
	}

	public static ITexture takeScreenshot(IGL gl, Viewport viewport, boolean alpha) {
		return new Texture("screenshot", StandIn.screenshot());
	}
}
