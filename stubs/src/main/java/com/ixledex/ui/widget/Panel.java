// Stand-in for the IxleDex engine, which is not available: a container of widgets, placed by their locations or by a linear layout.
package com.ixledex.ui.widget;

import java.util.ArrayList;

public class Panel extends Widget {
	final ArrayList<Widget> widgets = new ArrayList<>();
	private LinearLayout layout;
	private boolean accurateMouseOver = true;
	boolean stacked;

	public Panel() {
	}

	public void add(Widget widget) {
		widget.parent = this;
		widgets.add(widget);
	}

	public void removeAll() {
		widgets.clear();
	}

	public int getNumWidgets() {
		return widgets.size();
	}

	public Widget getWidget(int index) {
		return widgets.get(index);
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public void setAccurateMouseOver(boolean accurateMouseOver) {
		this.accurateMouseOver = accurateMouseOver;
	}

	@Override
	ArrayList<Widget> children() {
		return new ArrayList<>(widgets);
	}

	@Override
	int prefWidth() {
		ArrayList<Widget> parts = visibleParts();
		if(layout != null)
			return layout.prefWidth(parts);
		int w = 0;
		for(Widget c : parts)
			w = stacked ? Math.max(w, c.outWidth()) : Math.max(w, Math.max(0, c.x) + c.outWidth());
		return w;
	}

	@Override
	int prefHeight() {
		ArrayList<Widget> parts = visibleParts();
		if(layout != null)
			return layout.prefHeight(parts);
		int h = 0;
		for(Widget c : parts)
			h = stacked ? h + c.outHeight() : Math.max(h, Math.max(0, c.y) + c.outHeight());
		return h;
	}

	@Override
	void layoutChildren() {
		if(layout != null) {
			layout.layout(visibleParts(), ax, ay, aw, ah);
		} else if(stacked) {
			int top = ay + ah;
			for(Widget c : visibleParts()) {
				int h = c.outHeight();
				top -= h;
				c.setBounds(ax, top, c.outWidth(), h);
			}
		} else {
			super.layoutChildren();
		}
	}

	@Override
	boolean target() {
		return !accurateMouseOver;
	}
}
