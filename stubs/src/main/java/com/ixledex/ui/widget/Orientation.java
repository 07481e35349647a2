// Stand-in for the IxleDex engine, which is not available: direction of a linear layout or slider (vertical stacks bottom-up, verticalDown top-down).
package com.ixledex.ui.widget;

public enum Orientation {
	horizontal,
	vertical,
	verticalDown
}
