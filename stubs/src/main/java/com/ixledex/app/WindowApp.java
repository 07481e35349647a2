// Stand-in for the IxleDex engine, which is not available: an application shown in a Swing frame holding the scene's canvas.
package com.ixledex.app;

import com.ixledex.scene.DisplayMode;
import com.ixledex.scene.ISceneTarget;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

final class WindowApp implements IApplication {
	private final Host host;
	private JFrame frame;
	private Rectangle windowBounds;
	private boolean fullscreen;

	WindowApp(Host host) {
		this.host = host;
		onEdt(() -> {
			frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					exit();
				}
			});
			frame.getContentPane().add(host.canvas);
		});
	}

	static void onEdt(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			throw Host.unwrap(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void init(ISceneTarget sceneTarget) {
	}

	@Override
	public void run() {
		onEdt(() -> {
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			host.canvas.requestFocus();
		});
		DisplaySettings displaySettings = host.settings.displaySettings;
		if (displaySettings != null && displaySettings.isFullscreen()) {
			displaySettings.apply(this);
		}
		host.start();
	}

	@Override
	public void exit() {
		EventQueue.invokeLater(frame::dispose);
		host.exit();
	}

	@Override
	public void setTitle(String title) {
		EventQueue.invokeLater(() -> frame.setTitle(title));
	}

	@Override
	public void setDisplayMode(DisplayMode displayMode) {
		EventQueue.invokeLater(() -> {
			boolean full = displayMode != null;
			if (full == fullscreen || !frame.isDisplayable()) {
				return;
			}
			Rectangle bounds;
			if (full) {
				windowBounds = frame.getBounds();
				bounds = frame.getGraphicsConfiguration().getBounds();
			} else {
				bounds = windowBounds;
			}
			frame.dispose();
			frame.setUndecorated(full);
			frame.setBounds(bounds);
			frame.setVisible(true);
			host.canvas.requestFocus();
			fullscreen = full;
		});
	}
}
