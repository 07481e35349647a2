// Stand-in for the IxleDex engine, which is not available: the materials of an asset manager.
package com.ixledex.model.asset;

import com.ixledex.material.Material;
import com.ixledex.util.Array;

public class MaterialLibrary {
	private final Array<Material> materials = new Array<>();

	public synchronized void add(Material material) {
		materials.add(material);
	}
}
