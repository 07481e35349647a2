package com.ixledex.tutorial.util;

import com.ixledex.IxleDex;
import com.ixledex.math.Mat4x4;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.opengl.GLc;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.Picker;
import com.ixledex.renderer.BatchProfile;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.util.Array;
import com.ixledex.visibility.Frustum;
import com.ixledex.visibility.ICullableNode;
import com.ixledex.visibility.IVolume;
import com.ixledex.visibility.Visibility;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;
import com.ixledex.visibility.Volumes;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the model instances of one world, culls them against a frustum and renders them. Opaque
 * meshes are drawn first, then transparent meshes in the reverse of the sorted order.
 */
public final class World implements Cloneable, Comparable<World>, ICullableNode {

    /**
     * Bit flags: the world is rendered only while VISIBLE is set and CULLED is clear.
     */
    private static final int WORLD_FLAG_VISIBLE = 0x01;
    private static final int WORLD_FLAG_CULLED = 0x02;

    private String name;

    public final AssetManager assets;

    /**
     * model instances of this world
     */
    private final Array<ModelInstance> instances;

    /**
     * Options used for rendering the model instances in the viewport with picking
     */
    private final RenderOptions pickingRenderOptions;
    private int flag;
    private final Visibility visibility;
    /**
     * model instances sorted by frustum culling
     */
    private final Array<ModelInstance> sorted;
    /**
     * stores whether some model instances has alpha blending or not
     */
    private boolean[] sortedAlphaBlendPacket;
    /**
     * flags instances has been modified
     */
    private boolean instancesDirty;

    /**
     * A new world starts visible and not culled. The alpha flag array starts empty and grows in
     * syncSortedIfDirty.
     */
    public World(AssetManager assets) {
        this.assets = assets;
        this.instances = new Array<>();
        this.flag = WORLD_FLAG_VISIBLE;

        pickingRenderOptions = new RenderOptions();
        pickingRenderOptions.setPicking(true);

        visibility = new Visibility();
        visibility.setFrustumCullingMaxDepth(0);
        sorted = new Array<>();
        sortedAlphaBlendPacket = new boolean[0];
    }

