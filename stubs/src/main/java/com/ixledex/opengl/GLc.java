// Stand-in for the IxleDex engine, which is not available: the GL state kept on the engine side, its matrix stacks and current colour.
package com.ixledex.opengl;

import com.ixledex.math.Color4;
import com.ixledex.opengl.helper.MatrixStack;

public class GLc {
	private final MatrixStack modelview = new MatrixStack();
	private final MatrixStack projection = new MatrixStack();
	private final Color4 color = new Color4(1, 1, 1, 1);

	public MatrixStack getModelview() {
		return modelview;
	}

	public MatrixStack getProjection() {
		return projection;
	}

	public void syncFromContext(IGL gl) {
	}

	public void setColor(int rgba) {
		setColor(((rgba >>> 24) & 255) / 255f, ((rgba >>> 16) & 255) / 255f, ((rgba >>> 8) & 255) / 255f, (rgba & 255) / 255f);
	}

	public void setColor(float r, float g, float b, float a) {
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
	}
}
