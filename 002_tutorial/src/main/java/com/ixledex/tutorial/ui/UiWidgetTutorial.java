/*
 * Runs a windowed demo scene that builds a panel of UI widgets and draws it over a cleared
 * viewport each frame. main sets up 4-sample multisampling and an LWJGL application that creates
 * this scene. The constructor builds the asset manager, theme and UI context, then installs
 * UiPanel as the root. init hooks the UI's input listeners to the scene target and registers this
 * scene as the view's renderable. render loads textures, clears, resets the modelview matrix,
 * sizes the root panel to the viewport, then updates and draws the UI. UiPanel builds each child
 * in a getter that creates it on first call and caches it, and a radio group reads one of two XML
 * themes into the shared theme.
 */
package com.ixledex.tutorial.ui;

import com.ixledex.IxleDex;
import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.font.Anchor;
import com.ixledex.io.Stream;
import com.ixledex.io.event.ChangeEvent;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.io.event.KeyEvent;
import com.ixledex.io.event.KeyListener;
import com.ixledex.io.event.MouseEvent;
import com.ixledex.io.event.MouseListener;
import com.ixledex.io.log.Log;
import com.ixledex.math.Color4;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.opengl.DisplayCapabilities;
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
import com.ixledex.ui.anim.Cycler;
import com.ixledex.ui.widget.CheckBox;
import com.ixledex.ui.widget.ComboBox;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.LinearLayout;
import com.ixledex.ui.widget.List;
import com.ixledex.ui.widget.Menu;
import com.ixledex.ui.widget.MenuPopup;
import com.ixledex.ui.widget.Orientation;
import com.ixledex.ui.widget.Panel;
import com.ixledex.ui.widget.RadioButton;
import com.ixledex.ui.widget.RadioGroup;
import com.ixledex.ui.widget.ScrollPane;
import com.ixledex.ui.widget.Slider;
import com.ixledex.ui.widget.Slider2;
import com.ixledex.ui.widget.TabPanel;
import com.ixledex.ui.widget.TextField;
import com.ixledex.util.TimerSystem;

public class UiWidgetTutorial extends Scene implements ISceneViewRenderable {

    /**
     * Asks for 4 samples per pixel, picks the LWJGL GL API, and names this class as the scene so
     * the application creates it itself before running.
     */
    public static void main(String[] args) {
        DisplayCapabilities caps = new DisplayCapabilities();
        caps.setNumSamples(4);
        ApplicationSettings settings = new ApplicationSettings(GLApiName.LWJGL, caps, null);
        settings.setScene(UiWidgetTutorial.class);
        settings.createApp().run();
    }

    /**
     * UI context holding the theme and the root panel; it is updated and then rendered once per
     * frame in render.
     */
    private final UI ui;
    /**
     * Shared by the UI, by ThemeIO when a theme file is read, and by render, which loads its
     * textures with the live GL context.
     */
    private final AssetManager assets;
    /**
     * Root widget, kept in a field so render can force its size to the viewport every frame.
     */
    private final UiPanel uiPanel;

    public UiWidgetTutorial() {
        // A worker queue is created only when none is installed globally, so one already set
        // elsewhere is kept rather than replaced.
        if (IxleDex.get().getWorker() == null) {
            IxleDex.get().setWorker(new WorkerQueue());
        }

        // Graphics resource manager
        this.assets = UI.createAssets();

        // User interface context, owns the theme. The theme stores
        // the default definition values for widgets.
        Theme theme = new Theme();
        // ui and assets must both be assigned before UiPanel is constructed below, because
        // UiPanel's theme radio-group listener reaches both through the outer instance and passes
        // the theme to ThemeIO.read.
        this.ui = new UI(theme, this.assets);

        // Main and top level layer in ui (root widget)
        this.uiPanel = new UiPanel();
        this.ui.setContents(uiPanel);
    }

    @Override
    public void reshape(IGLApi glApi, Viewport newViewport) {
        super.reshape(glApi, newViewport);

        SceneView sceneView = getSceneView();
        Viewport viewport = sceneView.getViewport();

        // The cast makes this float division: an 800 by 600 viewport gives 1.333..., where integer
        // division would give 1. A height of zero gives infinity rather than an exception.
        float ratio = (float)viewport.width / viewport.height;
        sceneView.getProjection().getPerspective().setRatio(ratio);
    }

