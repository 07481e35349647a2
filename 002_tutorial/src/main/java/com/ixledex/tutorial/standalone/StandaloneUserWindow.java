/*
 * Hosts a scene inside a Swing frame that the application settings adopt in place of their own
 * window, with the GL canvas between a label and a button. init keeps the scene target and builds
 * the layout, and run only shows the frame. Closing the window, exit and destroy all pass through
 * Termination, which stops the render loop and then either ends the JVM or disposes the frame.
 * Minimizing pauses the render loop and restoring resumes it.
 */
package com.ixledex.tutorial.standalone;

import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.math.Point;
import com.ixledex.math.Size;
import com.ixledex.opengl.GLApiName;
import com.ixledex.opengl.RenderLoop;
import com.ixledex.scene.DisplayMode;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.IScene;
import com.ixledex.scene.ISceneTarget;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StandaloneUserWindow
	extends JFrame
	implements IApplication, WindowListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until init, which is why the methods below check it.
	 */
	private ISceneTarget sceneTarget;

	public static void main(String[] args)
	{
		StandaloneUserWindow userWindow = new StandaloneUserWindow();
		ApplicationSettings settings = new ApplicationSettings(GLApiName.LWJGL, null, null);
		settings.setScene(StandaloneModelLoading.class);
		settings.setSceneSize(new Size(640, 480));
		// Adopts this frame instead of creating a new window.
		IApplication app = settings.initApp(userWindow); // Use this GL Window
		app.run();
	}

	public void init(ISceneTarget sceneTarget)
	{
		this.sceneTarget = sceneTarget;
		IComponent component = sceneTarget.getComponent();
		
		// GL Canvas
		Canvas awtCanvas = (Canvas)component.getAwtCanvas();

		JLabel label = new JLabel("Label");
		JButton button = new JButton("Button");
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.setMinimumSize(new Dimension(0, 0));
		contentPane.add(awtCanvas, BorderLayout.CENTER);
		contentPane.add(label, BorderLayout.NORTH);
		contentPane.add(button, BorderLayout.SOUTH);

		setContentPane(contentPane);
		addWindowListener(this);
		// Closing is left to windowClosing, so the render loop is stopped before the JVM exits.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		// A null argument centers the frame on screen.
		setLocationRelativeTo(null);
		// Gives the GL canvas keyboard focus so key input reaches the scene.
		component.requestFocus();
	}

	@Override
	public void run()
	{
		setVisible(true);
	}

	public final void destroy()
	{
		new Termination(false);
	}

	@Override
	public final void exit()
	{
		new Termination(true);
	}

	class Termination
		implements Runnable
	{
		private final boolean exit;

		public Termination(boolean exit)
		{
			this.exit = exit;
			// When a scene target exists and RenderLoop.isCurrent() is false, the work is deferred
			// to the Swing event thread; otherwise it runs at once inside this constructor.
			if(StandaloneUserWindow.this.sceneTarget != null && !RenderLoop.isCurrent())
			{
				SwingUtilities.invokeLater(this);
			}
			else
			{
				run();
			}
		}

		@Override
		public void run()
		{
			if(StandaloneUserWindow.this.sceneTarget != null)
			{
				// The render loop is stopped before the JVM exits or the frame is disposed.
				StandaloneUserWindow.this.sceneTarget.getRenderLoop().stop();
			}
			if(exit)
			{
				System.exit(0);
			}
			else
			{
				dispose();
			}
		}
	}

	public ISceneTarget getSceneTarget()
	{
		return sceneTarget;
	}
	
	public IScene getScene()
	{
		if(sceneTarget == null)
		{
			// Calling this before init throws.
			throw new IllegalStateException();
		}
		return sceneTarget.getScene();
	}

	public void setDisplayMode(DisplayMode displayMode)
	{
	}

	public void setAppLocation(Point location)
	{
		setLocation(location.x, location.y);
	}

	public Point getAppLocation()
	{
		return new Point(getX(), getY());
	}

	public void setAppSize(Size size)
	{
		setSize(size.width, size.height);
	}

	public Size getAppSize()
	{
		return new Size(getWidth(), getHeight());
	}

	//////////////////////////////////////////////
	//////////////////// Event ///////////////////

	public void windowIconified(WindowEvent e)
	{
		// The field is read once into a local before the null check.
		ISceneTarget sceneTarget = this.sceneTarget;
		if(sceneTarget != null)
		{
			sceneTarget.getRenderLoop().pause();
		}
	}

	public void windowDeiconified(WindowEvent e)
	{
		ISceneTarget sceneTarget = this.sceneTarget;
		if(sceneTarget != null)
		{
			sceneTarget.getRenderLoop().resume();
		}
	}

	public void windowOpened(WindowEvent e){}
	public void windowClosed(WindowEvent e){}
	public void windowActivated(WindowEvent e){}
	public void windowDeactivated(WindowEvent e){}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// Routes window closing to exit, which ends the JVM with status 0.
		exit();
	}
}
