// Stand-in for the IxleDex engine, which is not available: the models of an asset manager, one shared AsyncModel per reader settings.
package com.ixledex.model.asset;

import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.IGL;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelLibrary implements Iterable<Map.Entry<ModelReaderSettings, AsyncModel>> {
	private final LinkedHashMap<ModelReaderSettings, AsyncModel> models = new LinkedHashMap<>();

	public AsyncModel use(AssetManager assets, ModelReaderSettings settings) {
		AsyncModel asyncModel;
		synchronized (this) {
			asyncModel = models.get(settings);
			if (asyncModel == null) {
				asyncModel = new AsyncModel(assets, settings);
				models.put(settings, asyncModel);
			}
		}
		asyncModel.use();
		return asyncModel;
	}

	public synchronized void add(ModelReaderSettings settings, AsyncModel asyncModel) {
		models.put(settings, asyncModel);
	}

	public synchronized AsyncModel get(String id) {
		for (AsyncModel asyncModel : models.values())
			if (asyncModel.getID() != null && asyncModel.getID().equals(id))
				return asyncModel;
		return null;
	}

	@Override
	public synchronized Iterator<Map.Entry<ModelReaderSettings, AsyncModel>> iterator() {
		List<Map.Entry<ModelReaderSettings, AsyncModel>> entries = new ArrayList<>();
		for (Map.Entry<ModelReaderSettings, AsyncModel> entry : models.entrySet())
			entries.add(new AbstractMap.SimpleImmutableEntry<>(entry));
		return entries.iterator();
	}

	public synchronized Iterable<AsyncModel> assets() {
		return new ArrayList<>(models.values());
	}

	public synchronized void destroyUnreferenced(IGL gl) {
		models.values().removeIf(asyncModel -> asyncModel.getRefCount() <= 0);
	}

	synchronized void clear() {
		models.clear();
	}
}
