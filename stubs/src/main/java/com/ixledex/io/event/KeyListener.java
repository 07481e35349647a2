// Stand-in for the IxleDex engine, which is not available: listener of key presses, releases and typed characters on a widget.
package com.ixledex.io.event;

public interface KeyListener {
	boolean keyPressed(KeyEvent e);

	boolean keyReleased(KeyEvent e);

	boolean keyTyped(KeyEvent e);
}