    @Override
    public void init(IGLApi glApi) {
        super.init(glApi);

        IGL gl = glApi.getGL();
        ISceneTarget sceneTarget = glApi.getSceneTarget();

        // register event listeners for this gui to the scene target
        this.ui.registerListeners(sceneTarget.getComponent());

        // Opaque dark gray, 0.25 in each color channel, shows wherever no widget is drawn.
        gl.glClearColor(0.25f, 0.25f, 0.25f, 1);

        // Depth is cleared to 1.0, and LEQUAL lets a fragment pass when its depth equals the
        // stored value as well as when it is nearer.
        gl.glClearDepth(1.0);
        gl.glDepthFunc(IGL.GL_LEQUAL);
        gl.glEnable(IGL.GL_DEPTH_TEST);

        // Registering this scene as the view's renderable is what ties render(IGLApi, SceneView)
        // below to the view.
        getSceneView().setRenderable(this);
    }

    @Override
    public void render(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();
        TimerSystem timer = this.getTimer();

        MatrixStack modelviewStack = gl.getGLc().getModelview();

        View view = sceneView.getView();

        // Runs every frame with the current GL context, before anything is drawn, so textures the
        // asset manager holds are loaded before the UI uses them.
        this.assets.textures.load(gl);

        view.setViewportAndPerspective(gl);

        // clear color and depth buffers
        gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

        // Resetting the top of the modelview stack to identity keeps the UI from drawing under a
        // transform left over from an earlier frame or caller.
        modelviewStack.peek().setIdentity();

        // update ui with mouse events and time passed
        // render ui

        // the root panel takes the whole viewport
        this.uiPanel.forceSize(view.viewport.width, view.viewport.height);

        // update runs before render, so drawing reflects this frame's input and the time passed in
        // milliseconds, which also drives time-based widgets such as the font-size cycler.
        this.ui.update(glApi.getSceneTarget(), view.viewport, timer.getTimePassedMillis());

        this.ui.render(glApi, sceneView.getViewport());
    }

    /**
     * Each child widget is made by a getter that creates, configures and caches it on the first
     * call. Listeners fetch sibling widgets through these getters, so they always get the one
     * cached instance.
     */
    class UiPanel extends Panel {

        /**
         * Groups the two theme radio buttons; its change listener picks which theme file is read.
         */
        private final RadioGroup radioGroup;
        private Label niftyThemeLicense;
        private Label label;
        private Label dynamicSizeLabel;
        private TextField textField;
        private TextField textField2;
        private List<String> list;
        private ComboBox<String> comboBox;
        private Label labelButton;
        private CheckBox checkBox1;
        private CheckBox checkBox2;
        private CheckBox checkBox3;
        private Panel checkBoxPanel;
        private TabPanel tabPanel;
        private Panel tabContents1;
        private Slider sliderH;
        private Slider sliderV;
        private RadioButton themeDefault;
        private RadioButton themeNifty;
        private ScrollPane scrollPane;
        private Menu menu;
        private Slider2 slider;

        /**
         * The superclass handles the key first and its result is returned unchanged; key code 27
         * (escape) also asks the outer scene's application to exit.
         */
        @Override
        protected boolean onKeyPressed(UI ui, KeyEvent e) {
            boolean res = super.onKeyPressed(ui, e);

            switch (e.getKeyCode()) {
                // escape key
                case 27:
                    // exit
                    IApplication application = UiWidgetTutorial.this.getSceneTarget().getApplication();
                    application.exit();
                    break;
            }

            return res;
        }

