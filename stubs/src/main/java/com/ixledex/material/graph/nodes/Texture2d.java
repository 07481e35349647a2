// Stand-in for the IxleDex engine, which is not available: the material graph node sampling a surface map at a coordinate.
package com.ixledex.material.graph.nodes;

import com.ixledex.material.Map;
import com.ixledex.material.graph.Node;

public class Texture2d extends Node {
	private final Map.MapType mapType;

	public Texture2d(Map.MapType mapType, Node uv) {
		this.mapType = mapType;
		connect(0, uv);
	}

	@Override
	public String toGlsl() {
		Node uv = getInput(0);
		return "texture2D(" + mapType.name() + ", " + (uv == null ? "vUv" : uv.toGlsl()) + ")";
	}
}
