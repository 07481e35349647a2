// Stand-in for the IxleDex engine, which is not available: the UI's side inside the widget package: lays out a widget tree, runs its animators, dispatches pointer and key events, draws it.
package com.ixledex.ui.widget;

import com.ixledex.io.event.KeyEvent;
import com.ixledex.ui.UI;
import com.ixledex.ui.anim.Cycler;

import java.util.ArrayList;

public final class WidgetHost {
	public static final int MOVE = 0, PRESS = 1, RELEASE = 2, KEY_DOWN = 3, KEY_UP = 4, KEY_TYPED = 5;
	private static final int FAR = 1 << 29;

	private final UI ui;
	private final ArrayList<Widget> order = new ArrayList<>();
	private final ArrayList<Widget> hoverChain = new ArrayList<>();
	private Widget root, hovered, pressed;
	private TextField focus;
	private int width, height;
	private int px = -FAR, py = -FAR;

	public WidgetHost(UI ui) {
		this.ui = ui;
	}

	public void layout(Widget root, int width, int height) {
		if(root != this.root)
			reset();
		this.root = root;
		this.width = width;
		this.height = height;
		if(root.forcedWidth < 0 && root.width <= 0 && root.forcedHeight < 0 && root.height <= 0)
			root.setBounds(0, 0, width, height);
		else
			root.layoutAt(0, 0, width, height);
		order.clear();
		ArrayList<Widget> popups = new ArrayList<>();
		int[] full = {-FAR, -FAR, FAR, FAR};
		collect(root, true, full, popups, false);
		for(int i = 0; i < popups.size(); i++) {
			Widget p = popups.get(i);
			collect(p, p.parent == null || p.parent.live, full, popups, true);
		}
	}

	private void reset() {
		for(Widget w : hoverChain)
			w.mouseOver = false;
		hoverChain.clear();
		hovered = null;
		if(pressed != null)
			pressed.pressed = false;
		pressed = null;
		if(focus != null)
			focus.focused = false;
		focus = null;
	}

	private void collect(Widget w, boolean live, int[] clip, ArrayList<Widget> popups, boolean force) {
		if(!w.visible)
			return;
		if(w.popupLayer && !force) {
			popups.add(w);
			return;
		}
		w.live = live && w.enabled;
		w.clip = clip;
		order.add(w);
		int[] inner = clip;
		if(w.clips())
			inner = new int[] {Math.max(clip[0], w.ax), Math.max(clip[1], w.ay), Math.min(clip[2], w.ax + w.aw), Math.min(clip[3], w.ay + w.ah)};
		for(Widget c : w.shown())
			collect(c, w.live, inner, popups, false);
	}

	private static boolean inClip(Widget w) {
		int[] c = w.clip;
		return w.ax < c[2] && w.ax + w.aw > c[0] && w.ay < c[3] && w.ay + w.ah > c[1];
	}

	public void render() {
		for(Widget w : new ArrayList<>(order))
			if(inClip(w))
				w.draw();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void tick(Widget root, long elapsedMillis) {
		for(Cycler c : new ArrayList<>(root.animators))
			c.update(root, elapsedMillis);
		for(Widget w : root.all())
			tick(w, elapsedMillis);
	}

	private Widget hit(int x, int y) {
		for(int i = order.size() - 1; i >= 0; i--) {
			Widget w = order.get(i);
			int[] c = w.clip;
			if(w.live && w.target() && w.contains(x, y) && x >= c[0] && x < c[2] && y >= c[1] && y < c[3])
				return w;
		}
		return null;
	}

	private void relayout() {
		if(root != null)
			layout(root, width, height);
	}

	public void event(Widget root, int type, int x, int y, int button, int keyCode, char keyChar) {
		if(root != this.root)
			layout(root, width, height);
		switch(type) {
		case MOVE:
			px = x;
			py = y;
			if(pressed != null) {
				pressed.drag(x, y);
				relayout();
			}
			hover();
			break;
		case PRESS:
			px = x;
			py = y;
			hover();
			press(x, y, button);
			break;
		case RELEASE:
			px = x;
			py = y;
			release(x, y);
			relayout();
			hover();
			break;
		default:
			key(type, keyCode, keyChar);
			break;
		}
		relayout();
	}

	private void hover() {
		Widget t = hit(px, py);
		if(t == hovered)
			return;
		for(Widget w : hoverChain)
			w.mouseOver = false;
		hoverChain.clear();
		Widget old = hovered;
		hovered = t;
		for(Widget w = t; w != null; w = w.parent) {
			w.mouseOver = true;
			hoverChain.add(w);
		}
		if(old != null)
			old.fireMouse(Widget.EXITED);
		if(t != null)
			t.fireMouse(Widget.ENTERED);
	}

	private void press(int x, int y, int button) {
		Widget t = hovered;
		closeOpen(root, t);
		if(button == java.awt.event.MouseEvent.BUTTON3) {
			for(Widget w = t; w != null; w = w.parent) {
				if(w.menuPopup != null) {
					w.menuPopup.show(x, y);
					break;
				}
			}
			return;
		}
		if(focus != null)
			focus.focused = false;
		focus = t instanceof TextField ? (TextField)t : null;
		if(focus != null)
			focus.focused = true;
		if(t == null)
			return;
		pressed = t;
		t.pressed = true;
		t.fireMouse(Widget.PRESSED);
		t.press(this, x, y);
	}

	private void release(int x, int y) {
		Widget p = pressed;
		pressed = null;
		if(p == null)
			return;
		p.pressed = false;
		p.fireMouse(Widget.RELEASED);
		p.release(x, y);
		relayout();
		if(hit(x, y) == p) {
			p.fireMouse(Widget.CLICKED);
			p.click(this, x, y);
		}
	}

	private static boolean within(Widget w, Widget ancestor) {
		for(Widget x = w; x != null; x = x.parent)
			if(x == ancestor)
				return true;
		return false;
	}

	private void closeOpen(Widget w, Widget keep) {
		if(w.isOpen() && !within(keep, w))
			w.close();
		for(Widget c : w.all())
			closeOpen(c, keep);
	}

	void closeMenus() {
		if(root != null)
			closeOpen(root, null);
	}

	private void key(int type, int keyCode, char keyChar) {
		Widget t = focus != null && focus.live && within(focus, root) ? focus : hovered != null && within(hovered, root) ? hovered : root;
		KeyEvent e = new KeyEvent(keyCode, keyChar);
		for(Widget w = t; w != null; w = w.parent) {
			boolean done = type == KEY_DOWN ? w.onKeyPressed(ui, e) : type == KEY_UP ? w.onKeyReleased(ui, e) : w.onKeyTyped(ui, e);
			if(done)
				break;
		}
	}
}
