// Stand-in for the IxleDex engine, which is not available: holds which parts of a spline to show; draws nothing.
package com.ixledex.renderer;

import com.ixledex.spline.Spline;

public class SplineRenderer {
	private boolean renderPosition;
	private boolean renderTangent;
	private boolean renderOrientation;

	public void setRenderPosition(boolean render) {
		this.renderPosition = render;
	}

	public void setRenderTangent(boolean render) {
		this.renderTangent = render;
	}

	public void setRenderOrientation(boolean render) {
		this.renderOrientation = render;
	}

	public void render(Renderer renderer, Spline spline, RenderState renderState) {
	}
}
