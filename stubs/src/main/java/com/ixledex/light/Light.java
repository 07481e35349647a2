// Stand-in for the IxleDex engine, which is not available: a light holding its ambient colour and the camera it follows.
package com.ixledex.light;

import com.ixledex.camera.ICamera;
import com.ixledex.math.Color3;

public class Light {
	private Color3 ambient;
	private ICamera relTo;

	public void setAmbient(Color3 ambient) {
		this.ambient = ambient;
	}

	public void setRelTo(ICamera camera) {
		this.relTo = camera;
	}
}
