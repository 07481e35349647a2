// Stand-in for the IxleDex engine, which is not available: a pane showing its contents from their top-left corner; what lies wholly outside it is not drawn.
package com.ixledex.ui.widget;

import java.util.ArrayList;

public class ScrollPane extends Widget {
	private Widget contents;

	public ScrollPane() {
	}

	public void setContents(Widget contents) {
		this.contents = contents;
		if(contents != null)
			contents.parent = this;
	}

	public void setMaxSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	@Override
	ArrayList<Widget> children() {
		ArrayList<Widget> list = new ArrayList<>();
		if(contents != null)
			list.add(contents);
		return list;
	}

	@Override
	int prefWidth() {
		return contents == null ? 0 : contents.outWidth();
	}

	@Override
	int prefHeight() {
		return contents == null ? 0 : contents.outHeight();
	}

	@Override
	void layoutChildren() {
		if(contents == null)
			return;
		Constraint k = contents.getConstraint();
		int w = k.fillWidth ? Math.max(aw, contents.outWidth()) : contents.outWidth();
		int h = k.fillHeight ? Math.max(ah, contents.outHeight()) : contents.outHeight();
		int x = w >= aw ? ax : ax + Math.round(fx(k.anchor) * (aw - w));
		int y = h >= ah ? ay + ah - h : ay + Math.round(fy(k.anchor) * (ah - h));
		contents.setBounds(x, y, w, h);
	}

	@Override
	boolean target() {
		return false;
	}

	@Override
	boolean clips() {
		return true;
	}
}
