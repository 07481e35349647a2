// Stand-in for the IxleDex engine, which is not available: reads a texture's image from its stream.
package com.ixledex.texture;

import com.ixledex.io.Stream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class TextureLoader {
	BufferedImage read(String name) throws IOException {
		Stream stream = new Stream(name);
		try {
			BufferedImage image = ImageIO.read(stream.open());
			if (image == null)
				throw new IOException("Not an image: " + name);
			return image;
		} finally {
			stream.close();
		}
	}
}
