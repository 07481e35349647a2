// Stand-in for the IxleDex engine, which is not available: face culling and blending to render with.
package com.ixledex.renderer;

import com.ixledex.texture.TextureID;

public class RenderState {
	public enum Cull {
		NONE, BACK
	}

	public static final RenderState RENDERSTATE_DEFAULT = new RenderState();

	public Cull cull = Cull.NONE;
	public TextureID.AlphaMode blending;
}
