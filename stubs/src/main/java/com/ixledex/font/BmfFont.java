// Stand-in for the IxleDex engine, which is not available: a bitmap font file that must exist (nothing of it is read); it draws in white with the plain stand-in font.
package com.ixledex.font;

import com.ixledex.app.StandIn;
import com.ixledex.io.Stream;
import com.ixledex.math.Color4;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.opengl.IGL;

import java.io.IOException;
import java.io.UncheckedIOException;

public class BmfFont implements IFont {
	public BmfFont(AssetManager assets, Stream stream) {
		try {
			stream.open();
		} catch (IOException e) {
			throw new UncheckedIOException("Font not found: " + stream, e);
		} finally {
			stream.close();
		}
	}

	@Override
	public void render(IGL gl, FontPacket packet, boolean cached) {
		StandIn.drawText(packet.text, packet.position.x, packet.position.y, packet.anchor, Color4.white);
	}
}
