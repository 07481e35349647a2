// Stand-in for the IxleDex engine, which is not available: a material surface holding its shader and maps.
package com.ixledex.material;

public class Surface {
	private MaterialShader shader;
	private final MapList mapList = new MapList();

	public void setShader(MaterialShader shader) {
		this.shader = shader;
	}

	public MapList getMapList() {
		return mapList;
	}
}
