// Stand-in for the IxleDex engine, which is not available: a mesh and its geometries.
package com.ixledex.model;

import com.ixledex.util.Array;

public class Mesh {
	private final Array<GeometryData> geometries = new Array<>();

	public Array<GeometryData> getGeometries() {
		return geometries;
	}
}
