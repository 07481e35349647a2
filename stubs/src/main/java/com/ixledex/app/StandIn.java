// Stand-in for the IxleDex engine, which is not available: hooks for tests and the window painter (one frame on call, input fed as AWT events, the texts of the last frame).
package com.ixledex.app;

import com.ixledex.font.Anchor;
import com.ixledex.math.Color4;

import java.awt.AlphaComposite;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class StandIn {
	public static volatile boolean manual;
	public static final int CHAR_WIDTH = 7, LINE_HEIGHT = 14;

	static volatile Host current;
	private static Font font;
	private static boolean buttonDown;

	private StandIn() {
	}

	static final class Text {
		final String text;
		final float x, y;
		final Anchor anchor;
		final Color4 color;

		Text(String text, float x, float y, Anchor anchor, Color4 color) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.anchor = anchor != null ? anchor : Anchor.BotLeft;
			this.color = color;
		}

		int width() {
			return textWidth(text);
		}

		int height() {
			return LINE_HEIGHT * lines(text).length;
		}

		float left() {
			return x - align(anchor) * width();
		}

		float bottom() {
			switch (anchor) {
			case TopLeft:
			case TopCenter:
			case TopRight:
				return y - height();
			case Center:
				return y - height() / 2f;
			default:
				return y;
			}
		}
	}

	public static IApplication app() {
		Host h = current;
		return h != null ? h.face : null;
	}

	public static void frame() {
		Host h = current;
		if (h != null) {
			h.frame();
		}
	}

	public static List<String> texts() {
		Host h = current;
		List<String> out = new ArrayList<>();
		if (h != null) {
			for (Text t : h.lastTexts()) {
				out.add(t.text);
			}
		}
		return out;
	}

	public static void drawText(String text, float x, float y, Anchor anchor, Color4 color) {
		Host h = Host.rendering();
		if (h == null) {
			h = current;
		}
		if (h != null && text != null) {
			h.addText(new Text(text, x, y, anchor, color));
		}
	}

	public static int textWidth(String text) {
		int max = 0;
		for (String line : lines(text)) {
			max = Math.max(max, line.length());
		}
		return CHAR_WIDTH * max;
	}

	public static boolean exited() {
		Host h = current;
		return h != null && h.exited;
	}

	public static java.awt.image.BufferedImage screenshot() {
		Host h = Host.rendering();
		if (h == null) {
			h = current;
		}
		return h != null ? h.screenshot() : null;
	}

	public static void keyDown(int awtKeyCode) {
		dispatch(c -> new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, awtKeyCode, keyChar(awtKeyCode)));
	}

	public static void keyUp(int awtKeyCode) {
		dispatch(c -> new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, awtKeyCode, keyChar(awtKeyCode)));
	}

	public static void key(int awtKeyCode) {
		keyDown(awtKeyCode);
		keyUp(awtKeyCode);
	}

	public static void type(char c) {
		dispatch(canvas -> new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}

	public static void mouseMove(int x, int y) {
		int id = buttonDown ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_MOVED;
		int mods = buttonDown ? InputEvent.BUTTON1_DOWN_MASK : 0;
		dispatch(c -> new MouseEvent(c, id, System.currentTimeMillis(), mods, x, awtY(y), 0, false, MouseEvent.NOBUTTON));
	}

	public static void mousePress(int x, int y) {
		mouseMove(x, y);
		buttonDown = true;
		dispatch(c -> new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, awtY(y), 1, false, MouseEvent.BUTTON1));
	}

	public static void mouseRelease(int x, int y) {
		if (buttonDown) {
			mouseMove(x, y);
		}
		buttonDown = false;
		dispatch(c -> new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, awtY(y), 1, false, MouseEvent.BUTTON1));
	}

	public static void click(int x, int y) {
		mousePress(x, y);
		mouseRelease(x, y);
		dispatch(c -> new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, awtY(y), 1, false, MouseEvent.BUTTON1));
	}

	public static void clickText(String part) {
		Host h = current;
		if (h != null) {
			for (Text t : h.lastTexts()) {
				if (t.text.contains(part)) {
					click(Math.round(t.left() + t.width() / 2f), Math.round(t.bottom() + t.height() / 2f));
					return;
				}
			}
		}
		throw new IllegalArgumentException("No text of the last frame contains \"" + part + "\"");
	}

	private interface EventMaker {
		AWTEvent make(Canvas canvas);
	}

	private static void dispatch(EventMaker maker) {
		Host h = current;
		if (h == null) {
			throw new IllegalStateException("No application");
		}
		Canvas canvas = h.canvas;
		AWTEvent event = maker.make(canvas);
		WindowApp.onEdt(() -> {
			if (event instanceof KeyEvent) {
				keyToListeners(canvas, (KeyEvent)event);
			} else {
				canvas.dispatchEvent(event);
			}
		});
	}

	private static void keyToListeners(Canvas canvas, KeyEvent e) {
		for (KeyListener l : canvas.getKeyListeners()) {
			switch (e.getID()) {
			case KeyEvent.KEY_PRESSED:
				l.keyPressed(e);
				break;
			case KeyEvent.KEY_RELEASED:
				l.keyReleased(e);
				break;
			default:
				l.keyTyped(e);
			}
		}
	}

	private static int awtY(int y) {
		return current.size().height - y;
	}

	private static char keyChar(int code) {
		if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z) {
			return (char)('a' + code - KeyEvent.VK_A);
		}
		if (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9 || code == KeyEvent.VK_SPACE || code == KeyEvent.VK_ESCAPE) {
			return (char)code;
		}
		if (code == KeyEvent.VK_ENTER) {
			return '\n';
		}
		if (code == KeyEvent.VK_BACK_SPACE) {
			return '\b';
		}
		return KeyEvent.CHAR_UNDEFINED;
	}

	static String[] lines(String text) {
		String[] lines = text.split("\r?\n");
		return lines.length == 0 ? new String[] { "" } : lines;
	}

	static float align(Anchor anchor) {
		switch (anchor) {
		case TopCenter:
		case Center:
		case BotCenter:
			return 0.5f;
		case TopRight:
		case BotRight:
			return 1f;
		default:
			return 0f;
		}
	}

	static float unit(float f) {
		return Math.max(0f, Math.min(1f, f));
	}

	private static synchronized Font font() {
		if (font == null) {
			Font base = new Font(Font.MONOSPACED, Font.PLAIN, 12);
			double advance = base.getStringBounds("M", new FontRenderContext(null, true, true)).getWidth();
			font = base.deriveFont((float)(12 * CHAR_WIDTH / advance));
		}
		return font;
	}

	static BufferedImage paint(int width, int height, Color background, List<Text> texts) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setComposite(AlphaComposite.SrcOver);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setFont(font());
		FontMetrics fm = g.getFontMetrics();
		float baseline = (LINE_HEIGHT - fm.getHeight()) / 2f + fm.getAscent();
		for (Text t : texts) {
			Color4 c = t.color != null ? t.color : Color4.white;
			g.setColor(new Color(unit(c.r), unit(c.g), unit(c.b), unit(c.a)));
			String[] lines = lines(t.text);
			float left = t.left();
			float top = t.bottom() + t.height();
			int width0 = t.width();
			for (int i = 0; i < lines.length; i++) {
				float x = left + align(t.anchor) * (width0 - CHAR_WIDTH * lines[i].length());
				float y = height - (top - i * LINE_HEIGHT) + baseline;
				g.drawString(lines[i], x, y);
			}
		}
		g.dispose();
		return image;
	}
}
