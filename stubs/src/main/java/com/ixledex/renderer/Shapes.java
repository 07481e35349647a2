// Stand-in for the IxleDex engine, which is not available: builds a textured quad's vertices; rendering it draws nothing.
package com.ixledex.renderer;

import com.ixledex.math.Color4;
import com.ixledex.math.Vec3;
import com.ixledex.opengl.IGL;

public final class Shapes {
	private Shapes() {
	}

	public static float[] createQuadY(float[] dst, float sizeX, float sizeZ, float tileU, float tileV, Vec3 origin, boolean faceUp, Color4 color) {
		float[] v = dst != null && dst.length >= 20 ? dst : new float[20];
		float[][] corners = { { 0, 0 }, { sizeX, 0 }, { sizeX, sizeZ }, { 0, sizeZ } };
		for (int i = 0; i < 4; i++) {
			int k = i * 5;
			v[k] = origin.x + corners[i][0];
			v[k + 1] = origin.y;
			v[k + 2] = origin.z + corners[i][1];
			v[k + 3] = tileU * corners[i][0] / sizeX;
			v[k + 4] = tileV * corners[i][1] / sizeZ;
		}
		return v;
	}

	public static void renderOnce(IGL gl, float[] vertices, RenderState renderState) {
	}
}
