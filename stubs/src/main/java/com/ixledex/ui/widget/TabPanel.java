// Stand-in for the IxleDex engine, which is not available: a row of tab titles over the selected tab's contents; a click on an enabled title selects its tab.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.math.Color4;

import java.util.ArrayList;

public class TabPanel extends Widget {
	private static final int GAP = 2 * StandIn.CHAR_WIDTH;
	private final ArrayList<Widget> contents = new ArrayList<>();
	private final ArrayList<String> titles = new ArrayList<>();
	private final ArrayList<Boolean> tabEnabled = new ArrayList<>();
	private int selected = -1;

	public TabPanel() {
	}

	public void addTab(Widget contents, String title) {
		this.contents.add(contents);
		titles.add(title == null ? "" : title);
		tabEnabled.add(true);
		if(contents != null)
			contents.parent = this;
		if(selected < 0)
			selected = 0;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public String getTabTitle(int index) {
		return titles.get(index);
	}

	public int getTabSelectedIndex() {
		return selected;
	}

	public void setTabEnabled(int index, boolean enabled) {
		tabEnabled.set(index, enabled);
	}

	private Widget selectedContents() {
		return selected >= 0 ? contents.get(selected) : null;
	}

	@Override
	ArrayList<Widget> children() {
		ArrayList<Widget> list = new ArrayList<>();
		for(Widget c : contents)
			if(c != null)
				list.add(c);
		return list;
	}

	@Override
	ArrayList<Widget> visibleParts() {
		ArrayList<Widget> list = new ArrayList<>();
		if(selectedContents() != null)
			list.add(selectedContents());
		return list;
	}

	private int titleX(int index) {
		int x = ax;
		for(int i = 0; i < index; i++)
			x += textWidth(titles.get(i)) + GAP;
		return x;
	}

	@Override
	int prefWidth() {
		int w = titleX(titles.size()) - ax;
		for(Widget c : children())
			w = Math.max(w, c.outWidth());
		return w;
	}

	@Override
	int prefHeight() {
		int h = 0;
		for(Widget c : children())
			h = Math.max(h, c.outHeight());
		return StandIn.LINE_HEIGHT + h;
	}

	@Override
	void layoutChildren() {
		Widget c = selectedContents();
		if(c != null)
			place(c, ax, ay, aw, Math.max(0, ah - StandIn.LINE_HEIGHT));
	}

	@Override
	void draw() {
		for(int i = 0; i < titles.size(); i++) {
			Color4 color = !live || !tabEnabled.get(i) ? GREY : i == selected ? Color4.green : Color4.white;
			text(titles.get(i), titleX(i), ay + ah, color);
		}
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		if(py < ay + ah - StandIn.LINE_HEIGHT)
			return;
		for(int i = 0; i < titles.size(); i++) {
			int x = titleX(i);
			if(px >= x && px < x + textWidth(titles.get(i)) + GAP) {
				if(tabEnabled.get(i) && i != selected) {
					selected = i;
					fireChange();
				}
				return;
			}
		}
	}
}
