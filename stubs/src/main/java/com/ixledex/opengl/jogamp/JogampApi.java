// Stand-in for the IxleDex engine, which is not available: the GL API over a JOGL drawable; its GL draws nothing and passes only the clear colour on to the drawable's GL.
package com.ixledex.opengl.jogamp;

import com.ixledex.opengl.GLc;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.ISceneTarget;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLContext;

public class JogampApi implements IGLApi {
	private final ISceneTarget sceneTarget;
	private GLAutoDrawable drawable;
	private GLContext context;
	private final IGL gl = new IGL() {
		private final GLc glc = new GLc();

		@Override
		public GLc getGLc() {
			return glc;
		}

		@Override
		public void glClearColor(float r, float g, float b, float a) {
			GLContext c = context;
			if (drawable != null && c != null && c.isCurrent()) {
				drawable.getGL().glClearColor(r, g, b, a);
			}
		}
	};

	public JogampApi(GLAutoDrawable drawable, GLContext context, ISceneTarget sceneTarget) {
		this.drawable = drawable;
		this.context = context;
		this.sceneTarget = sceneTarget;
	}

	public void update(GLAutoDrawable drawable, GLContext context) {
		this.drawable = drawable;
		this.context = context;
	}

	@Override
	public IGL getGL() {
		return gl;
	}

	@Override
	public ISceneTarget getSceneTarget() {
		return sceneTarget;
	}
}
