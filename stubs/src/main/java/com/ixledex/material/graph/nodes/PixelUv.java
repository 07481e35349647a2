// Stand-in for the IxleDex engine, which is not available: the material graph node giving the pixel's texture coordinate.
package com.ixledex.material.graph.nodes;

import com.ixledex.material.graph.Node;

public class PixelUv extends Node {
	@Override
	public String toGlsl() {
		return "vUv";
	}
}
