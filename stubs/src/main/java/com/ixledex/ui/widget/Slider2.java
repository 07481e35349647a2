// Stand-in for the IxleDex engine, which is not available: the second slider kind, behaving as the plain slider.
package com.ixledex.ui.widget;

public class Slider2 extends Slider {
	public Slider2() {
	}
}
