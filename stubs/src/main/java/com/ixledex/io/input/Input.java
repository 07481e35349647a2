// Stand-in for the IxleDex engine, which is not available: input fed by AWT key and mouse events (or directly), consumed once per frame by nextFrame.
package com.ixledex.io.input;

import com.ixledex.math.Point;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Input implements IInput, KeyListener, MouseListener, MouseMotionListener {
	private static final int BUTTONS = 3;

	private final Set<Integer> keysDown = new HashSet<>();
	private final Set<Integer> keysPressedSinceFrame = new HashSet<>();
	private final Map<Integer, Integer> keyClicksSinceFrame = new HashMap<>();
	private Set<Integer> frameKeysPressed = new HashSet<>();
	private Map<Integer, Integer> frameKeyClicks = new HashMap<>();

	private final boolean[] buttonsDown = new boolean[BUTTONS];
	private final boolean[] buttonsPressedSinceFrame = new boolean[BUTTONS];
	private final int[] buttonClicksSinceFrame = new int[BUTTONS];
	private final boolean[] frameButtonsPressed = new boolean[BUTTONS];
	private final int[] frameButtonClicks = new int[BUTTONS];
	private final Point[] dragSinceFrame = new Point[BUTTONS];
	private final Point[] frameDrag = new Point[BUTTONS];

	private final Point pointer = new Point(0, 0);
	private final Point framePointer = new Point(0, 0);

	public Input() {
		for (int i = 0; i < BUTTONS; i++) {
			dragSinceFrame[i] = new Point(0, 0);
			frameDrag[i] = new Point(0, 0);
		}
	}

	public synchronized void keyPressed(int awtCode) {
		if (keysDown.add(awtCode)) {
			keysPressedSinceFrame.add(awtCode);
			keyClicksSinceFrame.merge(awtCode, 1, Integer::sum);
		}
	}

	public synchronized void keyReleased(int awtCode) {
		keysDown.remove(awtCode);
	}

	public synchronized void nextFrame() {
		frameKeysPressed = new HashSet<>(keysDown);
		frameKeysPressed.addAll(keysPressedSinceFrame);
		keysPressedSinceFrame.clear();
		frameKeyClicks = new HashMap<>(keyClicksSinceFrame);
		keyClicksSinceFrame.clear();
		for (int i = 0; i < BUTTONS; i++) {
			frameButtonsPressed[i] = buttonsDown[i] || buttonsPressedSinceFrame[i];
			buttonsPressedSinceFrame[i] = false;
			frameButtonClicks[i] = buttonClicksSinceFrame[i];
			buttonClicksSinceFrame[i] = 0;
			frameDrag[i].x = dragSinceFrame[i].x;
			frameDrag[i].y = dragSinceFrame[i].y;
			dragSinceFrame[i].x = 0;
			dragSinceFrame[i].y = 0;
		}
		framePointer.x = pointer.x;
		framePointer.y = pointer.y;
	}

	@Override
	public synchronized int isKeyClicked(int keyCode) {
		return frameKeyClicks.getOrDefault(keyCode, 0);
	}

	@Override
	public synchronized float isKeyPressed(int keyCode) {
		return frameKeysPressed.contains(keyCode) ? 1f : 0f;
	}

	@Override
	public synchronized int isButtonClicked(int button) {
		return button >= 0 && button < BUTTONS ? frameButtonClicks[button] : 0;
	}

	@Override
	public synchronized float isButtonPressed(int button) {
		return button >= 0 && button < BUTTONS && frameButtonsPressed[button] ? 1f : 0f;
	}

	@Override
	public synchronized Point getPointer() {
		return framePointer;
	}

	@Override
	public synchronized Point getPointerDrag(int button) {
		return button >= 0 && button < BUTTONS ? frameDrag[button] : new Point(0, 0);
	}

	private static int button(MouseEvent e) {
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			return 0;
		case MouseEvent.BUTTON2:
			return 1;
		case MouseEvent.BUTTON3:
			return 2;
		default:
			return -1;
		}
	}

	private void movePointer(int x, int y) {
		for (int i = 0; i < BUTTONS; i++) {
			if (buttonsDown[i]) {
				dragSinceFrame[i].x += x - pointer.x;
				dragSinceFrame[i].y += y - pointer.y;
			}
		}
		pointer.x = x;
		pointer.y = y;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		keyPressed(e.getKeyCode());
	}

	@Override
	public void keyReleased(KeyEvent e) {
		keyReleased(e.getKeyCode());
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public synchronized void mousePressed(MouseEvent e) {
		movePointer(e.getX(), e.getY());
		int b = button(e);
		if (b >= 0) {
			buttonsDown[b] = true;
			buttonsPressedSinceFrame[b] = true;
			buttonClicksSinceFrame[b]++;
		}
	}

	@Override
	public synchronized void mouseReleased(MouseEvent e) {
		movePointer(e.getX(), e.getY());
		int b = button(e);
		if (b >= 0) {
			buttonsDown[b] = false;
		}
	}

	@Override
	public synchronized void mouseDragged(MouseEvent e) {
		movePointer(e.getX(), e.getY());
	}

	@Override
	public synchronized void mouseMoved(MouseEvent e) {
		movePointer(e.getX(), e.getY());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
