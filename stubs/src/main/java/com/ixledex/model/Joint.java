// Stand-in for the IxleDex engine, which is not available: a named joint of a skeleton and the index of its parent.
package com.ixledex.model;

public class Joint {
	String name;
	int parent = -1;

	public String getName() {
		return name;
	}

	public int getParent() {
		return parent;
	}
}
