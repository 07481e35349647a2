/*
 * Runs a standalone window showing a widget layout built in code: a text field with an "Add" label
 * above a scrolling log, and each Add action appends the field's text as a new log line. The
 * constructor loads the theme and builds the widget tree. init connects the UI's listeners to the
 * scene target and sets the GL clear and depth state. render then drives every frame: it uploads
 * pending textures, checks for Escape, sizes the root panel to the viewport, then updates and
 * draws the UI. One asset manager is shared by the theme loader, the UI and the texture upload.
 */
package com.ixledex.tutorial.ui;

import com.ixledex.IxleDex;
import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.font.Anchor;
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
import com.ixledex.threading.WorkerQueue;
import com.ixledex.ui.Theme;
import com.ixledex.ui.UI;
import com.ixledex.ui.widget.Constraint;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.LinearLayout;
import com.ixledex.ui.widget.Orientation;
import com.ixledex.ui.widget.Panel;
import com.ixledex.ui.widget.ScrollPane;
import com.ixledex.ui.widget.TextField;
import com.ixledex.util.TimerSystem;

import java.awt.event.KeyEvent;

public class UiLayoutTutorial extends Scene implements ISceneViewRenderable {
	/**
	 * Builds settings for the LWJGL backend and names this class as the scene, so the application
	 * creates the instance itself before run starts the loop.
	 */
	public static void main(String[] args) {
		ApplicationSettings settings = new ApplicationSettings(GLApiName.LWJGL);
		settings.setScene(UiLayoutTutorial.class);
		settings.createApp().run();
	}

	private final AssetManager assets;
	private final UI ui;
	private final UiContents uiContents;

	@SuppressWarnings("deprecation")
	public UiLayoutTutorial() {
		// A worker queue is installed only when none is set, so an existing worker is kept.
		if(IxleDex.get().getWorker() == null)
			IxleDex.get().setWorker(new WorkerQueue());

		this.assets = UI.createAssets();
		Theme theme = new Theme();
		// If the theme fails to load, the error is logged and construction goes on with whatever
		// the Theme object holds.
		try {
			ThemeIO.read(new Stream("/theme/be/be.theme.xml"), assets, theme);
		} catch(Throwable t) {
			Log.printStack(t);
		}
		this.uiContents = new UiContents();
		this.ui = new UI(theme, assets);
		this.ui.setContents(uiContents);
	}

	@Override
	public void reshape(IGLApi glApi, Viewport newViewport) {
		super.reshape(glApi, newViewport);
		SceneView sceneView = getSceneView();
		// The aspect ratio comes from the current viewport; for example, 800 by 600 gives 1.333.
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
		// Routes input events from the target's component into the UI.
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

		// Pending textures are uploaded first so that widgets drawn later in this frame can use
		// them.
		assets.textures.load(gl);
		processInput(glApi, getInput());
		view.setViewportAndPerspective(gl);
		gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

		// Resets the top modelview matrix so each frame starts from identity.
		modelviewStack.peek().setIdentity();

		// The root panel is forced to the viewport size every frame, before update and render, so
		// the layout follows window resizes.
		uiContents.forceSize(view.viewport.width, view.viewport.height);
		ui.update(glApi.getSceneTarget(), view.viewport, timer.getTimePassedMillis());
		ui.render(glApi, view.viewport);

	}

	public void processInput(IGLApi glApi, IInput input) {
		// isKeyClicked returns a count, and any positive count of Escape clicks asks the
		// application to exit.
		if(input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
			IApplication application = glApi.getSceneTarget().getApplication();
			application.exit();
		}
	}

	/**
	 * Root panel that stacks the input row above the scrolling log and keeps the references the
	 * Add listener needs.
	 */
	class UiContents extends Panel {
		private final Panel top;
		private final ScrollPane scrollPane;
		private final Panel bottom;
		private final TextField textField;
		private final Label label;

		private final Label logLabel;

		public UiContents() {
			logLabel = new Label("Log queue:");
			logLabel.setColorOver(Color4.green);
			{
				Constraint c = logLabel.getConstraint();
				c.fillWidth = true;
				c.fillHeight = true;
				c.weightX = 1.0f;
			}

			bottom = new Panel();
			bottom.add(logLabel);
			bottom.setLayout(new LinearLayout(Orientation.verticalDown));
			{
				Constraint c = bottom.getConstraint();
				c.anchor = Anchor.TopLeft;
			}

			scrollPane = new ScrollPane();
			scrollPane.setContents(bottom);
			{
				// The scroll pane is the only child given a weightY, so it takes the vertical
				// space left over after the input row.
				Constraint c = scrollPane.getConstraint();
				c.fillWidth = true;
				c.fillHeight = true;
				c.weightX = 1.0f;
				c.weightY = 1.0f;
				c.anchor = Anchor.TopLeft;
			}

			textField = new TextField();
			textField.setText("Enter a text and press 'Add' button");
			{
				Constraint c = textField.getConstraint();
				c.fillWidth = true;
				c.fillHeight = true;
				c.weightX = 1.0f;
			}

			label = new Label("Add");
			label.setStyle("labelWithButton-default");
			label.setColorOver(Color4.green);
			{
				Constraint c = label.getConstraint();
				c.fillWidth = true;
				c.fillHeight = true;
			}

			label.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each Add action creates a new label from the field's current text. The field
					// is not cleared, so repeated clicks add duplicate lines.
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

			top = new Panel();
			{
				Constraint c = top.getConstraint();
				c.fillWidth = true;
				c.fillHeight = true;
				c.weightX = 1.0f;
			}
			top.add(textField);
			top.add(label);
			top.setLayout(new LinearLayout(Orientation.horizontal));

			add(top);
			add(scrollPane);

			// Vertical layout puts the top row first, then the scroll pane.
			setLayout(new LinearLayout(Orientation.verticalDown));
		}
	}
}
