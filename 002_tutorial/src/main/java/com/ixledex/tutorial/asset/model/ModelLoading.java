/*
 * Loads one model synchronously while the tutorial is built, then draws it every frame with a
 * camera that orbits its volume, frustum culling and an optional text overlay. The constructor
 * reads the model and its texture data, and init uploads those textures to the GL context and
 * frames the camera on the model. Each render call handles keys, moves the camera, advances the
 * animation, culls, draws and then prints the HUD, in that order. processInput flips the flags
 * that render reads: pause, frustum freeze, render mode, bounding-volume drawing and type,
 * fullscreen and HUD.
 */
package com.ixledex.tutorial.asset.model;

import static com.ixledex.tutorial.TutorialSelector.b;
import static com.ixledex.tutorial.TutorialSelector.bv;
import static com.ixledex.tutorial.TutorialSelector.mo;
import static com.ixledex.tutorial.TutorialSelector.percent;
import static com.ixledex.tutorial.TutorialSelector.rm;

import com.ixledex.app.DisplaySettings;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.RenderMode;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.BatchProfile;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.texture.TextureList;
import com.ixledex.texture.TextureLoader;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.visibility.Visibility;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Hello world")
public class ModelLoading implements ITutorial {

    protected final TutorialSelector scene;
    protected final AssetManager assets;
    protected final Model model;

    protected final RenderOptions renderOptions;
    protected VolumeManipulator camera;
    /**
     * A 1-based position in RenderMode.values(), shown in the HUD and advanced by the D key;
     * processInput subtracts one before indexing.
     */
    protected int renderModeID = 1;

    private final Visibility visibility = new Visibility();
    protected boolean pause = false;
    protected boolean freezeFrustum = false;
    protected boolean printUi = true;
    /**
     * Cached model memory divided by 1024, recomputed only when sinceMemUsage, a running total of
     * elapsed milliseconds, passes 2000.
     */
    protected float memUsage;
    protected long sinceMemUsage = 0;

    protected final BatchProfile profile = new BatchProfile();
    protected DisplaySettings displaySettings = new DisplaySettings(true, null);

    public ModelLoading(TutorialSelector scene) throws IOException {
        this.scene = scene;

        assets = new AssetManager();

        // The texture list is set before the model is read so reading has somewhere to register
        // textures; the GPU upload waits for initModelAndCamera, where a GL object is available.
        assets.textures = new TextureList(new TextureLoader());
        model = loadModel(assets);
        // Reads texture data now, at construction, so that init only has to upload it.
        model.assets.readTextures(model);

        renderOptions = new RenderOptions();
    }

    /**
     * Builds reader settings for the OBJ stream with default lighting and animation on, and lets
     * the asset manager parse it; it is protected, so a subclass can supply another model.
     */
    protected Model loadModel(AssetManager assets) throws IOException {
        ModelReaderSettings settings = new ModelReaderSettings();
        settings.lighting = LightingMode.Default;
        settings.animated = true;

        settings.stream = new Stream("/models/obj/XWing/XWing.obj");
        return assets.loadModel(settings);
    }

