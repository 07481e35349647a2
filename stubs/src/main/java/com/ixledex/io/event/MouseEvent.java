// Stand-in for the IxleDex engine, which is not available: a pointer event on a widget.
package com.ixledex.io.event;

public class MouseEvent {
	public MouseEvent() {
	}
}
