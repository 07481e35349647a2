/*
 * Holds a storable form of a world: its name, a list of instance descriptions and lists of linked
 * library names. One constructor captures an existing World instance by instance. load does the
 * reverse, building a fresh World from the descriptions in list order. sort puts the instances and
 * each library list in alphabetical order.
 */
package com.ixledex.tutorial.util;

import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.util.Array;

import java.util.Collections;
import java.util.Objects;

public final class WorldIO implements Comparable<WorldIO> {

    private String name;

    private final Array<ModelInstanceIO> modelInstances;
    private final Array<String> modelLibraries;
    private final Array<String> textureLibraries;
    private final Array<String> splineLibraries;
    private final Array<String> animGraphLibraries;
    private final Array<String> materialGraphLibraries;

    public WorldIO() {
        modelInstances = new Array<>();
        modelLibraries = new Array<>();
        textureLibraries = new Array<>();
        splineLibraries = new Array<>();
        animGraphLibraries = new Array<>();
        materialGraphLibraries = new Array<>();
    }

    /**
     * Only the name and the instances are captured; the library lists stay empty.
     */
    public WorldIO(World world) {
        this();

        name = world.getName();
        for (ModelInstance instance : world.instancesIterator()) {
            ModelInstanceIO modelInstance = ModelInstanceIO.create(instance);
            modelInstances.add(modelInstance);
        }
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public int compareTo(WorldIO o) {
        return this.name.compareTo(o.name);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Array<ModelInstanceIO> getModelInstances() {
        return modelInstances;
    }

    /**
     * Returns the first match; Objects.equals lets a null name match a description with a null
     * name.
     */
    public final ModelInstanceIO getModelInstance(String name) {
        for (ModelInstanceIO instance : modelInstances) {
            if (Objects.equals(name, instance.getInstanceName())) {
                return instance;
            }
        }
        return null;
    }

    public final Array<String> getModelLibraries() {
        return modelLibraries;
    }

    public final Array<String> getTextureLibraries() {
        return textureLibraries;
    }

    public final Array<String> getSplineLibraries() {
        return splineLibraries;
    }

    public final Array<String> getAnimGraphLibraries() {
        return animGraphLibraries;
    }

    public final Array<String> getMaterialGraphLibraries() {
        return materialGraphLibraries;
    }

    /**
     * Names are appended as given, so linking a library twice keeps two entries.
     */
    public final void linkModelLibrary(String name) {
        modelLibraries.add(name);
    }

    public final void linkTextureLibrary(String name) {
        textureLibraries.add(name);
    }

    public final void linkSplineLibrary(String name) {
        splineLibraries.add(name);
    }

    public final void linkAnimGraphLibrary(String name) {
        animGraphLibraries.add(name);
    }

    public final void linkMaterialGraphLibrary(String name) {
        materialGraphLibraries.add(name);
    }

    /**
     * Descriptions that fail to resolve are skipped. World.addInstance throws
     * IllegalArgumentException for a null, empty or already used name, so duplicate names abort
     * the load.
     */
    public final World load(AssetManager assets) {
        World world = new World(assets);
        world.setName(name);

        for (ModelInstanceIO xmlInstance : modelInstances) {
            ModelInstance instance = xmlInstance.instanciate(world);
            if (instance != null) {
                world.addInstance(instance);
            }
        }

        // update world instances
        world.update(0L, null);

        // The update(0L, null) call has no frustum, so it culls nothing. It only advances each
        // instance by 0 ms and copies the instances into the world's sorted render list.
        return world;
    }

    /**
     * Sorting changes the order load instantiates in, so a copied instance resolves only if its
     * source still sorts before it.
     */
    public final void sort() {
        Collections.sort(modelInstances);
        Collections.sort(modelLibraries);
        Collections.sort(textureLibraries);
        Collections.sort(splineLibraries);
        Collections.sort(animGraphLibraries);
        Collections.sort(materialGraphLibraries);
    }

}
