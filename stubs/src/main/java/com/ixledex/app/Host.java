// Stand-in for the IxleDex engine, which is not available: the scene target behind every application; it creates the scene, renders its frames and paints them with Java2D.
package com.ixledex.app;

import com.ixledex.camera.Viewport;
import com.ixledex.io.input.IInput;
import com.ixledex.io.input.Input;
import com.ixledex.math.Area;
import com.ixledex.math.Point;
import com.ixledex.math.Size;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLc;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.RenderLoop;
import com.ixledex.opengl.helper.Picker;
import com.ixledex.opengl.helper.PickingEvent;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.IScene;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

final class Host implements ISceneTarget {
	private static final ThreadLocal<Host> RENDERING = new ThreadLocal<>();

	final ApplicationSettings settings;
	final boolean offscreen;
	final Canvas canvas;
	final Input input = new Input();
	final RenderLoop loop = new RenderLoop(this::renderFrame);
	private final float[] clear = { 0, 0, 0, 1 };
	private final GLc glc = new GLc();
	private final IGL gl = new IGL() {
		@Override
		public GLc getGLc() {
			return glc;
		}

		@Override
		public void glClearColor(float r, float g, float b, float a) {
			synchronized (clear) {
				clear[0] = r;
				clear[1] = g;
				clear[2] = b;
				clear[3] = a;
			}
		}
	};
	final IGLApi api = new IGLApi() {
		@Override
		public IGL getGL() {
			return gl;
		}

		@Override
		public ISceneTarget getSceneTarget() {
			return Host.this;
		}
	};
	private final IComponent component = new IComponent() {
		@Override
		public Canvas getAwtCanvas() {
			return canvas;
		}

		@Override
		public Size getSize() {
			return size();
		}

		@Override
		public void requestFocus() {
			canvas.requestFocus();
		}
	};

	private IApplication application;
	IApplication face;
	private Scene scene;
	private boolean started;
	private boolean initialised;
	volatile boolean exited;
	private volatile BufferedImage image;
	private final List<StandIn.Text> texts = new ArrayList<>();
	private volatile List<StandIn.Text> lastTexts = List.of();

