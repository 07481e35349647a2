// The JOGL host for trying NoFrameworkModelLoading: a NEWT window animated by JOGL's FPSAnimator, so its init, display, reshape and dispose run for real.
package com.ixledex.tutorial.standalone;

import com.jogamp.newt.event.WindowAdapter;
import com.jogamp.newt.event.WindowEvent;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.FPSAnimator;

import java.util.concurrent.CountDownLatch;

// Usage: NoFrameworkHost [frames]: runs until the window is closed, or closes it after that many frames.
public class NoFrameworkHost {
	public static void main(String[] args) throws InterruptedException {
		final int frames = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		final GLWindow window = GLWindow.create(new GLCapabilities(GLProfile.getDefault()));
		final CountDownLatch destroyed = new CountDownLatch(1);
		window.setTitle("NoFrameworkModelLoading in a JOGL window");
		window.setSize(640, 480);
		window.addGLEventListener(new NoFrameworkModelLoading());
		window.addGLEventListener(new GLEventListener() {
			private int count;

			@Override
			public void init(GLAutoDrawable drawable) {
				System.out.println("JOGL init: " + drawable.getGL().glGetString(GL.GL_VERSION));
			}

			@Override
			public void display(GLAutoDrawable drawable) {
				if (++count == frames) {
					new Thread(window::destroy).start();
				}
			}

			@Override
			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
				System.out.println("JOGL reshape: " + width + "x" + height);
			}

			@Override
			public void dispose(GLAutoDrawable drawable) {
				System.out.println("JOGL dispose after " + count + " frames");
			}
		});
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDestroyed(WindowEvent e) {
				destroyed.countDown();
			}
		});
		FPSAnimator animator = new FPSAnimator(window, 60);
		window.setVisible(true);
		animator.start();
		destroyed.await();
		animator.stop();
	}
}