        public UiPanel() {
            setAccurateMouseOver(false);

            // Must be created before the add calls below: getTabPanel calls getTabContents1, which
            // calls getThemeDefault and getThemeNifty, and both add their button to this group.
            this.radioGroup = new RadioGroup();

            add(getNiftyThemeLicense());
            add(getLabel());
            add(getDynamicSizeLabel());
            add(getTextField());
            add(getTextField2());
            add(getList());
            add(getComboBox());
            add(getCheckBoxPanel());
            add(getTabPanel());
            add(getSliderH());
            add(getSliderV());
            add(getSlider());
            add(getScrollPane());
            add(getMenu());

            // These two check boxes are not kept in fields, so the enable and show/hide listeners
            // of checkBox1 and checkBox2 never touch them.
            CheckBox cb1 = new CheckBox(new Label());
            cb1.setText("Under");
            cb1.setLocation(10, 10);
            CheckBox cb2 = new CheckBox(new Label());
            cb2.setText("Above");
            cb2.setLocation(10, 20);
            add(cb1);
            add(cb2);

            this.radioGroup.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // The comparison is by identity, which works because each getter returns its
                    // cached button; when the selection matches neither button nothing is read.
                    RadioButton selected = UiPanel.this.radioGroup.getSelected();

                    if (selected == UiPanel.this.getThemeDefault()) {
                        // The license label is hidden for the default theme and shown for the
                        // nifty-gui theme.
                        UiPanel.this.getNiftyThemeLicense().setVisible(false);

                        try {

                            // default theme
                            ThemeIO.read(new Stream("/theme/be/be.theme.xml"), UiWidgetTutorial.this.assets, UiWidgetTutorial.this.ui.getTheme());

                        }
                        catch (Throwable t) {
                            // Any Throwable from reading the theme is logged and swallowed, so the
                            // demo keeps running with whatever theme state is left.
                            Log.printStack(t);
                        }

                    } else if (selected == UiPanel.this.getThemeNifty()) {
                        UiPanel.this.getNiftyThemeLicense().setVisible(true);

                        try {

                            // nifty-gui theme
                            ThemeIO.read(new Stream("/theme/niftygui/nifty.theme.xml"), UiWidgetTutorial.this.assets, UiWidgetTutorial.this.ui.getTheme());

                        }
                        catch (Throwable t) {
                            Log.printStack(t);
                        }

                    }
                }
            });

            // start with the nifty-gui theme
            getThemeNifty().setSelected(true);
        }

        /**
         * Builds four tabs whose order fixes their indices 0 to 3. The last tab has no content and
         * is disabled right after creation. The change listener writes the selected tab's title
         * into the main label, e.g. selecting the second tab shows "New tab selected ! Fill".
         */
        public TabPanel getTabPanel() {
            if (this.tabPanel == null) {

                Label contents2 = new Label("Tab contents 2");
                contents2.setStyle("labelWithButton-default");
                contents2.setColor(Color4.white);
                contents2.setColorOver(Color4.red);

                Label contents3 = new Label("Tab contents 3");
                contents3.setColor(Color4.green);

                this.tabPanel = new TabPanel();
                this.tabPanel.addTab(getTabContents1(), "Radio Button");
                this.tabPanel.addTab(contents2, "Fill");
                this.tabPanel.addTab(contents3, "Simple");
                this.tabPanel.addTab(null, "Off");

                this.tabPanel.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        UiPanel.this.getLabel().setText("New tab selected ! " + UiPanel.this.tabPanel.getTabTitle(UiPanel.this.tabPanel.getTabSelectedIndex()));
                    }
                });

                this.tabPanel.setLocation(300, 0);
                this.tabPanel.setSize(200, 100);

                // Index 3 is the "Off" tab, the fourth one added above; adding tabs in another
                // order would disable a different one.
                this.tabPanel.setTabEnabled(3, false);
            }
            return this.tabPanel;
        }

        /**
         * Holds the two theme radio buttons stacked downward by a vertical LinearLayout, as the
         * contents of the first tab.
         */
        public Panel getTabContents1() {
            if (this.tabContents1 == null) {

                this.tabContents1 = new Panel();
                this.tabContents1.add(getThemeDefault());
                this.tabContents1.add(getThemeNifty());

                this.tabContents1.setLayout(new LinearLayout(Orientation.verticalDown));
            }
            return this.tabContents1;
        }

        /**
         * The button joins radioGroup only when first created, so repeated calls never add it to
         * the group twice.
         */
        public RadioButton getThemeDefault() {
            if (this.themeDefault == null) {
                this.themeDefault = new RadioButton();
                this.themeDefault.setAdditionalWidget(new Label("Default theme"));

                this.radioGroup.add(this.themeDefault);
            }
            return this.themeDefault;
        }

        public RadioButton getThemeNifty() {
            if (this.themeNifty == null) {
                this.themeNifty = new RadioButton();
                this.themeNifty.setAdditionalWidget(new Label("nifty-gui theme"));

                this.radioGroup.add(this.themeNifty);
            }
            return this.themeNifty;
        }

        /**
         * Horizontal slider from the default minimum up to 100. Its listener updates the main
         * label only while isValueAdjusting is true, and the format prints two decimals and a
         * literal percent sign, e.g. 42.5 becomes "Progession 42.50 %".
         */
        public Slider getSliderH() {
            if (this.sliderH == null) {

                this.sliderH = new Slider();
                this.sliderH.setMaxValue(100);
                this.sliderH.setOrientation(Orientation.horizontal);
                this.sliderH.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        if (UiPanel.this.sliderH.isValueAdjusting()) {
                            final float value = UiPanel.this.sliderH.getValue();
                            UiPanel.this.getLabel().setText(String.format("Progession %.2f %%", value));
                        }
                    }
                });

                this.sliderH.setSize(200, 20);
                this.sliderH.setLocation(300, 180);
            }
            return this.sliderH;
        }

        /**
         * Vertical twin of the horizontal slider, 20 wide and 200 tall at x 500, writing its value
         * into the main label the same way.
         */
        public Slider getSliderV() {
            if (this.sliderV == null) {

                this.sliderV = new Slider();
                this.sliderV.setMaxValue(100);
                this.sliderV.setOrientation(Orientation.vertical);
                this.sliderV.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        if (UiPanel.this.sliderV.isValueAdjusting()) {
                            final float value = UiPanel.this.sliderV.getValue();
                            UiPanel.this.getLabel().setText(String.format("Progession %.2f %%", value));
                        }
                    }
                });

                this.sliderV.setSize(20, 200);
                this.sliderV.setLocation(500, 180);
            }
            return this.sliderV;
        }

        /**
         * Slider2 limited to values between 10 and 20; each change prints the current value to
         * standard output. The listener calls getSlider, which returns the cached field.
         */
        private Slider2 getSlider() {
            if (this.slider == null) {

                this.slider = new Slider2();
                this.slider.setMinValue(10);
                this.slider.setMaxValue(20);
                this.slider.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        System.out.println(UiPanel.this.getSlider().getValue());
                    }
                });
                this.slider.setSize(200, 0);
                this.slider.setLocation(50, 180);
            }
            return this.slider;
        }

        /**
         * Placed by its top-right corner against the parent's top-right corner. The style is
         * cleared before a plain green color is applied, and the label starts hidden until the
         * nifty-gui theme is selected.
         */
        private Label getNiftyThemeLicense() {
            if (this.niftyThemeLicense == null) {
                this.niftyThemeLicense = new Label("nifty theme is a third party theme\nfrom nifty-gui library (bsd license):\nnifty-gui.lessvoid.com");
                this.niftyThemeLicense.setLocationAnchor(Anchor.TopRight);
                this.niftyThemeLicense.setLocationRefAnchor(Anchor.TopRight);

                this.niftyThemeLicense.setStyle(null);
                this.niftyThemeLicense.setColor(Color4.green);

                this.niftyThemeLicense.setVisible(false);
            }
            return this.niftyThemeLicense;
        }

        /**
         * Shared feedback label: the tab panel, both sliders and the two check-box listeners write
         * into it, as well as its own mouse and key listeners. Every handler returns false, and
         * mouseClicked only returns.
         */
        private Label getLabel() {
            if (this.label == null) {
                this.label = new Label("Exemple of a Label");

                // the label is centered on its location instead of left top angle
                this.label.setLocationAnchor(Anchor.Center);

                this.label.setLocation(400, 360);

                // changing colors
                this.label.setColor(new Color4(0.0f, 0.5f, 1, 1));
                // Separate colors for the mouse-over and pressed states give visible feedback on
                // top of the text changes from the mouse listener.
                this.label.setColorOver(Color4.green);
                this.label.setColorPress(Color4.red);

                this.label.setAutoPack(true);

                this.label.addMouseListener(new MouseListener() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        UiPanel.this.label.setText("Mouse entered");
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        UiPanel.this.label.setText("Mouse exited");
                    }

                    @Override
                    public boolean mousePressed(MouseEvent e) {
                        UiPanel.this.label.setText("Mouse pressed");
                        return false;
                    }

                    @Override
                    public boolean mouseReleased(MouseEvent e) {
                        UiPanel.this.label.setText("Mouse released");
                        return false;
                    }

                    @Override
                    public boolean mouseClicked(MouseEvent e){
                        return false;
                    }
                });

                this.label.addKeyListener(new KeyListener() {
                    @Override
                    public boolean keyReleased(KeyEvent e) {
                        UiPanel.this.label.setText("Key released");
                        return false;
                    }

                    @Override
                    public boolean keyPressed(KeyEvent e) {
                        UiPanel.this.label.setText("Key pressed");
                        return false;
                    }

                    @Override
                    public boolean keyTyped(KeyEvent e) {
                        UiPanel.this.label.setText("Key Typed");
                        return false;
                    }
                });

            }
            return this.label;
        }

        /**
         * The Cycler animator calls onChange with this label and an int size, which is applied as
         * the font size. Auto-pack is on, as with the main label, and the location is taken as the
         * label's center.
         */
        public Label getDynamicSizeLabel() {
            if (this.dynamicSizeLabel == null) {
                this.dynamicSizeLabel = new Label("Dynamic text with Scalable Font");
                this.dynamicSizeLabel.setLocationAnchor(Anchor.Center);
                this.dynamicSizeLabel.setLocation(360, 140);
                this.dynamicSizeLabel.setAutoPack(true);

                // add an animator for dynamic change of font size using events
                this.dynamicSizeLabel.addAnimator(new Cycler<Label>(12, 350, 1500) {
                    @Override
                    public void onChange(Label w, int size) {
                        w.setFontSize(size);
                    }
                });

            }
            return this.dynamicSizeLabel;
        }

        /**
         * Fixed at 200 by 22 while its text is longer than that, which leaves text to scroll
         * through.
         */
        private TextField getTextField() {
            if (this.textField == null) {
                this.textField = new TextField();
                this.textField.setText("This is a text field. Try scrolling the text.");
                this.textField.setSize(200, 22);
                this.textField.setLocation(30, 80);
            }
            return this.textField;
        }

        /**
         * Ten characters of text are set before the six-character limit is applied, and auto-pack
         * is on instead of a fixed size.
         */
        private TextField getTextField2() {
            if (this.textField2 == null) {
                this.textField2 = new TextField();
                this.textField2.setText("0123456789");

                this.textField2.setMaxLength(6);

                this.textField2.setLocation(30, 40);
                this.textField2.setAutoPack(true);
            }
            return this.textField2;
        }

        /**
         * Five fixed strings shown at 305, 220, the same fruit names the combo box starts with.
         */
        private List<String> getList() {
            if (this.list == null) {
                this.list = new List<String>();

                this.list.setElements(new String[] {"Banana", "Apple", "Strawberry", "Kiwi", "And more"});
                this.list.setLocation(305, 220);
            }
            return this.list;
        }

        /**
         * Ten entries, with every fruit name appearing twice, while the popup is set to show 5 of
         * them at a time; the width is fixed at 100.
         */
        private ComboBox<String> getComboBox() {
            if (this.comboBox == null) {
                this.comboBox = new ComboBox<>();

                this.comboBox.setElements(new String[] {"Banana", "Apple", "Strawberry", "Kiwi", "And more", "Banana", "Apple", "Strawberry", "Kiwi", "And more"});
                this.comboBox.setLocation(90, 130);
                this.comboBox.setSize(100, -1);
                this.comboBox.setNumVisiblePopupElements(5);
            }
            return this.comboBox;
        }

        /**
         * Used only as the scroll pane's contents; at 200 wide it is wider than the 102-wide pane.
         */
        private Label getLabelButton() {
            if (this.labelButton == null) {
                this.labelButton = new Label();
                this.labelButton.setStyle("labelWithButton-default");
                this.labelButton.setSize(200, 46);
                this.labelButton.setText("Label with button style");
            }
            return this.labelButton;
        }

        /**
         * Check boxes are added in the order 3, 2, 1 and stacked by a vertical layout. A popup
         * menu tree of three top entries is attached to the panel with setMenuPopup; none of its
         * entries has a listener here.
         */
        private Panel getCheckBoxPanel() {
            if (this.checkBoxPanel == null) {
                this.checkBoxPanel = new Panel();
                this.checkBoxPanel.setStyle("panelWithBackground-default");
                this.checkBoxPanel.add(getCheckBox3());
                this.checkBoxPanel.add(getCheckBox2());
                this.checkBoxPanel.add(getCheckBox1());
                this.checkBoxPanel.setLayout(new LinearLayout(Orientation.vertical));
                this.checkBoxPanel.setLocation(40, 250);

                //
                // a popup menu can be assigned to any widget using setMenuPopup()
                //

                // create a menu
                Menu option1 = new Menu("Option1");
                option1.add(new Menu("SubOption1"));
                option1.add(new Menu("SubOption2"));
                option1.addSeparator();

                // This submenu and its first child both use the text "SubOption3".
                Menu subOption1 = new Menu("SubOption3");
                subOption1.add(new Menu("SubOption3"));
                subOption1.add(new Menu("SubOption4"));

                option1.add(subOption1);

                Menu option2 = new Menu("Option2");
                option2.add(new Menu("SubOption1"));
                option2.add(new Menu("SubOption2"));
                option2.add(new Menu("SubOption3"));

                Menu option3 = new Menu("Option3");
                option3.add(new Menu("SubOption1"));
                option3.add(new Menu("SubOption2"));

                MenuPopup menuPopup = new MenuPopup();
                menuPopup.add(option1);
                menuPopup.add(option2);
                menuPopup.add(option3);
                this.checkBoxPanel.setMenuPopup(menuPopup);
            }
            return this.checkBoxPanel;
        }

        /**
         * Starts selected. Its listener copies the selection into the enabled state of ten
         * widgets: the main label, both text fields, the list, the combo box, both sliders, the
         * tab panel, checkBox3 and the scroll pane. It leaves itself, checkBox2, the menu, the
         * Slider2 and the other labels alone.
         */
        private CheckBox getCheckBox1() {
            if (this.checkBox1 == null) {
                Label comp = new Label();
                comp.setText("Enable/Disable widgets");
                comp.setColor(Color4.white);
                comp.setColorPress(new Color4(0.75f, 0.75f, 0.75f, 1));

                this.checkBox1 = new CheckBox();
                this.checkBox1.setAdditionalWidget(comp);
                this.checkBox1.setSelected(true);
                this.checkBox1.getConstraint().anchor = Anchor.Center;

                this.checkBox1.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        boolean enabled = UiPanel.this.checkBox1.isSelected();
                        UiPanel.this.getLabel().setEnabled(enabled);
                        UiPanel.this.getTextField().setEnabled(enabled);
                        UiPanel.this.getTextField2().setEnabled(enabled);
                        UiPanel.this.getList().setEnabled(enabled);
                        UiPanel.this.getComboBox().setEnabled(enabled);
                        UiPanel.this.getSliderH().setEnabled(enabled);
                        UiPanel.this.getSliderV().setEnabled(enabled);
                        UiPanel.this.getTabPanel().setEnabled(enabled);
                        UiPanel.this.getCheckBox3().setEnabled(enabled);
                        UiPanel.this.getScrollPane().setEnabled(enabled);
                    }
                });
            }
            return this.checkBox1;
        }

        /**
         * Starts selected. Its listener applies its selection as visibility to the same ten
         * widgets that checkBox1 enables or disables.
         */
        private CheckBox getCheckBox2() {
            if (this.checkBox2 == null) {
                Label comp = new Label();
                comp.setText("Show/Hide widgets");
                comp.setColor(Color4.white);
                comp.setColorPress(new Color4(0.75f, 0.75f, 0.75f, 1));

                this.checkBox2 = new CheckBox();
                this.checkBox2.setAdditionalWidget(comp);
                this.checkBox2.setSelected(true);
                this.checkBox2.getConstraint().anchor = Anchor.Center;

                this.checkBox2.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        boolean visible = UiPanel.this.getCheckBox2().isSelected();
                        UiPanel.this.getLabel().setVisible(visible);
                        UiPanel.this.getTextField().setVisible(visible);
                        UiPanel.this.getTextField2().setVisible(visible);
                        UiPanel.this.getList().setVisible(visible);
                        UiPanel.this.getComboBox().setVisible(visible);
                        UiPanel.this.getSliderH().setVisible(visible);
                        UiPanel.this.getSliderV().setVisible(visible);
                        UiPanel.this.getTabPanel().setVisible(visible);
                        UiPanel.this.getCheckBox3().setVisible(visible);
                        UiPanel.this.getScrollPane().setVisible(visible);
                    }
                });
            }
            return this.checkBox2;
        }

        /**
         * Starts unselected and has no listener of its own; it is only a target of the other two
         * check boxes.
         */
        private CheckBox getCheckBox3() {
            if (this.checkBox3 == null) {
                Label comp = new Label();
                comp.setText("Other");
                comp.setColor(Color4.white);
                comp.setColorPress(new Color4(0.75f, 0.75f, 0.75f, 1));

                this.checkBox3 = new CheckBox();
                this.checkBox3.setAdditionalWidget(comp);

                this.checkBox3.getConstraint().anchor = Anchor.Center;
            }
            return this.checkBox3;
        }

        /**
         * Size and maximum size are both 102 by 80 around the 200 by 46 label, so the contents are
         * wider than the pane but shorter than it.
         */
        private ScrollPane getScrollPane() {
            if (this.scrollPane == null) {
                this.scrollPane = new ScrollPane();
                this.scrollPane.setContents(getLabelButton());
                this.scrollPane.setSize(102, 80);
                this.scrollPane.setMaxSize(102, 80);
                this.scrollPane.setLocation(50, 380);
            }
            return this.scrollPane;
        }

        /**
         * Builds a menu bar entry with File, Options and Help submenus, anchored by its top-left
         * corner to the parent's top-left at 5, -5. None of the entries has a listener, so
         * choosing one changes nothing in this demo.
         */
        private Menu getMenu() {
            if (this.menu == null) {
                Menu file = new Menu("File");
                file.add(new Menu("Open"));
                file.add(new Menu("New"));
                file.addSeparator();
                file.add(new Menu("Save"));
                file.add(new Menu("Close"));
                file.addSeparator();
                file.add(new Menu("Exit"));

                Menu options = new Menu("Options");

                Menu subOptions = new Menu("Sub-options");
                subOptions.add(new Menu("Soon"));

                options.add(subOptions);

                CheckBox cb = new CheckBox(new Label("Ok"));
                cb.setCheckStyle("menuCheckButton-default");
                options.add(cb);

                RadioButton rb = new RadioButton(new Label("Option 1"));
                rb.setCheckStyle("menuRadioButton-default");
                options.add(rb);

                RadioButton rb2 = new RadioButton(new Label("Option 2"));
                rb2.setCheckStyle("menuRadioButton-default");
                options.add(rb2);

                // This local group makes the two menu radio buttons exclusive; it is separate from
                // radioGroup, so they never switch the theme.
                RadioGroup rg = new RadioGroup();
                rg.add(rb);
                rg.add(rb2);

                Menu help = new Menu("Help");
                help.add(new Menu("Update"));
                help.add(new Menu("About"));

                this.menu = new Menu("Menu");
                this.menu.setStyle("labelWithButton-default");
                this.menu.setLocation(5, -5);
                this.menu.setLocationAnchor(Anchor.TopLeft);
                this.menu.setLocationRefAnchor(Anchor.TopLeft);
                this.menu.setSize(60, 20);

                this.menu.add(file);
                this.menu.add(options);
                this.menu.add(help);
            }
            return this.menu;
        }
    }

}
