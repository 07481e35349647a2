// Stand-in for the IxleDex engine, which is not available: a font that draws text packets on the current frame.
package com.ixledex.font;

import com.ixledex.opengl.IGL;

public interface IFont {
	void render(IGL gl, FontPacket packet, boolean cached);
}
