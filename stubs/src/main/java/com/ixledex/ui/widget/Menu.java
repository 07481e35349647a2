// Stand-in for the IxleDex engine, which is not available: a menu entry; a click opens its items in a column (below a top menu, beside a sub-menu), or on a leaf fires its action and closes the menus.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;

import java.util.ArrayList;

public class Menu extends Label {
	private final Panel column = new Panel();
	private boolean open;

	public Menu(String text) {
		super(text);
		column.parent = this;
		column.popupLayer = true;
		column.stacked = true;
	}

	public void add(Widget item) {
		column.add(item);
	}

	public void addSeparator() {
		column.add(new Widget() {
			@Override
			int prefHeight() {
				return StandIn.LINE_HEIGHT / 2;
			}
		});
	}

	@Override
	ArrayList<Widget> children() {
		return column.children();
	}

	@Override
	ArrayList<Widget> visibleParts() {
		ArrayList<Widget> list = new ArrayList<>();
		if(open)
			list.add(column);
		return list;
	}

	@Override
	void layoutChildren() {
		if(!open)
			return;
		int w = column.outWidth(), h = column.outHeight();
		if(parent != null && parent.popupLayer)
			column.setBounds(ax + aw, ay + ah - h, w, h);
		else
			column.setBounds(ax, ay - h, w, h);
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		if(column.widgets.isEmpty()) {
			super.click(host, px, py);
			host.closeMenus();
			return;
		}
		boolean opening = !open;
		if(parent != null)
			for(Widget sibling : parent.children())
				if(sibling instanceof Menu)
					sibling.close();
		open = opening;
	}

	@Override
	boolean isOpen() {
		return open;
	}

	@Override
	void close() {
		open = false;
		for(Widget item : column.widgets)
			item.close();
	}
}
