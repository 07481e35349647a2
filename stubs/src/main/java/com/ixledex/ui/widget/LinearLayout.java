// Stand-in for the IxleDex engine, which is not available: stacks a panel's children along its orientation, sharing extra room by their constraint weights.
package com.ixledex.ui.widget;

import java.util.ArrayList;

public class LinearLayout {
	private final Orientation orientation;

	public LinearLayout(Orientation orientation) {
		this.orientation = orientation;
	}

	int prefWidth(ArrayList<Widget> children) {
		int w = 0;
		for(Widget c : children)
			w = orientation == Orientation.horizontal ? w + c.outWidth() : Math.max(w, c.outWidth());
		return w;
	}

	int prefHeight(ArrayList<Widget> children) {
		int h = 0;
		for(Widget c : children)
			h = orientation == Orientation.horizontal ? Math.max(h, c.outHeight()) : h + c.outHeight();
		return h;
	}

	void layout(ArrayList<Widget> children, int x, int y, int w, int h) {
		boolean horizontal = orientation == Orientation.horizontal;
		int total = 0;
		float weights = 0;
		for(Widget c : children) {
			total += horizontal ? c.outWidth() : c.outHeight();
			weights += horizontal ? c.getConstraint().weightX : c.getConstraint().weightY;
		}
		int extra = (horizontal ? w : h) - total;
		int pos = 0;
		for(Widget c : children) {
			int size = horizontal ? c.outWidth() : c.outHeight();
			if(extra > 0 && weights > 0)
				size += Math.round(extra * (horizontal ? c.getConstraint().weightX : c.getConstraint().weightY) / weights);
			if(horizontal)
				Widget.place(c, x + pos, y, size, h);
			else if(orientation == Orientation.verticalDown)
				Widget.place(c, x, y + h - pos - size, w, size);
			else
				Widget.place(c, x, y + pos, w, size);
			pos += size;
		}
	}
}
