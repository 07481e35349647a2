// Stand-in for the IxleDex engine, which is not available: where a texture is written.
package com.ixledex.texture;

import com.ixledex.io.Stream;

public class TextureWriterParam {
	final Stream stream;

	public TextureWriterParam(Stream stream) {
		this.stream = stream;
	}
}
