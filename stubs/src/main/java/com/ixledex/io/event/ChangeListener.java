// Stand-in for the IxleDex engine, which is not available: listener told when a widget's state (selection, value, tab) changes.
package com.ixledex.io.event;

public interface ChangeListener {
	void stateChanged(ChangeEvent e);
}
