// Stand-in for the IxleDex engine, which is not available: a list of elements, one line each, where a click selects one.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.math.Color4;

import java.util.ArrayList;

public class List<T> extends Widget {
	final ArrayList<T> elements = new ArrayList<>();
	int selected = -1;
	int first = 0, rows = -1;

	public List() {
	}

	public void setElements(T[] elements) {
		this.elements.clear();
		if(elements != null)
			for(T e : elements)
				this.elements.add(e);
		selected = -1;
		first = 0;
	}

	int shownRows() {
		int n = Math.max(0, elements.size() - first);
		return rows >= 0 ? Math.min(rows, n) : n;
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	@Override
	int prefWidth() {
		int w = StandIn.CHAR_WIDTH;
		for(T e : elements)
			w = Math.max(w, textWidth(str(e)));
		return w;
	}

	@Override
	int prefHeight() {
		return Math.max(1, shownRows()) * StandIn.LINE_HEIGHT;
	}

	@Override
	void draw() {
		int n = shownRows();
		for(int r = 0; r < n; r++) {
			int i = first + r;
			text(str(elements.get(i)), ax, ay + ah - r * StandIn.LINE_HEIGHT, !live ? GREY : i == selected ? Color4.green : Color4.white);
		}
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		int r = (ay + ah - 1 - py) / StandIn.LINE_HEIGHT;
		if(py < ay + ah && r >= 0 && r < shownRows())
			picked(first + r);
	}

	void picked(int index) {
		if(index == selected)
			return;
		selected = index;
		fireChange();
	}
}
