// Stand-in for the IxleDex engine, which is not available: a node that visibility can cull, with its child nodes.
package com.ixledex.visibility;

public interface ICullableNode extends IBoundable {
	Iterable<? extends ICullableNode> getCullableNodes();

	boolean isVisible();

	void setVisible(boolean visible);

	boolean isCulled();

	void setCulled(boolean culled);
}
