// Stand-in for the IxleDex engine, which is not available: a texture map of a surface, by type.
package com.ixledex.material;

public class Map {
	public enum MapType {
		Diffuse
	}

	private final MapType type;

	private Map(MapType type) {
		this.type = type;
	}

	public MapType getType() {
		return type;
	}
}
