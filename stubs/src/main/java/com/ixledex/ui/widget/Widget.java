// Stand-in for the IxleDex engine, which is not available: base of the widgets, holding id, location and anchors, size, flags, constraint, listeners, animators and the laid-out rectangle.
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.font.Anchor;
import com.ixledex.io.event.ChangeEvent;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.io.event.KeyEvent;
import com.ixledex.io.event.KeyListener;
import com.ixledex.io.event.MouseEvent;
import com.ixledex.io.event.MouseListener;
import com.ixledex.math.Color4;
import com.ixledex.ui.UI;
import com.ixledex.ui.anim.Cycler;

import java.util.ArrayList;

public class Widget {
	static final Color4 GREY = new Color4(0.5f, 0.5f, 0.5f, 1f);
	static final int ENTERED = 0, EXITED = 1, PRESSED = 2, RELEASED = 3, CLICKED = 4;

	String id;
	Widget parent;
	int x, y;
	Anchor locationAnchor = Anchor.BotLeft;
	Anchor locationRefAnchor = Anchor.BotLeft;
	Widget locationRef2;
	int width = -1, height = -1, forcedWidth = -1, forcedHeight = -1, maxWidth = -1, maxHeight = -1;
	boolean autoPack, visible = true, enabled = true, popupLayer;
	String style = "";
	MenuPopup menuPopup;
	private final Constraint constraint = new Constraint();
	final ArrayList<MouseListener> mouseListeners = new ArrayList<>();
	final ArrayList<KeyListener> keyListeners = new ArrayList<>();
	final ArrayList<ChangeListener> changeListeners = new ArrayList<>();
	final ArrayList<Cycler<?>> animators = new ArrayList<>();

	int ax, ay, aw, ah;
	int[] clip;
	boolean live = true, mouseOver, pressed;

