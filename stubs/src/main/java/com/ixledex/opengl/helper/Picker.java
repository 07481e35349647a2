// Stand-in for the IxleDex engine, which is not available: a picking service added to a scene view; a left click runs its pass, which finds nothing since no pixels are drawn.
package com.ixledex.opengl.helper;

import com.ixledex.math.Area;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.SceneView;

import java.util.HashSet;

public abstract class Picker {
	public abstract boolean pickEvent(IGLApi glApi, PickingEvent mode, Area region);

	public abstract void pickMissed(IGLApi glApi, PickingEvent mode, Area region);

	public abstract void processPicked(IGLApi glApi, PickingEvent mode, Area region, Object pickedSingle, HashSet<Object> selection);

	public abstract void renderObjects(IGLApi glApi, SceneView sceneView);

	public int getColorId(Object object) {
		return System.identityHashCode(object) << 8 | 255;
	}
}
