/*
 * Runs the text-and-log demo as a window, but reads the widget tree from a UI XML resource instead
 * of building it in code. The constructor loads the theme, parses the layout with the shared asset
 * manager, looks up the named widgets and wires the Add action. It then hands the parsed root to
 * the UI. init, reshape and render follow the per-frame path of textures, Escape check, viewport,
 * clear, root resize, update and draw.
 */
package com.ixledex.tutorial.ui;

import com.ixledex.IxleDex;
import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.io.Stream;
import com.ixledex.io.event.ActionEvent;
import com.ixledex.io.event.ActionListener;
import com.ixledex.io.input.IInput;
import com.ixledex.io.log.Log;
import com.ixledex.math.Color4;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.opengl.GLApiName;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ThemeIO;
import com.ixledex.serialize.UiIO;
import com.ixledex.threading.WorkerQueue;
import com.ixledex.ui.Theme;
import com.ixledex.ui.UI;
import com.ixledex.ui.widget.Constraint;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.Panel;
import com.ixledex.ui.widget.TextField;
import com.ixledex.ui.widget.Widget;
import com.ixledex.util.TimerSystem;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

public class UiLayoutXmlTutorial extends Scene implements ISceneViewRenderable {
	public static void main(String[] args) {
		ApplicationSettings settings = new ApplicationSettings(GLApiName.LWJGL);
		settings.setScene(UiLayoutXmlTutorial.class);
		settings.createApp().run();
	}

	private final AssetManager assets;
	private final UI ui;
	/**
	 * Not final because it is assigned inside a try block. The catch ends the process, so later
	 * code never sees it unset.
	 */
	private UiContents uiContents;

	@SuppressWarnings("deprecation")
	public UiLayoutXmlTutorial() {
		if(IxleDex.get().getWorker() == null)
			IxleDex.get().setWorker(new WorkerQueue());

		this.assets = UI.createAssets();
		Theme theme = new Theme();
		try {
			ThemeIO.read(new Stream("/theme/be/be.theme.xml"), assets, theme);
		} catch(Throwable t) {
			Log.printStack(t);
		}

		// Any failure while parsing the layout or wiring the widgets is logged, shown in a dialog,
		// and ends the process with status 1. This includes a cast to the wrong widget type.
		try {
			this.uiContents = new UiContents(UiIO.read(new Stream("/demo/tutorials/ui/UiLayoutTutorial.ui.xml"), assets));
		} catch(Throwable t) {
			Log.printStack(t);
			JOptionPane.showMessageDialog(null, t.getMessage());
			System.exit(1);
		}

		this.ui = new UI(theme, assets);
		// The UI gets the parsed root widget, not the holder object.
		this.ui.setContents(uiContents.contents);
	}

	@Override
	public void reshape(IGLApi glApi, Viewport newViewport) {
		super.reshape(glApi, newViewport);
		SceneView sceneView = getSceneView();
		float ratio = (float)sceneView.getViewport().width / (float)sceneView.getViewport().height;
		sceneView
		.getProjection()
		.getPerspective()
		.setRatio(ratio);
	}

	@Override
	public void init(IGLApi glApi) {
		super.init(glApi);
		IGL gl = glApi.getGL();

		ISceneTarget sceneTarget = glApi.getSceneTarget();
		ui.registerListeners(sceneTarget.getComponent());

		gl.glClearColor(0.25f, 0.25f, 0.25f, 1f);
		gl.glClearDepth(1.0);
		gl.glDepthFunc(IGL.GL_LEQUAL);
		gl.glEnable(IGL.GL_DEPTH_TEST);

		getSceneView().setRenderable(this);
	}

	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		TimerSystem timer = getTimer();
		MatrixStack modelviewStack = gl.getGLc().getModelview();
		View view = sceneView.getView();

		assets.textures.load(gl);
		processInput(glApi, getInput());
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

		modelviewStack.peek().setIdentity();

		// The parsed root is resized to the viewport every frame, before the UI update lays it
		// out.
		uiContents.contents.forceSize(view.viewport.width, view.viewport.height);
		ui.update(glApi.getSceneTarget(), view.viewport, timer.getTimePassedMillis());
		ui.render(glApi, view.viewport);
	}

	public void processInput(IGLApi glApi, IInput input) {
		if(input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
			IApplication application = glApi.getSceneTarget().getApplication();
			application.exit();
		}
	}

	/**
	 * Holds the parsed root plus typed references looked up by name, so these names must match ids
	 * in the XML.
	 */
	class UiContents {
		final Widget contents;

		final Label label;
		final Label logLabel;
		final TextField textField;
		final Panel bottom;

		public UiContents(Widget contents) {
			this.contents = contents;

			// Each cast assumes the named widget has this type in the XML, and a mismatch throws
			// inside the constructor's guarded call.
			label = (Label)contents.find("label");
			logLabel = (Label)contents.find("logLabel");
			textField = (TextField)contents.find("textField");
			bottom = (Panel)contents.find("bottom");

			label.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Appends one label per Add action with the field's current text, set to fill
					// its row's width.
					Label l = new Label(textField.getText());
					l.setColorOver(Color4.green);
					{
						Constraint c = l.getConstraint();
						c.fillWidth = true;
						c.fillHeight = true;
						c.weightX = 1.0f;
					}

					bottom.add(l);
				}
			});
		}
	}
}
