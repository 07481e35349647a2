// Stand-in for the IxleDex engine, which is not available: a named instance of a model (or of another instance), with its own model copy, transform, flags and render options.
package com.ixledex.model;

import com.ixledex.io.log.Log;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Transform;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.OnLoadListener;
import com.ixledex.opengl.IGL;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.spline.SplineAnimator;
import com.ixledex.visibility.ICullableNode;
import com.ixledex.visibility.IVolume;

import java.util.ArrayList;
import java.util.List;

public class ModelInstance implements ICullableNode {
	public RenderOptions renderOptions = new RenderOptions();

	private final String instanceName;
	private final Model model = new Model(null, null, null);
	private final List<OnLoadListener<ModelInstance>> listeners = new ArrayList<>();
	private AsyncModel fromModel;
	private ModelInstance fromInstance;
	private SplineAnimator animator;
	private boolean loaded;
	private boolean released = true;
	private int generation;
	private boolean visible = true;
	private boolean culled;

	public ModelInstance(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void instanciate(AsyncModel asyncModel) {
		final int current = restart(asyncModel, null);
		if (asyncModel != null) {
			asyncModel.use();
			asyncModel.onLoad(new OnLoadListener<Model>() {
				@Override
				public void onLoad(Model loaded) {
					fill(current, loaded);
				}
			});
		}
	}

	public void instanciate(ModelInstance instance) {
		final int current = restart(null, instance);
		if (instance != null) {
			instance.onLoad(new OnLoadListener<ModelInstance>() {
				@Override
				public void onLoad(ModelInstance loaded) {
					fill(current, loaded.getModel());
				}
			});
		}
	}

	private int restart(AsyncModel asyncModel, ModelInstance instance) {
		AsyncModel old;
		int current;
		synchronized (this) {
			old = released ? null : fromModel;
			fromModel = asyncModel;
			fromInstance = instance;
			released = asyncModel == null;
			loaded = false;
			current = ++generation;
		}
		if (old != null)
			old.release();
		return current;
	}

	private void fill(int current, Model src) {
		List<OnLoadListener<ModelInstance>> toRun;
		synchronized (this) {
			if (current != generation)
				return;
			model.copyContent(src);
			loaded = true;
			toRun = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (OnLoadListener<ModelInstance> listener : toRun)
			run(listener);
	}

	private void run(OnLoadListener<ModelInstance> listener) {
		try {
			listener.onLoad(this);
		} catch (Throwable t) {
			Log.printStack(t);
		}
	}

	public void onLoad(OnLoadListener<ModelInstance> listener) {
		synchronized (this) {
			if (!loaded) {
				listeners.add(listener);
				return;
			}
		}
		run(listener);
	}

	public synchronized AsyncModel getFromModel() {
		return fromModel;
	}

	public synchronized ModelInstance getFromInstance() {
		return fromInstance;
	}

	public synchronized boolean isCreatedFromModel() {
		return fromModel != null;
	}

	public synchronized boolean isCreatedFromInstance() {
		return fromInstance != null;
	}

	public synchronized boolean isCreatedFromInstance(ModelInstance instance) {
		return fromInstance != null && fromInstance == instance;
	}

	public String getModelID() {
		AsyncModel asyncModel = getFromModel();
		if (asyncModel != null)
			return asyncModel.getID();
		ModelInstance instance = getFromInstance();
		return instance != null ? instance.getModelID() : null;
	}

	public Model getModel() {
		return model;
	}

	public synchronized Model getModelIfLoaded() {
		return loaded ? model : null;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public boolean update(long timePassedMs) {
		if (!isLoaded())
			return false;
		if (animator != null && animator.update(timePassedMs))
			model.setTransform(animator.getTransform(new Transform()));
		model.update(timePassedMs);
		return true;
	}

	public void setAnimator(SplineAnimator animator) {
		this.animator = animator;
	}

	public void render(Renderer renderer) {
		if (isLoaded() && isVisibleAndNotCulled())
			renderer.render(model, renderOptions, Renderer.Pass.All);
	}

	public void destroy(IGL gl) {
		AsyncModel old;
		synchronized (this) {
			old = released ? null : fromModel;
			released = true;
		}
		if (old != null)
			old.release();
	}

	public void destroyAsync() {
		destroy(null);
	}

	public void onContextLost() {
	}

	public Transform getTransform() {
		return new Transform().set(model.transform);
	}

	public Transform getTransform(Transform dst) {
		return dst.set(model.transform);
	}

	public void setTransform(Transform t) {
		model.setTransform(t);
	}

	public boolean isVisibleAndNotCulled() {
		return visible && !culled;
	}

	@Override
	public Iterable<? extends ICullableNode> getCullableNodes() {
		return model.getCullableNodes();
	}

	@Override
	public IVolume<?> getVolume(int bvOptions) {
		return null;
	}

	@Override
	public Mat4x4 getMatrix(Mat4x4 dst) {
		return model.getMatrix(dst);
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isCulled() {
		return culled;
	}

	@Override
	public void setCulled(boolean culled) {
		this.culled = culled;
	}

	@Override
	public String toString() {
		return instanceName;
	}
}
