// Stand-in for the IxleDex engine, which is not available: how a widget fills and sits in the cell its parent's layout gives it.
package com.ixledex.ui.widget;

import com.ixledex.font.Anchor;

public class Constraint {
	public boolean fillWidth;
	public boolean fillHeight;
	public float weightX;
	public float weightY;
	public Anchor anchor = Anchor.Center;

	Constraint() {
	}
}
