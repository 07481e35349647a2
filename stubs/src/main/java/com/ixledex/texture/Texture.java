// Stand-in for the IxleDex engine, which is not available: a named texture with its image, reference count and, once loaded, its texture id.
package com.ixledex.texture;

import java.awt.image.BufferedImage;

public class Texture implements ITexture {
	public final String name;
	private volatile BufferedImage image;
	private volatile TextureID id;
	private int refCount;

	public Texture(String name, BufferedImage image) {
		this.name = name;
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	void setImage(BufferedImage image) {
		this.image = image;
	}

	public TextureID get() {
		return id;
	}

	void setID(TextureID id) {
		this.id = id;
	}

	synchronized void use() {
		refCount++;
	}

	public synchronized void release() {
		refCount--;
	}

	public synchronized int getRefCount() {
		return refCount;
	}
}
