// Stand-in for the IxleDex engine, which is not available: the maps of a surface, one per type.
package com.ixledex.material;

import java.util.EnumMap;

public class MapList {
	private final EnumMap<Map.MapType, Map> maps = new EnumMap<>(Map.MapType.class);

	public Map get(Map.MapType type) {
		return maps.get(type);
	}

	public void put(Map map) {
		if (map != null)
			maps.put(map.getType(), map);
	}
}
