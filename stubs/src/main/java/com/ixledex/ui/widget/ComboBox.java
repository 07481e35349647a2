// Stand-in for the IxleDex engine, which is not available: shows its selected element and a "v" drop-down mark; a click opens a popup list of elements where a click selects one.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.math.Color4;

import java.util.ArrayList;

public class ComboBox<T> extends Widget {
	private final List<T> popup = new List<T>() {
		@Override
		void picked(int index) {
			open = false;
			select(index);
		}
	};
	private int selected = -1;
	private int numVisible = 8;
	private boolean open;

	public ComboBox() {
		popup.parent = this;
		popup.popupLayer = true;
	}

	@SuppressWarnings("unchecked")
	public void setElements(Object elements) {
		ArrayList<T> list = popup.elements;
		list.clear();
		if(elements instanceof Object[]) {
			for(Object e : (Object[])elements)
				list.add((T)e);
		} else if(elements instanceof Iterable) {
			for(Object e : (Iterable<?>)elements)
				list.add((T)e);
		}
		selected = list.isEmpty() ? -1 : 0;
		popup.selected = selected;
		open = false;
	}

	public T getSelectedElement() {
		return selected >= 0 && selected < popup.elements.size() ? popup.elements.get(selected) : null;
	}

	public void setSelectedElement(T element) {
		int index = -1;
		for(int i = 0; i < popup.elements.size() && index < 0; i++) {
			T e = popup.elements.get(i);
			if(e == element || (e != null && e.equals(element)))
				index = i;
		}
		select(index);
	}

	public void setNumVisiblePopupElements(int numVisible) {
		this.numVisible = numVisible;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	private void select(int index) {
		popup.selected = index;
		if(index == selected)
			return;
		selected = index;
		fireChange();
	}

	@Override
	ArrayList<Widget> visibleParts() {
		ArrayList<Widget> list = new ArrayList<>();
		if(open)
			list.add(popup);
		return list;
	}

	@Override
	int prefWidth() {
		int w = 4 * StandIn.CHAR_WIDTH;
		for(T e : popup.elements)
			w = Math.max(w, textWidth(List.str(e)));
		return w + 2 * StandIn.CHAR_WIDTH;
	}

	@Override
	int prefHeight() {
		return StandIn.LINE_HEIGHT;
	}

	@Override
	void layoutChildren() {
		if(!open)
			return;
		int n = popup.elements.size();
		popup.rows = numVisible > 0 ? numVisible : n;
		popup.first = Math.max(0, Math.min(n - popup.rows, selected - popup.rows + 1));
		int h = popup.outHeight();
		popup.setBounds(ax, ay - h, Math.max(aw, popup.outWidth()), h);
	}

	@Override
	void draw() {
		T e = getSelectedElement();
		text((e == null ? "" : List.str(e)) + " v", ax, ay + ah, live ? (mouseOver ? Color4.green : Color4.white) : GREY);
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		open = !open && !popup.elements.isEmpty();
	}

	@Override
	boolean isOpen() {
		return open;
	}

	@Override
	void close() {
		open = false;
	}
}
