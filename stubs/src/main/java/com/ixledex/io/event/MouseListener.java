// Stand-in for the IxleDex engine, which is not available: listener of the pointer entering, leaving, pressing, releasing and clicking a widget.
package com.ixledex.io.event;

public interface MouseListener {
	void mouseEntered(MouseEvent e);

	void mouseExited(MouseEvent e);

	boolean mousePressed(MouseEvent e);

	boolean mouseReleased(MouseEvent e);

	boolean mouseClicked(MouseEvent e);
}
