// Stand-in for the IxleDex engine, which is not available: a radio button drawn as "(o) text"; a click selects it and its radio group keeps one selected.
package com.ixledex.ui.widget;

public class RadioButton extends CheckBox {
	RadioGroup group;

	public RadioButton() {
	}

	public RadioButton(Label additional) {
		super(additional);
	}

	@Override
	public void setSelected(boolean selected) {
		if(this.selected == selected)
			return;
		this.selected = selected;
		fireChange();
		if(group != null)
			group.changed(this, selected);
	}

	@Override
	String mark() {
		return selected ? "(o) " : "( ) ";
	}

	@Override
	void click(WidgetHost host, int px, int py) {
		setSelected(true);
	}
}
