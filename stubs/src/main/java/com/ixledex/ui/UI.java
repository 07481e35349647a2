// Stand-in for the IxleDex engine, which is not available: the UI context: theme, contents, the canvas's mouse and key events queued and dispatched on update, widgets drawn as texts on render.
package com.ixledex.ui;

import com.ixledex.camera.Viewport;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.ui.widget.Widget;
import com.ixledex.ui.widget.WidgetHost;

import java.awt.Canvas;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UI {
	private final Theme theme;
	private final AssetManager assets;
	private final WidgetHost host = new WidgetHost(this);
	private final ConcurrentLinkedQueue<int[]> events = new ConcurrentLinkedQueue<>();
	private final Set<Canvas> canvases = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
	private volatile Widget contents;

	public static AssetManager createAssets() {
		return new AssetManager();
	}

	public UI(Theme theme, AssetManager assets) {
		this.theme = theme;
		this.assets = assets;
	}

	public Theme getTheme() {
		return theme;
	}

	public void setContents(Widget contents) {
		this.contents = contents;
	}

	public void registerListeners(IComponent component) {
		final Canvas canvas = component == null ? null : component.getAwtCanvas();
		if(canvas == null || !canvases.add(canvas))
			return;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				push(WidgetHost.PRESS, e.getX(), canvas.getHeight() - e.getY(), e.getButton(), 0, 0);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				push(WidgetHost.RELEASE, e.getX(), canvas.getHeight() - e.getY(), e.getButton(), 0, 0);
			}

			@Override
			public void mouseMoved(java.awt.event.MouseEvent e) {
				push(WidgetHost.MOVE, e.getX(), canvas.getHeight() - e.getY(), 0, 0, 0);
			}

			@Override
			public void mouseDragged(java.awt.event.MouseEvent e) {
				push(WidgetHost.MOVE, e.getX(), canvas.getHeight() - e.getY(), 0, 0, 0);
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent e) {
				push(WidgetHost.MOVE, -100000, -100000, 0, 0, 0);
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent e) {
				push(WidgetHost.KEY_DOWN, 0, 0, 0, e.getKeyCode(), e.getKeyChar());
			}

			@Override
			public void keyReleased(java.awt.event.KeyEvent e) {
				push(WidgetHost.KEY_UP, 0, 0, 0, e.getKeyCode(), e.getKeyChar());
			}

			@Override
			public void keyTyped(java.awt.event.KeyEvent e) {
				push(WidgetHost.KEY_TYPED, 0, 0, 0, e.getKeyCode(), e.getKeyChar());
			}
		});
	}

	private void push(int type, int x, int y, int button, int keyCode, int keyChar) {
		if(contents != null)
			events.add(new int[] {type, x, y, button, keyCode, keyChar});
	}

	public void update(ISceneTarget sceneTarget, Viewport viewport, long timeMillis) {
		Widget root = contents;
		if(root == null) {
			events.clear();
			return;
		}
		int w = (int)viewport.width, h = (int)viewport.height;
		host.layout(root, w, h);
		host.tick(root, timeMillis);
		int[] e;
		while((e = events.poll()) != null) {
			host.layout(root, w, h);
			host.event(root, e[0], e[1], e[2], e[3], e[4], (char)e[5]);
		}
		host.layout(root, w, h);
	}

	public void render(IGLApi api, Viewport viewport) {
		Widget root = contents;
		if(root == null)
			return;
		host.layout(root, (int)viewport.width, (int)viewport.height);
		host.render();
	}
}
