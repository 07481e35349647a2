// Stand-in for the IxleDex engine, which is not available: a key event (AWT key code, and the character for typed keys).
package com.ixledex.io.event;

public class KeyEvent {
	private final int keyCode;
	private final char keyChar;

	public KeyEvent(int keyCode, char keyChar) {
		this.keyCode = keyCode;
		this.keyChar = keyChar;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getKeyChar() {
		return keyChar;
	}
}
