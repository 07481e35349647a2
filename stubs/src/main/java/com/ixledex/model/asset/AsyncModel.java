// Stand-in for the IxleDex engine, which is not available: a model loaded on the engine's worker, with a reference count and load listeners.
package com.ixledex.model.asset;

import com.ixledex.IxleDex;
import com.ixledex.io.log.Log;
import com.ixledex.model.Model;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.threading.Task;

import java.util.ArrayList;
import java.util.List;

public class AsyncModel {
	private final AssetManager assets;
	private final String id;
	private final List<OnLoadListener<Model>> listeners = new ArrayList<>();
	private int refCount;
	private volatile Model model;
	private volatile boolean loading = true;

	public AsyncModel(AssetManager assets, ModelReaderSettings settings) {
		this(assets, settings == null || settings.stream == null ? null : settings.stream.getName(), readTask(assets, settings));
	}

	public AsyncModel(AssetManager assets, String id, Task<Model> task) {
		this.assets = assets;
		this.id = id;
		task.whenDone((loaded, error) -> done(loaded));
		IxleDex.get().requestWorker().queue(task);
	}

	private static Task<Model> readTask(final AssetManager assets, final ModelReaderSettings settings) {
		return new Task<Model>() {
			@Override
			public Model process() throws Throwable {
				return IxleDex.get().read(assets, settings);
			}
		};
	}

	private void done(Model loaded) {
		List<OnLoadListener<Model>> toRun;
		synchronized (this) {
			model = loaded;
			loading = false;
			toRun = new ArrayList<>(listeners);
			listeners.clear();
		}
		if (loaded == null)
			return;
		for (OnLoadListener<Model> listener : toRun)
			run(listener, loaded);
		if (assets != null)
			assets.asyncModelLoaded();
	}

	private static void run(OnLoadListener<Model> listener, Model loaded) {
		try {
			listener.onLoad(loaded);
		} catch (Throwable t) {
			Log.printStack(t);
		}
	}

	public void onLoad(OnLoadListener<Model> listener) {
		Model loaded;
		synchronized (this) {
			loaded = model;
			if (loaded == null) {
				if (loading)
					listeners.add(listener);
				return;
			}
		}
		run(listener, loaded);
	}

	public Model get() {
		return model;
	}

	public Model getIfLoaded() {
		return model;
	}

	public boolean isLoading() {
		return loading;
	}

	public synchronized void use() {
		refCount++;
	}

	public synchronized void release() {
		refCount--;
	}

	public synchronized int getRefCount() {
		return refCount;
	}

	public String getID() {
		return id;
	}
}
