// Stand-in for the IxleDex engine, which is not available: a check box drawn as "[x] text" after its label, toggled by a click, firing its change listeners.
package com.ixledex.ui.widget;

import com.ixledex.io.event.ChangeListener;
import com.ixledex.math.Color4;

public class CheckBox extends Widget {
	Label additional;
	boolean selected;
	String checkStyle;

	public CheckBox() {
	}

	public CheckBox(Label additional) {
		setAdditionalWidget(additional);
	}

	public void setAdditionalWidget(Label additional) {
		this.additional = additional;
	}

	public void setText(String text) {
		if(additional == null)
			additional = new Label();
		additional.setText(text);
	}

	public void setCheckStyle(String checkStyle) {
		this.checkStyle = checkStyle;
	}

	public void setSelected(boolean selected) {
		if(this.selected == selected)
			return;
		this.selected = selected;
		fireChange();
	}

	public boolean isSelected() {
		return selected;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	String mark() {
		return selected ? "[x] " : "[ ] ";
	}

	String shownText() {
		return mark() + (additional == null ? "" : additional.text);
	}

	@Override
	int prefWidth() {
		return textWidth(shownText());
	}

	@Override
	int prefHeight() {
		return textHeight(shownText());
	}

	@Override
	void draw() {
		Color4 c = additional == null ? (live ? Color4.white : GREY) : additional.shownColor(live, mouseOver, pressed);
		text(shownText(), ax, ay + ah, c);
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		setSelected(!selected);
	}
}
