// Stand-in for the IxleDex engine, which is not available: the render modes, each a bit set of render options.
package com.ixledex.model.util;

public enum RenderMode {
	SolidOutlined(0x8), Transparent(0x10), SurfaceTransparent(0x20);

	public final int mode;

	RenderMode(int mode) {
		this.mode = mode;
	}
}
