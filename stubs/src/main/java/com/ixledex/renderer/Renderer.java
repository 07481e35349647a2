// Stand-in for the IxleDex engine, which is not available: draws nothing, counts one batch per model it is given.
package com.ixledex.renderer;

import com.ixledex.model.Model;
import com.ixledex.model.util.RenderMode;
import com.ixledex.opengl.IGLApi;

public class Renderer {
	public enum Pass {
		All, Opaque, Transparent
	}

	private BatchProfile profile = new BatchProfile();
	private int numBatchForTransparentPass;
	private RenderState renderState = RenderState.RENDERSTATE_DEFAULT;

	public static BatchProfile render(IGLApi glApi, Model model, RenderOptions options) {
		Renderer renderer = new Renderer();
		renderer.start(glApi);
		renderer.render(model, options, Pass.All);
		return renderer.end();
	}

	public void start(IGLApi glApi) {
		profile = new BatchProfile();
		numBatchForTransparentPass = 0;
		renderState = RenderState.RENDERSTATE_DEFAULT;
	}

	public BatchProfile end() {
		return profile;
	}

	public void render(Model model, RenderOptions options, Pass pass) {
		numBatchForTransparentPass = 0;
		if (model == null)
			return;
		boolean transparent = options != null && isTransparent(options.getRenderMode());
		switch (pass) {
		case Opaque:
			if (transparent)
				numBatchForTransparentPass = 1;
			else
				profile.addBatch(0, 0);
			break;
		case Transparent:
			if (transparent)
				profile.addBatch(0, 0);
			break;
		default:
			profile.addBatch(0, 0);
		}
	}

	public int getNumBatchForTransparentPass() {
		return numBatchForTransparentPass;
	}

	public void setRenderState(RenderState renderState) {
		this.renderState = renderState;
	}

	private static boolean isTransparent(int mode) {
		for (RenderMode m : RenderMode.values())
			if (m.name().contains("Transparent") && m.mode != 0 && (mode & m.mode) == m.mode)
				return true;
		return false;
	}
}
