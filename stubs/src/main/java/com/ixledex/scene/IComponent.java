// Stand-in for the IxleDex engine, which is not available: the AWT canvas a scene is shown on.
package com.ixledex.scene;

import com.ixledex.math.Size;

import java.awt.Canvas;

public interface IComponent {
	Canvas getAwtCanvas();

	Size getSize();

	void requestFocus();
}