    /**
     * Reads the model library XML and passes the entry found under "goblin" straight to the asset
     * manager.
     */
    protected Model loadModel2(AssetManager assets) throws IOException {
        // note that you can keep models info in xml and load them by key as you want
        ModelLibraryIO modelLibraryIO = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));
        ModelReaderSettings xmlModel = modelLibraryIO.find("goblin");
        return assets.loadModel(xmlModel);
    }

    @Override
    public void init(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();

        // The camera and textures are set up before the clear and depth state, all in this init
        // call.
        initModelAndCamera(glApi, sceneView);

        gl.glClearColor(0.25f, 0.25f, 0.25f, 1f);
        gl.glClearDepth(1d);
        // With LEQUAL and a clear depth of 1, fragments lying exactly on the far plane still pass
        // the depth test.
        gl.glDepthFunc(IGL.GL_LEQUAL);
        gl.glEnable(IGL.GL_DEPTH_TEST);
    }

    protected void initModelAndCamera(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();
        assets.textures.load(gl);

        camera = new VolumeManipulator(sceneView);
        camera.setVolume(model);

        // The camera is first placed to fit the model's volume, and only then is the projection
        // adjusted to that placement.
        camera.fitToFrustum();
        camera.adjustProjection();
    }

    @Override
    public void render(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();
        MatrixStack modelviewStack = gl.getGLc().getModelview();
        View view = sceneView.getView();

        // Keys are read before the camera moves, so a toggle pressed this frame already affects
        // this frame's draw.
        processInput(glApi, scene.getInput());
        camera.processInput(sceneView, scene.getInput());
        camera.update(scene.getTimer().getTimePassedMillis());

        // The view's own matrix is filled by getLookAt and then copied onto the GL modelview
        // stack.
        Mat4x4 modelView = view.modelview.getMatrix();
        view.setViewportAndPerspective(gl);
        gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

        camera.getLookAt(modelView);
        modelviewStack.set(modelView);

        // While paused, the model is updated with 0 ms, so its animation holds still but the model
        // is still updated.
        model.update(pause ? 0 : scene.getTimer().getTimePassedMillis());

        // When frozen, the frustum keeps the last view it was built from, so culling keeps using
        // that old view while the camera moves away.
        if (!freezeFrustum)
            visibility.getFrustum().update(view);
        visibility.cull(model);

        // The counters are reset each frame, so the HUD totals describe only this frame's draw.
        profile.reset();
        profile.add(Renderer.render(glApi, model, renderOptions));

        if (printUi)
            renderUi(glApi, view);
    }

    /**
     * With no font the method returns before beginOrtho, so the begin/end ortho pair is never left
     * half open.
     */
    protected void renderUi(IGLApi glApi, View view) {
        IFont font = scene.getFont();
        if (font == null)
            return;

        IGL gl = glApi.getGL();
        IComponent c = glApi.getSceneTarget().getComponent();
        int height = c.getSize().height;
        ViewHelper.beginOrtho(glApi, view.viewport);

        sinceMemUsage += scene.getTimer().getTimePassedMillis();
        // At about 16 ms per frame, this refresh runs roughly once every 125 frames.
        if (sinceMemUsage > 2000) {
            sinceMemUsage = 0;
            memUsage = Utils.memoryUsage(model) / 1024f;
        }

        Vec3 pos = new Vec3();
        String botLeft = "";
        Runtime rt = Runtime.getRuntime();
        botLeft += "VmMem=" + mo(rt.totalMemory() - rt.freeMemory()) + "/" + mo(rt.totalMemory()) + "/" + mo(rt.maxMemory()) + "\n";
        botLeft += "Models=" + percent(memUsage) + "ko" + "\n";
        botLeft += "Geometry=" + profile.getNumBatches() + "/" + profile.getNumIndices() + "/" + profile.getNumVertices() + "\n";
        botLeft += "FPS=" + percent(scene.getTimer().getFPS()) + "\n";
        // The bottom block is anchored at (10, 10) and the top block at the component height minus
        // 10, so both sit 10 pixels in from their corners.
        font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)), false);

        String topLeft = "";
        topLeft += "H: render HUD\n";
        topLeft += "F: Fullscreen mode\n";
        topLeft += "D: Render Mode" + rm(renderModeID) + "\n";
        topLeft += "B: Bounding Volume" + b(renderOptions.isDrawBoundingVolume()) + "\n";
        topLeft += "T: BV Type (" + bv(renderOptions) + ")" + "\n";
        font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10, height - 10, 0)), false);

        ViewHelper.endOrtho(glApi);
    }

    @Override
    public void unload(IGL gl) {
        // model is final and set in the constructor, so the null check only guards a failed load
        // path.
        if (model != null)
            model.destroy(gl);
        assets.destroy(gl);
    }

    protected void processInput(IGLApi glApi, IInput input) {
        // escape
        if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
            // Returns right away, so no other key is handled after escape.
            scene.exitTutorial();
            return;
        }

        // space
        if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0)
            pause = !pause;

        // B
        if (input.isKeyClicked(KeyEvent.VK_B) > 0)
            renderOptions.setDrawBoundingVolume(!renderOptions.isDrawBoundingVolume());

        // D
        if (input.isKeyClicked(KeyEvent.VK_D) > 0) {
            RenderMode[] renderModes = RenderMode.values();
            renderModeID++;
            // With three modes, for example, the value goes 1→2→3→4, wraps back to 1 and is then
            // used as index 0.
            if (renderModeID > renderModes.length)
                renderModeID = 1;
            renderOptions.setRenderMode(renderModes[renderModeID - 1].mode);
        }

        // V
        if (input.isKeyClicked(KeyEvent.VK_V) > 0)
            freezeFrustum = !freezeFrustum;

        // F
        if (input.isKeyClicked(KeyEvent.VK_F) > 0) {
            displaySettings.setFullscreen(!displaySettings.isFullscreen());
            // Only apply pushes the toggled flag to the running application.
            displaySettings.apply(glApi.getSceneTarget().getApplication());
        }

        // T
        if (input.isKeyClicked(KeyEvent.VK_T) > 0) {
            int bvOptions = renderOptions.getBoundingVolumeOptions();
            // BOX switches to SPHERE and any other type switches to BOX; the current options are
            // passed to withType each time.
            if (VolumeOptions.isOfType(bvOptions, VolumeType.BOX))
                renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.SPHERE));
            else
                renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.BOX));
        }

        // H
        if (input.isKeyClicked(KeyEvent.VK_H) > 0)
            printUi = !printUi;
    }
}
