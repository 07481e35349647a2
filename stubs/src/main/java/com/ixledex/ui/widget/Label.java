// Stand-in for the IxleDex engine, which is not available: a text widget with colours (normal, pointer over, pressed) that fires its action listeners when clicked.
package com.ixledex.ui.widget;

import com.ixledex.io.event.ActionEvent;
import com.ixledex.io.event.ActionListener;
import com.ixledex.math.Color4;

import java.util.ArrayList;

public class Label extends Widget {
	String text = "";
	Color4 color = Color4.white;
	Color4 colorOver;
	Color4 colorPress;
	int fontSize;
	private final ArrayList<ActionListener> actionListeners = new ArrayList<>();

	public Label() {
	}

	public Label(String text) {
		setText(text);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setColor(Color4 color) {
		this.color = color;
	}

	public void setColorOver(Color4 color) {
		this.colorOver = color;
	}

	public void setColorPress(Color4 color) {
		this.colorPress = color;
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	Color4 shownColor(boolean live, boolean over, boolean down) {
		if(!live)
			return GREY;
		if(down && over && colorPress != null)
			return colorPress;
		if(over && colorOver != null)
			return colorOver;
		return color == null ? Color4.white : color;
	}

	@Override
	int prefWidth() {
		return textWidth(text);
	}

	@Override
	int prefHeight() {
		return textHeight(text);
	}

	@Override
	void draw() {
		text(text, ax, ay + ah, shownColor(live, mouseOver, pressed));
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		ActionEvent e = new ActionEvent();
		for(ActionListener l : new ArrayList<>(actionListeners))
			l.actionPerformed(e);
	}
}
