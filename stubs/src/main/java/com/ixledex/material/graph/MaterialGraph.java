// Stand-in for the IxleDex engine, which is not available: a material graph holding the node that gives the fragment colour.
package com.ixledex.material.graph;

public class MaterialGraph {
	private Node fragColor;

	public void setFragColor(Node node) {
		this.fragColor = node;
	}

	public Node getFragColor() {
		return fragColor;
	}
}
