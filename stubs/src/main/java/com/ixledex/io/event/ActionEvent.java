// Stand-in for the IxleDex engine, which is not available: the event a widget sends to its action listeners.
package com.ixledex.io.event;

public class ActionEvent {
	public ActionEvent() {
	}
}
