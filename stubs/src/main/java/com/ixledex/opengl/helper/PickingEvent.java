// Stand-in for the IxleDex engine, which is not available: what started a picking pass.
package com.ixledex.opengl.helper;

public enum PickingEvent {
	LeftClick
}
