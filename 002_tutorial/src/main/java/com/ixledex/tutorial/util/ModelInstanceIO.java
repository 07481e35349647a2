/*
 * Describes one model instance in a storable form: its name, either the ID of the model it came
 * from or the name of the instance it copies, and an optional transform. create captures a live
 * ModelInstance this way, and instanciate rebuilds one by looking its source up in a World.
 */
package com.ixledex.tutorial.util;

import com.ixledex.io.log.Log;
import com.ixledex.math.Transform;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.ModelLibrary;

public final class ModelInstanceIO implements Comparable<ModelInstanceIO> {

    private final String instanceName;
    private String instancedFromModel;
    private String instancedFromInstance;
    private Transform transform;

    public ModelInstanceIO(String instanceName) {
        this.instanceName = instanceName;

        instancedFromModel = null;
        instancedFromInstance = null;

        transform = null;
    }

    @Override
    public String toString() {
        return instanceName;
    }

    /**
     * Orders by instance name for WorldIO.sort; both names must be non-null.
     */
    @Override
    public int compareTo(ModelInstanceIO o) {
        return instanceName.compareTo(o.instanceName);
    }

    public final String getInstanceName() {
        return instanceName;
    }

    public final void setInstancedFromModel(String fromModel) {
        this.instancedFromModel = fromModel;
    }

    public final String getInstancedFromModel() {
        return instancedFromModel;
    }

    public final void setInstancedFromInstance(String fromInstance) {
        this.instancedFromInstance = fromInstance;
    }

    public final String getInstancedFromInstance() {
        return instancedFromInstance;
    }

    public final void setTransform(Transform transform) {
        this.transform = transform;
    }

    public final Transform getTransform() {
        return transform;
    }

    /**
     * A model-created instance records its model's ID, one copied from another instance records
     * that source's name, and the transform is read into a new Transform object.
     */
    protected static ModelInstanceIO create(ModelInstance modelInstance) {
        ModelInstanceIO xmlInstance = new ModelInstanceIO(modelInstance.getInstanceName());
        if (modelInstance.isCreatedFromModel()) {
            xmlInstance.instancedFromModel = modelInstance.getFromModel().getID();
        } else if (modelInstance.isCreatedFromInstance()) {
            xmlInstance.instancedFromInstance = modelInstance.getFromInstance().getInstanceName();
        }

        Transform transform = modelInstance.getTransform(new Transform());
        xmlInstance.transform = transform;

        return xmlInstance;
    }

    /**
     * A source instance name takes priority over a model ID. That source must already be in the
     * world, so during loading a description has to come after the one it copies. If the source is
     * missing, the name is logged and null is returned, which WorldIO.load skips.
     */
    public final ModelInstance instanciate(World world) {
        ModelInstance instance = new ModelInstance(instanceName);

        if (instancedFromInstance != null) {
            ModelInstance instanceFrom = world.getInstance(instancedFromInstance);
            if (instanceFrom == null) {
                Log.printf("Instance not found: %s\n", instancedFromInstance);
                return null;
            }
            instance.instanciate(instanceFrom);
        } else {
            ModelLibrary modelLibrary = world.assets.models;

            AsyncModel asyncModel = modelLibrary.get(instancedFromModel);
            if (asyncModel == null) {
                Log.printf("Model not found: %s\n", instancedFromModel);
                return null;
            }
            instance.instanciate(asyncModel);
        }

        // The transform is applied to the new instance's model only after instantiation; null
        // leaves the model as instantiated.
        if (transform != null) {
            instance.getModel().transform(transform);
        }

        return instance;
    }
}
