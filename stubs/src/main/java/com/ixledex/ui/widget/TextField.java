// Stand-in for the IxleDex engine, which is not available: an editable one-line text that takes focus on click and typed keys up to its maximum length, showing what fits its width (the end while focused).
package com.ixledex.ui.widget;

import com.ixledex.app.StandIn;
import com.ixledex.io.event.KeyEvent;
import com.ixledex.math.Color4;
import com.ixledex.ui.UI;

public class TextField extends Widget {
	private static final Color4 FOCUS = new Color4(1f, 1f, 0.5f, 1f);
	private String text = "";
	private int maxLength = -1;
	boolean focused;

	public TextField() {
	}

	public void setText(String text) {
		this.text = clip(text == null ? "" : text);
	}

	public String getText() {
		return text;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		this.text = clip(text);
	}

	private String clip(String s) {
		return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	@Override
	protected boolean onKeyPressed(UI ui, KeyEvent e) {
		boolean done = super.onKeyPressed(ui, e);
		if(e.getKeyCode() != java.awt.event.KeyEvent.VK_BACK_SPACE)
			return done;
		if(!text.isEmpty())
			text = text.substring(0, text.length() - 1);
		return true;
	}

	@Override
	boolean onKeyTyped(UI ui, KeyEvent e) {
		boolean done = super.onKeyTyped(ui, e);
		char c = e.getKeyChar();
		if(c == '\b')
			return true;
		if(c < ' ' || c == 127 || c == java.awt.event.KeyEvent.CHAR_UNDEFINED)
			return done;
		if(maxLength < 0 || text.length() < maxLength)
			text += c;
		return true;
	}

	@Override
	int prefWidth() {
		return Math.max(StandIn.CHAR_WIDTH, textWidth(text));
	}

	@Override
	int prefHeight() {
		return StandIn.LINE_HEIGHT;
	}

	@Override
	void draw() {
		int fit = aw / StandIn.CHAR_WIDTH;
		String shown = text.length() <= fit ? text : focused ? text.substring(text.length() - fit) : text.substring(0, fit);
		text(shown, ax, ay + ah, !live ? GREY : focused ? FOCUS : Color4.white);
	}
}