    @Override
    public final String toString() {
        return name;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final int compareTo(World o) {
        // Throws NullPointerException if either name was never set.
        return this.name.compareTo(o.name);
    }

    /**
     * Get an iterator of instances
     * @return iterator
     */
    public final Iterable<ModelInstance> instancesIterator() {
        return instances;
    }

    /**
     * Returns the number of instances in the world
     * @return instance size
     */
    public final int getNumInstances() {
        return instances.size();
    }

    /**
     * Add an instance to the world
     * @param instance instance to be added
     */
    public final void addInstance(ModelInstance instance) {
        // Names must be non-empty and unique within the world. Otherwise nothing is added and an
        // exception is thrown.
        if (!this.isInstanceNameAvailable(instance.getInstanceName())) {
            throw new IllegalArgumentException();
        }
        instances.add(instance);
        // The sorted copy is rebuilt on the next update or render.
        instancesDirty = true;
    }

    /**
     * Remove an instance
     * @param instance instance to be removed
     * @return list of all removed instances
     */
    public final Array<ModelInstance> removeInstances(ModelInstance instance) {
        // Removes the instance and the instances derived directly from it, compared by identity.
        // Deeper derivatives stay. Derived instances are removed even when the instance itself was
        // not in the world. The result lists the instance first, then its derivatives in world
        // order.
        Array<ModelInstance> removed = new Array<>();

        if (instances.remove(instance)) {
            removed.add(instance);
        }

        Iterator<ModelInstance> iter = instances.iterator();
        while (iter.hasNext()) {
            ModelInstance inst = iter.next();
            if (inst.getFromInstance() == instance) {
                iter.remove();
                removed.add(inst);
            }
        }
        instancesDirty = true;

        return removed;
    }

    /**
     * Remove all instances
     * @return list of removed instances
     */
    public final Array<ModelInstance> removeInstances() {
        // Taking from the front keeps the returned array in world order.
        Array<ModelInstance> removed = new Array<>();
        while (!instances.isEmpty()) {
            removed.add(instances.remove(0));
        }
        instancesDirty = true;
        return removed;
    }

    /**
     * Remove all instances with given model
     *
     * @param modelId id of model to remove
     * @return list of removed instances
     */
    public final Array<ModelInstance> removeInstances(String modelId) {
        // modelId must be non-null. Marks the world dirty even when nothing matched.
        Array<ModelInstance> removed = new Array<>();

        Iterator<ModelInstance> iter = instances.iterator();
        while (iter.hasNext()) {
            ModelInstance instance = iter.next();
            if (modelId.equals(instance.getModelID())) {
                iter.remove();
                removed.add(instance);
            }
        }
        instancesDirty = true;
        return removed;
    }

    /**
     * Instantiate an instance from a model
     * @param instance global model instance
     * @param asyncModel model it will be instantiated from
     */
    public final void instanciate(ModelInstance instance, AsyncModel asyncModel) {
        // Instances derived from this one are re-instantiated so they follow the new model.
        instance.instanciate(asyncModel);

        reInstanciate(instance);
    }

    /**
     * Instantiate a model instance from another instance
     * @param instance instance to be instantiated
     * @param instanciateFrom instance it is instantiated from
     * @return whether instantiation was possible
     */
    public final boolean instanciate(ModelInstance instance, ModelInstance instanciateFrom) {
        // Refusing here keeps derivation one level deep. A source instance never becomes derived
        // itself, which removeInstances and reloadInstances rely on. When refused, nothing
        // changes.
        for (ModelInstance cur : instances) {
            if (cur.getFromInstance() == instance) {
                return false;
            }
        }
        // only if there is no instance that is instanciated from instance

        instance.instanciate(instanciateFrom);

        reInstanciate(instance);

        return true;
    }

    /**
     * Only direct derivatives, compared by identity.
     */
    private final void reInstanciate(ModelInstance instance) {
        // also reinstanciate other instances instanciated from this instance
        for (ModelInstance inst : instances) {
            if (inst.getFromInstance() == instance) {
                inst.instanciate(instance);
            }
        }
    }

    /**
     * Reload instances that have a model id.
     *
     * @param modelId Only instances with this modelId will be instantiated from a possibly new version of the model. if null then update all instances
     * @return true if every duplicated instance found the instance it was created from
     */
    public final boolean reloadInstances(String modelId) {
        // With a modelId, only instances whose model ID matches take part, and a duplicate is
        // matched only against roots in that same selection. The result counts duplicates whose
        // source was not found. For example, three duplicates with one source missing give count 1
        // and return false. Unmatched duplicates keep their current state.
        Array<ModelInstance> root = new Array<>(), duplicated = new Array<>();

        for (ModelInstance instance : instances) {
            if (modelId == null || modelId.equals(instance.getModelID())) {
                if (instance.isCreatedFromInstance()) {
                    duplicated.add(instance);
                } else {
                    root.add(instance);
                }
            }
        }

        int count = 0;

        // Roots are reloaded first, so the duplicates below copy the updated roots. A root whose
        // model is missing from the library keeps its current state.
        for (ModelInstance inst : root) {
            AsyncModel asyncModel = assets.models.get(inst.getModelID());

            if (asyncModel != null) {
                inst.instanciate(asyncModel);
            }
        }

        loop:
        for (ModelInstance inst : duplicated) {
            for (ModelInstance from : root) {
                if (inst.isCreatedFromInstance(from)) {
                    inst.instanciate(from);
                    continue loop;
                }
            }
            count++;
        }

        return count == 0;
    }

    /**
     * Get the visibility
     * @return visibility
     */
    public final Visibility getVisibility() {
        return visibility;
    }

    /**
     * Update the visibility and instances
     *
     * @param timePassedMS time passed MS
     * @param frustum      frustum
     * @return true if any instance was updated
     */
    public final boolean update(long timePassedMS, Frustum frustum) {
        // Without a frustum, instances are only advanced in time. Culled flags and the sorted
        // order are left as they were.
        final boolean hasFrustum = frustum != null;
        if (hasFrustum) {
            visibility.update(frustum);
        }

        boolean update = false;

        for (int i = 0; i < instances.size(); i++) {
            ModelInstance instance = instances.get(i);

            // |= does not short-circuit, so every instance is updated.
            update |= instance.update(timePassedMS);

            if (hasFrustum) {
                boolean doCull = instance.isLoaded() && instance.isVisible();
                if (doCull) {  // it's only possible to cull the instance if it's loaded and visible
                    visibility.cull(instance);
                } else {
                    // Instances that are unloaded or hidden are marked culled so render skips
                    // them.
                    instance.setCulled(true);
                }
            }
        }

        // Syncing before sorting makes the sort cover added or removed instances. The sorted array
        // is both the source and the destination.
        syncSortedIfDirty();

        if (hasFrustum) {
            visibility.sortAndLodLevel(sorted, sorted, true);
        }

        return update;
    }

    /**
     * The sorted array is a copy refreshed only when instances changed. The alpha flag array grows
     * but never shrinks, so only the first sorted.size() entries are meaningful.
     */
    private final void syncSortedIfDirty() {
        // copy the instances into the sorted array when they changed
        if (instancesDirty) {
            sorted.set(instances);

            final int numInstances = sorted.size();
            if (sortedAlphaBlendPacket.length < numInstances) {
                sortedAlphaBlendPacket = new boolean[numInstances];
            }
            instancesDirty = false;
        }
    }

    /**
     * Render all visible instances
     *
     * @param glApi         OpenGL interface
     * @param renderOptions renderSettings
     */
    public final BatchProfile render(IGLApi glApi, RenderOptions renderOptions) {
        Renderer pipeline = IxleDex.get().getRenderer();

        // A hidden or culled world returns an empty profile without starting the pipeline.
        if (this.isRendered()) {
            pipeline.start(glApi);

            // Picking draws every mesh in one pass with a per-instance colour and skips the
            // transparent pass. The picking options take shader, render mode and bounding volume
            // settings from the caller.
            boolean isPicking = renderOptions != null && renderOptions.isPicking();
            Picker picker = renderOptions != null ? renderOptions.getPickingPicker() : null;
            if (isPicking) {
                pickingRenderOptions.setUseShader(renderOptions.isUseShader());
                pickingRenderOptions.setRenderMode(renderOptions.getRenderMode());
                pickingRenderOptions.setBoundingVolumeOptions(renderOptions.getBoundingVolumeOptions());
            }

            GLc glc = glApi.getGL().getGLc();

            boolean renderOpaque = true;
            boolean renderTransparent = true;
            final Renderer.Pass opaquePass = isPicking ? Renderer.Pass.All : Renderer.Pass.Opaque;

            if (renderOpaque) {  // render the opaque meshes
                // Synced here too, because render can follow an add or remove with no update in
                // between. This keeps the flag array at least as long as sorted.
                syncSortedIfDirty();
                int numInstances = sorted.size();

                boolean hasInstancesWithAlpha = false;

                for (int i = 0; i < numInstances; i++) {
                    ModelInstance instance = sorted.get(i);

                    // Reset for each instance, so hidden or culled instances overwrite last
                    // frame's flag with false.
                    boolean alphaPacket = false;
                    if (instance.isVisibleAndNotCulled()) {
                        Model model = instance.getModel();
                        // Options passed by the caller override each instance's own options.
                        RenderOptions options = renderOptions != null ? renderOptions : instance.renderOptions;
                        if (isPicking) {
                            options = pickingRenderOptions;
                            if (picker != null) {
                                // set the color used for picking
                                int color = picker.getColorId(instance);
                                glc.setColor(color);
                            }
                            pipeline.render(model, options, opaquePass);
                        } else {
                            pipeline.render(model, options, opaquePass);
                        }

                        // transparent batches left after rendering the opaque pass
                        alphaPacket = pipeline.getNumBatchForTransparentPass() > 0;

                        hasInstancesWithAlpha = hasInstancesWithAlpha | alphaPacket;
                    }

                    // remember which instances need a transparent pass
                    sortedAlphaBlendPacket[i] = alphaPacket;
                }

                // render the transparent meshes in reverse order
                if (hasInstancesWithAlpha && !isPicking) {
                    // Walks the sorted order backwards.
                    for (int i = numInstances - 1; i >= 0; i--) {
                        if (sortedAlphaBlendPacket[i]) {
                            ModelInstance instance = sorted.get(i);
                            Model model = instance.getModel();
                            RenderOptions options = renderOptions != null ? renderOptions : instance.renderOptions;
                            pipeline.render(model, options, Renderer.Pass.Transparent);
                        }
                    }
                }

            }

            // Restores white so later drawing is not tinted with the last picking colour.
            if (isPicking && picker != null) {
                glc.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            return pipeline.end();
        }
        return new BatchProfile();
    }

    /**
     * Destroy all instances
     *
     * @param gl IGL
     */
    public final void destroy(IGL gl) {
        // Instances stay in the world after their GL resources are destroyed.
        for (int i = 0; i < instances.size(); i++) {
            ModelInstance instance = instances.get(i);
            instance.destroy(gl);
        }
    }

    /**
     * Notify the assets and all instances that the GL context was lost
     */
    public final void onContextLost() {
        assets.onContextLost();

        for (int i = 0; i < instances.size(); i++) {
            ModelInstance instance = instances.get(i);
            instance.onContextLost();
        }
    }

    @Override
    public final Iterable<? extends ICullableNode> getCullableNodes() {
        return instances;
    }

    @Override
    public Mat4x4 getMatrix(Mat4x4 dst) {
        dst.setIdentity();
        /*
        world space is independent of instance matrices
         */
        return null;
    }

    @Override
    public final IVolume<?> getVolume(int bvOptions) {
        // Defaults to a box volume and drops the oriented flag.
        bvOptions = VolumeOptions.withDefaultType(bvOptions, VolumeType.BOX);
        bvOptions = VolumeOptions.withoutOrientedFlag(bvOptions);
        return Volumes.getVolume(bvOptions, instances);
    }

    /**
     * Whether the world is rendered
     *
     * @return true if visible and not culled
     */
    public final boolean isRendered() {
        // Example: flag 0x01 is rendered, 0x03 is visible but culled and not rendered, and 0x00 is
        // not rendered.
        return (flag & (WORLD_FLAG_VISIBLE | WORLD_FLAG_CULLED)) == WORLD_FLAG_VISIBLE;
    }

    @Override
    public final boolean isVisible() {
        return ((flag & WORLD_FLAG_VISIBLE) != 0);
    }

    @Override
    public final void setVisible(boolean visible) {
        if (isVisible() != visible) {
            if (visible) {
                flag |= WORLD_FLAG_VISIBLE;
            } else {
                flag &= (~WORLD_FLAG_VISIBLE);
            }
        }
    }

    @Override
    public final boolean isCulled() {
        return ((flag & WORLD_FLAG_CULLED) != 0);
    }

    @Override
    public final void setCulled(boolean culled) {
        if (isCulled() != culled) {
            if (culled) {
                flag |= WORLD_FLAG_CULLED;
            } else {
                flag &= (~WORLD_FLAG_CULLED);
            }
        }
    }

    /**
     * Checks if an instance name is usable
     *
     * @param instanceName Name to use
     * @return true if the name is not used.
     */
    public final boolean isInstanceNameAvailable(String instanceName) {
        // Null and empty names are reported as unavailable, so addInstance rejects them.
        if (instanceName == null || instanceName.length() == 0) {
            return false;
        }
        return getInstance(instanceName) == null;
    }

    /**
     * Get a model instance by its name
     *
     * @param name of instance
     * @return Instance or null
     */
    public final ModelInstance getInstance(String name) {
        // name must be non-null. Returns the first match in world order.
        for (ModelInstance instance : instances) {
            if (name.equals(instance.getInstanceName())) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Get all instances by its model ID
     *
     * @param modelId Model id
     * @return Instances or empty array
     */
    public final Array<ModelInstance> getInstances(String modelId) {
        Array<ModelInstance> vec = new Array<>();
        for (ModelInstance instance : instances) {
            // modelId must be non-null.
            if (modelId.equals(instance.getModelID())) {
                vec.add(instance);
            }
        }
        return vec;
    }


    /**
     * Get all instances that are instantiated from given instance
     *
     * @param fromInstance instance all others are instantiated from
     */
    public final Array<ModelInstance> getInstances(ModelInstance fromInstance) {
        Array<ModelInstance> vec = new Array<>();
        for (ModelInstance inst : instances) {
            if (inst.getFromInstance() == fromInstance) {
                vec.add(inst);
            }
        }
        return vec;
    }

    /**
     * Return collection of referenced models, needs to be unique
     *
     * @return unordered (unique) list of models
     */
    public final HashSet<AsyncModel> getAsyncModels() {
        // The set removes duplicates when instances share a model. Iteration order is unspecified.
        HashSet<AsyncModel> models = new HashSet<>();
        for (int i = 0; i < getNumInstances(); i++) {
            ModelInstance instance = instances.get(i);
            AsyncModel asyncModel = instance.getFromModel();
            if (asyncModel != null) {
                models.add(asyncModel);
            }
        }
        return models;
    }

}
