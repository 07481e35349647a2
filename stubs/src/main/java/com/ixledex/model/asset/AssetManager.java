// Stand-in for the IxleDex engine, which is not available: the textures, shaders, materials and models of a program, and model loading.
package com.ixledex.model.asset;

import com.ixledex.IxleDex;
import com.ixledex.io.log.Log;
import com.ixledex.model.Model;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.IGL;
import com.ixledex.shader.ShaderGenerator;
import com.ixledex.shader.ShaderGeneratorConfig;
import com.ixledex.shader.ShaderList;
import com.ixledex.texture.Texture;
import com.ixledex.texture.TextureList;
import com.ixledex.texture.TextureLoader;
import com.ixledex.threading.Task;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class AssetManager {
	public TextureList textures = new TextureList(new TextureLoader());
	public ShaderList shaders = new ShaderList();
	public MaterialLibrary materials = new MaterialLibrary();
	public ModelLibrary models = new ModelLibrary();

	private ShaderGenerator shaderGenerator = new ShaderGenerator(new ShaderGeneratorConfig());
	private boolean readTextureAsync;
	private final AtomicInteger asyncModelsLoaded = new AtomicInteger();

	public static AssetManager create() {
		return new AssetManager();
	}

	public Model loadModel(ModelReaderSettings settings) throws IOException {
		return IxleDex.get().read(this, settings);
	}

	public boolean hasAsyncModelLoaded() {
		return asyncModelsLoaded.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
	}

	void asyncModelLoaded() {
		asyncModelsLoaded.incrementAndGet();
	}

	public ShaderGenerator getShaderGenerator() {
		return shaderGenerator;
	}

	public void setShaderGenerator(ShaderGenerator shaderGenerator) {
		this.shaderGenerator = shaderGenerator;
	}

	public void setReadTextureAsync(boolean readTextureAsync) {
		this.readTextureAsync = readTextureAsync;
	}

	public void readTextures(Model model) {
	}

	public void readTextureAsync(final Texture texture, final OnLoadListener<Texture> listener) {
		final TextureList list = textures;
		IxleDex.get().requestWorker().queue(new Task<Texture>() {
			@Override
			public Texture process() throws Throwable {
				list.readTexture(texture);
				if (listener != null) {
					try {
						listener.onLoad(texture);
					} catch (Throwable t) {
						Log.printStack(t);
					}
				}
				return texture;
			}
		});
	}

	public void onContextLost() {
	}

	public void onContextLost(Model model) {
	}

	public void destroy(IGL gl) {
		models.clear();
		if (textures != null)
			textures.destroyUnreferenced(gl);
		if (shaders != null)
			shaders.destroyUnreferenced(gl);
	}

	public void destroy(IGL gl, boolean all) {
		destroy(gl);
	}
}