	Host(ApplicationSettings settings, boolean offscreen) {
		this.settings = settings;
		this.offscreen = offscreen;
		Size s = settings.sceneSize;
		canvas = new Canvas() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paint(Graphics g) {
				BufferedImage i = image;
				if (i != null) {
					((Graphics2D)g).setComposite(AlphaComposite.Src);
					g.drawImage(i, 0, 0, null);
				}
			}

			@Override
			public void update(Graphics g) {
				paint(g);
			}
		};
		canvas.setBackground(Color.black);
		canvas.setPreferredSize(new java.awt.Dimension(s.width, s.height));
		canvas.setSize(s.width, s.height);
		canvas.setFocusable(true);
		canvas.setFocusTraversalKeysEnabled(false);
		canvas.addKeyListener(input);
		canvas.addMouseListener(input);
		canvas.addMouseMotionListener(input);
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				canvas.requestFocusInWindow();
			}
		});
	}

	static Host rendering() {
		return RENDERING.get();
	}

	void attach(IApplication application, IApplication face) {
		this.application = application;
		this.face = face;
		this.scene = createScene();
		StandIn.current = this;
	}

	private Scene createScene() {
		Class<? extends Scene> type = settings.sceneClass;
		if (type == null) {
			return new Scene(this);
		}
		try {
			Constructor<? extends Scene> c;
			try {
				c = type.getDeclaredConstructor(ISceneTarget.class);
				c.setAccessible(true);
				return c.newInstance(this);
			} catch (NoSuchMethodException e) {
				c = type.getDeclaredConstructor();
				c.setAccessible(true);
				return c.newInstance();
			}
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static RuntimeException unwrap(InvocationTargetException e) {
		Throwable t = e.getCause();
		if (t instanceof Error) {
			throw (Error)t;
		}
		return t instanceof RuntimeException ? (RuntimeException)t : new RuntimeException(t);
	}

	Size size() {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		if (offscreen || w <= 0 || h <= 0) {
			return new Size(settings.sceneSize.width, settings.sceneSize.height);
		}
		return new Size(w, h);
	}

	void start() {
		synchronized (this) {
			if (started) {
				return;
			}
			started = true;
			if (!initialised) {
				initScene();
			}
		}
		if (!StandIn.manual) {
			loop.start();
		}
	}

	void frame() {
		loop.renderFrame();
	}

	void exit() {
		exited = true;
		loop.stop();
		if (!StandIn.manual) {
			System.exit(0);
		}
	}

	private void initScene() {
		initialised = true;
		scene.init(api);
		Size s = size();
		scene.reshape(api, new Viewport(0, 0, s.width, s.height));
	}

	private synchronized void renderFrame() {
		if (exited) {
			return;
		}
		if (!initialised) {
			initScene();
		}
		SceneView sceneView = scene.getSceneView();
		Size s = size();
		Viewport v = sceneView.getViewport();
		if (v.width != s.width || v.height != s.height) {
			scene.reshape(api, new Viewport(0, 0, s.width, s.height));
		}
		input.nextFrame();
		synchronized (texts) {
			texts.clear();
		}
		Host previous = RENDERING.get();
		RENDERING.set(this);
		try {
			ISceneViewRenderable renderable = sceneView.getRenderable();
			if (renderable != null) {
				renderable.render(api, sceneView);
			}
			if (input.isButtonClicked(0) > 0) {
				pick(sceneView, s);
			}
		} finally {
			RENDERING.set(previous);
			List<StandIn.Text> done;
			synchronized (texts) {
				done = List.copyOf(texts);
			}
			lastTexts = done;
			paint(done, s);
		}
	}

	private void pick(SceneView sceneView, Size s) {
		Point p = input.getPointer();
		Area region = new Area(p.x, s.height - p.y, 1, 1);
		for (Picker picker : sceneView.getPickers()) {
			if (picker.pickEvent(api, PickingEvent.LeftClick, region)) {
				picker.renderObjects(api, sceneView);
				picker.pickMissed(api, PickingEvent.LeftClick, region);
			}
		}
	}

	private Color background() {
		synchronized (clear) {
			return new Color(StandIn.unit(clear[0]), StandIn.unit(clear[1]), StandIn.unit(clear[2]), StandIn.unit(clear[3]));
		}
	}

	private void paint(List<StandIn.Text> frameTexts, Size s) {
		BufferedImage img = StandIn.paint(s.width, s.height, background(), frameTexts);
		image = img;
		if (!offscreen) {
			Graphics g = canvas.getGraphics();
			if (g != null) {
				try {
					((Graphics2D)g).setComposite(AlphaComposite.Src);
					g.drawImage(img, 0, 0, null);
				} finally {
					g.dispose();
				}
				Toolkit.getDefaultToolkit().sync();
			}
		}
	}

	void addText(StandIn.Text text) {
		synchronized (texts) {
			texts.add(text);
		}
	}

	List<StandIn.Text> lastTexts() {
		return lastTexts;
	}

	BufferedImage screenshot() {
		if (RENDERING.get() == this) {
			List<StandIn.Text> sofar;
			synchronized (texts) {
				sofar = List.copyOf(texts);
			}
			return StandIn.paint(size().width, size().height, background(), sofar);
		}
		BufferedImage i = image;
		return i != null ? i : StandIn.paint(size().width, size().height, background(), lastTexts);
	}

	@Override
	public IComponent getComponent() {
		return component;
	}

	@Override
	public IApplication getApplication() {
		return application;
	}

	@Override
	public DisplayCapabilities getCapabilities() {
		return settings.capabilities;
	}

	@Override
	public RenderLoop getRenderLoop() {
		return loop;
	}

	@Override
	public IScene getScene() {
		return scene;
	}

	@Override
	public IInput getInput() {
		return input;
	}
}
