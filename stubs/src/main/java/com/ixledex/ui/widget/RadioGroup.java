// Stand-in for the IxleDex engine, which is not available: keeps one radio button of its group selected and tells its change listeners.
package com.ixledex.ui.widget;

import com.ixledex.io.event.ChangeEvent;
import com.ixledex.io.event.ChangeListener;

import java.util.ArrayList;

public class RadioGroup {
	private final ArrayList<RadioButton> buttons = new ArrayList<>();
	private final ArrayList<ChangeListener> listeners = new ArrayList<>();
	private RadioButton selected;

	public RadioGroup() {
	}

	public void add(RadioButton button) {
		buttons.add(button);
		button.group = this;
		if(button.isSelected())
			changed(button, true);
	}

	public RadioButton getSelected() {
		return selected;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	void changed(RadioButton button, boolean isSelected) {
		if(isSelected) {
			RadioButton old = selected;
			selected = button;
			if(old != null && old != button)
				old.setSelected(false);
			fire();
		} else if(selected == button) {
			selected = null;
			fire();
		}
	}

	private void fire() {
		ChangeEvent e = new ChangeEvent();
		for(ChangeListener l : new ArrayList<>(listeners))
			l.stateChanged(e);
	}
}
