// Stand-in for the IxleDex engine, which is not available: a loaded texture's target; binding draws nothing.
package com.ixledex.texture;

import com.ixledex.opengl.IGL;

public class TextureID {
	public enum AlphaMode {
		AlphaBlend
	}

	public final int target = 3553;

	TextureID() {
	}

	public void bind(IGL gl) {
	}

	public void unbind(IGL gl) {
	}
}
