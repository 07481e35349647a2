// Stand-in for the IxleDex engine, which is not available: a named material holding its default and named surfaces.
package com.ixledex.material;

import java.util.LinkedHashMap;

public class Material {
	private final String name;
	private final boolean flag;
	private final SurfaceStandard surfaceDefault = new SurfaceStandard();
	private final LinkedHashMap<String, Surface> surfaces = new LinkedHashMap<>();

	public Material(String name, boolean flag) {
		this.name = name;
		this.flag = flag;
	}

	public Object getKey() {
		return name;
	}

	public SurfaceStandard getSurfaceDefault() {
		return surfaceDefault;
	}

	public void addSurface(String name, Surface surface) {
		surfaces.put(name, surface);
	}
}
