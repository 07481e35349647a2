// Stand-in for the IxleDex engine, which is not available: the event a widget or radio group sends when its state changes.
package com.ixledex.io.event;

public class ChangeEvent {
	public ChangeEvent() {
	}
}
