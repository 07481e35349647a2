// Stand-in for the IxleDex engine, which is not available: writes a texture's image as PNG to the stream's path.
package com.ixledex.texture;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class TextureIO {
	private static final TextureIO INSTANCE = new TextureIO();

	private TextureIO() {
	}

	public static TextureIO get() {
		return INSTANCE;
	}

	public void writeTexture(TextureWriterParam param, ITexture texture) throws IOException {
		BufferedImage image = texture instanceof Texture ? ((Texture) texture).getImage() : null;
		if (image == null)
			throw new IOException("No image to write");
		if (!ImageIO.write(image, "png", new File(param.stream.getPath())))
			throw new IOException("No PNG writer for " + param.stream.getPath());
	}
}
