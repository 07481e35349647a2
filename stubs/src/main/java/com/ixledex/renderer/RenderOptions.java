// Stand-in for the IxleDex engine, which is not available: the options a model is rendered with.
package com.ixledex.renderer;

import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.opengl.helper.Picker;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

public class RenderOptions {
	private int renderMode;
	private float transparentAlpha = 1f;
	private boolean drawBoundingVolume;
	private int boundingVolumeOptions = VolumeOptions.axisAligned(VolumeType.BOX);
	private boolean useShader;
	private boolean drawWorldAxis;
	private boolean picking;
	private Picker pickingPicker;
	private Lights<Light> lights;

	public int getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public void setTransparentAlpha(float alpha) {
		this.transparentAlpha = alpha;
	}

	public boolean isDrawBoundingVolume() {
		return drawBoundingVolume;
	}

	public void setDrawBoundingVolume(boolean draw) {
		this.drawBoundingVolume = draw;
	}

	public int getBoundingVolumeOptions() {
		return boundingVolumeOptions;
	}

	public void setBoundingVolumeOptions(int options) {
		this.boundingVolumeOptions = options;
	}

	public boolean isUseShader() {
		return useShader;
	}

	public void setUseShader(boolean useShader) {
		this.useShader = useShader;
	}

	public void setDrawWorldAxis(boolean draw) {
		this.drawWorldAxis = draw;
	}

	public boolean isPicking() {
		return picking;
	}

	public void setPicking(boolean picking) {
		this.picking = picking;
	}

	public Picker getPickingPicker() {
		return pickingPicker;
	}

	public void setPickingPicker(Picker picker) {
		this.pickingPicker = picker;
	}

	public Lights<Light> getLights() {
		return lights;
	}

	public void setLights(Lights<Light> lights) {
		this.lights = lights;
	}
}
