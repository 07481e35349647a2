// Stand-in for the IxleDex engine, which is not available: listener told when a widget is activated (a click on a label).
package com.ixledex.io.event;

public interface ActionListener {
	void actionPerformed(ActionEvent e);
}
