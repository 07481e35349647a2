// Stand-in for the IxleDex engine, which is not available: the textures in use, with reference counts and pending loads done by load(gl).
package com.ixledex.texture;

import com.ixledex.opengl.IGL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TextureList {
	private final TextureLoader loader;
	private final LinkedHashMap<String, Texture> textures = new LinkedHashMap<>();
	private final List<Texture> pending = new ArrayList<>();
	private TextureParam defaultTextureParam;

	public TextureList(TextureLoader loader) {
		this.loader = loader;
	}

	public synchronized Texture use(String name) {
		Texture texture = textures.get(name);
		if (texture == null) {
			texture = new Texture(name, null);
			textures.put(name, texture);
		}
		texture.use();
		return texture;
	}

	public void readTexture(Texture texture) throws IOException {
		texture.setImage(loader.read(texture.name));
		synchronized (this) {
			pending.add(texture);
		}
	}

	public synchronized boolean hasPendingLoading() {
		return !pending.isEmpty();
	}

	public synchronized void load(IGL gl) {
		for (Texture texture : pending)
			texture.setID(new TextureID());
		pending.clear();
	}

	public synchronized Iterable<Texture> textureIterable() {
		return new ArrayList<>(textures.values());
	}

	public synchronized void destroyUnreferenced(IGL gl) {
		textures.values().removeIf(texture -> {
			if (texture.getRefCount() > 0)
				return false;
			texture.setID(null);
			pending.remove(texture);
			return true;
		});
	}

	public void setDefaultTextureParam(TextureParam defaultTextureParam) {
		this.defaultTextureParam = defaultTextureParam;
	}
}
