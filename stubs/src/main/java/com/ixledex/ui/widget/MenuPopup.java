// Stand-in for the IxleDex engine, which is not available: a column of menus that a right click on its widget shows at the pointer.
package com.ixledex.ui.widget;

public class MenuPopup extends Panel {
	boolean showing;
	private int px, py;

	public MenuPopup() {
		popupLayer = true;
		stacked = true;
	}

	void show(int x, int y) {
		showing = true;
		px = x;
		py = y;
	}

	@Override
	void layoutAt(int rx, int ry, int rw, int rh) {
		int h = outHeight();
		setBounds(px, py - h, outWidth(), h);
	}

	@Override
	boolean isOpen() {
		return showing;
	}

	@Override
	void close() {
		showing = false;
		for(Widget item : widgets)
			item.close();
	}
}