	Widget() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public Widget find(String id) {
		if(id == null)
			return null;
		if(id.equals(this.id))
			return this;
		for(Widget w : all()) {
			Widget found = w.find(id);
			if(found != null)
				return found;
		}
		return null;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocationAnchor(Anchor anchor) {
		this.locationAnchor = anchor;
	}

	public void setLocationRefAnchor(Anchor anchor) {
		this.locationRefAnchor = anchor;
	}

	public void setLocationRef2(Widget ref) {
		this.locationRef2 = ref;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void forceSize(int width, int height) {
		this.forcedWidth = width;
		this.forcedHeight = height;
	}

	public void setAutoPack(boolean autoPack) {
		this.autoPack = autoPack;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isMouseOver() {
		return mouseOver;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public void setMenuPopup(MenuPopup menuPopup) {
		this.menuPopup = menuPopup;
		if(menuPopup != null)
			menuPopup.parent = this;
	}

	public void addAnimator(Cycler<?> animator) {
		animators.add(animator);
	}

	public void addMouseListener(MouseListener listener) {
		mouseListeners.add(listener);
	}

	public void addKeyListener(KeyListener listener) {
		keyListeners.add(listener);
	}

	protected boolean onKeyPressed(UI ui, KeyEvent e) {
		boolean done = false;
		for(KeyListener l : new ArrayList<>(keyListeners))
			done |= l.keyPressed(e);
		return done;
	}

	boolean onKeyReleased(UI ui, KeyEvent e) {
		boolean done = false;
		for(KeyListener l : new ArrayList<>(keyListeners))
			done |= l.keyReleased(e);
		return done;
	}

	boolean onKeyTyped(UI ui, KeyEvent e) {
		boolean done = false;
		for(KeyListener l : new ArrayList<>(keyListeners))
			done |= l.keyTyped(e);
		return done;
	}

	void fireMouse(int kind) {
		MouseEvent e = new MouseEvent();
		for(MouseListener l : new ArrayList<>(mouseListeners)) {
			switch(kind) {
			case ENTERED: l.mouseEntered(e); break;
			case EXITED: l.mouseExited(e); break;
			case PRESSED: l.mousePressed(e); break;
			case RELEASED: l.mouseReleased(e); break;
			default: l.mouseClicked(e); break;
			}
		}
	}

	void fireChange() {
		ChangeEvent e = new ChangeEvent();
		for(ChangeListener l : new ArrayList<>(changeListeners))
			l.stateChanged(e);
	}

	// structure: every child (find, animators, popups); visibleParts: the children laid out and drawn now
	ArrayList<Widget> children() {
		return new ArrayList<>();
	}

	ArrayList<Widget> visibleParts() {
		return children();
	}

	final ArrayList<Widget> all() {
		ArrayList<Widget> list = new ArrayList<>(children());
		if(menuPopup != null)
			list.add(menuPopup);
		return list;
	}

	final ArrayList<Widget> shown() {
		ArrayList<Widget> list = new ArrayList<>(visibleParts());
		if(menuPopup != null && menuPopup.showing)
			list.add(menuPopup);
		return list;
	}

	int prefWidth() {
		return 0;
	}

	int prefHeight() {
		return 0;
	}

	final int outWidth() {
		int w = forcedWidth >= 0 ? forcedWidth : (!autoPack && width > 0 ? width : prefWidth());
		if(maxWidth > 0 && w > maxWidth)
			w = maxWidth;
		return Math.max(0, w);
	}

	final int outHeight() {
		int h = forcedHeight >= 0 ? forcedHeight : (!autoPack && height > 0 ? height : prefHeight());
		if(maxHeight > 0 && h > maxHeight)
			h = maxHeight;
		return Math.max(0, h);
	}

	void layoutAt(int rx, int ry, int rw, int rh) {
		if(locationRef2 != null) {
			rx = locationRef2.ax;
			ry = locationRef2.ay;
			rw = locationRef2.aw;
			rh = locationRef2.ah;
		}
		int w = outWidth(), h = outHeight();
		float px = rx + fx(locationRefAnchor) * rw + x;
		float py = ry + fy(locationRefAnchor) * rh + y;
		setBounds(Math.round(px - fx(locationAnchor) * w), Math.round(py - fy(locationAnchor) * h), w, h);
	}

	void setBounds(int x, int y, int w, int h) {
		ax = x;
		ay = y;
		aw = w;
		ah = h;
		layoutChildren();
		if(menuPopup != null && menuPopup.showing)
			menuPopup.layoutAt(ax, ay, aw, ah);
	}

	void layoutChildren() {
		ArrayList<Widget> parts = visibleParts();
		for(Widget c : parts)
			if(c.locationRef2 == null)
				c.layoutAt(ax, ay, aw, ah);
		for(Widget c : parts)
			if(c.locationRef2 != null)
				c.layoutAt(ax, ay, aw, ah);
	}

	boolean target() {
		return true;
	}

	boolean clips() {
		return false;
	}

	boolean contains(int px, int py) {
		return px >= ax && px < ax + aw && py >= ay && py < ay + ah;
	}

	boolean isOpen() {
		return false;
	}

	void close() {
	}

	void draw() {
	}

	void press(WidgetHost host, int px, int py) {
	}

	void drag(int px, int py) {
	}

	void release(int px, int py) {
	}

	void click(WidgetHost host, int px, int py) {
	}

	static void place(Widget c, int cx, int cy, int cw, int ch) {
		Constraint k = c.constraint;
		int w = k.fillWidth ? cw : c.outWidth();
		int h = k.fillHeight ? ch : c.outHeight();
		c.setBounds(cx + Math.round(fx(k.anchor) * (cw - w)), cy + Math.round(fy(k.anchor) * (ch - h)), w, h);
	}

	static float fx(Anchor a) {
		if(a == null || a == Anchor.TopLeft || a == Anchor.BotLeft)
			return 0f;
		if(a == Anchor.TopRight || a == Anchor.BotRight)
			return 1f;
		return 0.5f;
	}

	static float fy(Anchor a) {
		if(a == null || a == Anchor.BotLeft || a == Anchor.BotCenter || a == Anchor.BotRight)
			return 0f;
		if(a == Anchor.TopLeft || a == Anchor.TopCenter || a == Anchor.TopRight)
			return 1f;
		return 0.5f;
	}

	static int textWidth(String s) {
		return s == null || s.isEmpty() ? 0 : StandIn.textWidth(s);
	}

	static int textHeight(String s) {
		int lines = 1;
		if(s != null)
			for(int i = 0; i < s.length(); i++)
				if(s.charAt(i) == '\n')
					lines++;
		return StandIn.LINE_HEIGHT * lines;
	}

	static void text(String s, int left, int top, Color4 color) {
		if(s != null && !s.isEmpty())
			StandIn.drawText(s, left, top, Anchor.TopLeft, color);
	}
}
