// Stand-in for the IxleDex engine, which is not available: a node of a material graph, with its connected inputs.
package com.ixledex.material.graph;

import java.util.ArrayList;
import java.util.List;

public abstract class Node {
	private final List<Node> inputs = new ArrayList<>();

	public void connect(int input, Node node) {
		while (inputs.size() <= input)
			inputs.add(null);
		inputs.set(input, node);
	}

	public Node getInput(int input) {
		return input < inputs.size() ? inputs.get(input) : null;
	}

	public abstract String toGlsl();
}
