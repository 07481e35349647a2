// Stand-in for the IxleDex engine, which is not available: a piece of mesh geometry and the key of its material.
package com.ixledex.model;

public class GeometryData {
	private Object materialKey;

	public void setMaterialKey(Object materialKey) {
		this.materialKey = materialKey;
	}
}
