// Stand-in for the IxleDex engine, which is not available: a text to draw, its anchor and position (pixels from the bottom-left).
package com.ixledex.font;

import com.ixledex.math.Vec3;

public class FontPacket {
	final String text;
	final Anchor anchor;
	final Vec3 position;

	public FontPacket(String text, Anchor anchor, Vec3 position) {
		this.text = text;
		this.anchor = anchor;
		this.position = new Vec3(position.x, position.y, position.z);
	}
}
