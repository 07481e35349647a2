// Stand-in for the IxleDex engine, which is not available: the keyboard and pointer state of the current frame, AWT key codes, buttons 0 left, 1 middle, 2 right.
package com.ixledex.io.input;

import com.ixledex.math.Point;

public interface IInput {
	int isKeyClicked(int keyCode);

	float isKeyPressed(int keyCode);

	int isButtonClicked(int button);

	float isButtonPressed(int button);

	Point getPointer();

	Point getPointerDrag(int button);
}
