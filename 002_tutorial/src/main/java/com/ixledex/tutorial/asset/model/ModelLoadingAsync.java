/*
 * Shows the same viewer, but the model is requested through the asset manager and a worker queue,
 * so frames draw while it loads. The constructor makes sure a global worker exists, builds render
 * options with lights, requests the model from the XML library and binds it to a ModelInstance.
 * Each render call reframes the camera once a load has finished, uploads pending textures and
 * shaders with the GL object, then draws the instance. The HUD shows a loading line until
 * getModelIfLoaded returns a model.
 */
package com.ixledex.tutorial.asset.model;

import static com.ixledex.tutorial.TutorialSelector.b;
import static com.ixledex.tutorial.TutorialSelector.bv;
import static com.ixledex.tutorial.TutorialSelector.mo;
import static com.ixledex.tutorial.TutorialSelector.percent;
import static com.ixledex.tutorial.TutorialSelector.rm;

import com.ixledex.IxleDex;
import com.ixledex.app.DisplaySettings;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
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
import com.ixledex.threading.WorkerQueue;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Asynchronous loading")
public class ModelLoadingAsync implements ITutorial {

    protected final TutorialSelector scene;
    protected final AssetManager assets;
    protected final ModelInstance instance;

    private VolumeManipulator camera;
    private int renderModeID = 1;

    private boolean pause = false;
    private boolean printHud = true;
    private float memUsage;
    private long sinceMemUsage = 0;

    private final BatchProfile profile = new BatchProfile();
    protected DisplaySettings displaySettings = new DisplaySettings(true, null);

    public ModelLoadingAsync(TutorialSelector scene) throws IOException {
        this.scene = scene;

        // A worker is created only when none is registered, so a worker already set on the shared
        // IxleDex object is reused.
        if (IxleDex.get().getWorker() == null)
            IxleDex.get().setWorker(new WorkerQueue());

        assets = AssetManager.create();

        Lights<Light> lights = Lights.create(1);
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setLights(lights);

        // The request returns at once with an AsyncModel handle while loading goes on elsewhere.
        AsyncModel asyncModel = loadModelAsync(assets);
        instance = new ModelInstance("");
        instance.instanciate(asyncModel);
        instance.renderOptions = renderOptions;
        // The local handle is released only after the instance has been built from it; from then
        // on the instance is used to reach the model.
        asyncModel.release();
    }

    protected AsyncModel loadModelAsync(AssetManager assets) throws IOException {
        ModelLibraryIO xmlModelLibrary = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));
        ModelReaderSettings xmlModel = xmlModelLibrary.find("xwing");
        // Looks up the "xwing" entry in the library and hands its settings to the model cache,
        // which returns the handle.
        return assets.models.use(assets, xmlModel);
    }

    @Override
    public void init(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();

        camera = new VolumeManipulator(sceneView);
        // The camera tracks the instance rather than a loaded model, so it can be set up before
        // loading ends.
        camera.setVolume(instance);

        Lights<Light> lights = instance.renderOptions.getLights();
        // Each light is tied to the camera, and render later calls updateToView with the current
        // view.
        for (Light l : lights)
            l.setRelTo(camera);

        gl.glClearColor(0.25f, 0.25f, 0.25f, 1f);
        gl.glClearDepth(1d);
        gl.glDepthFunc(IGL.GL_LEQUAL);
        gl.glEnable(IGL.GL_DEPTH_TEST);
    }

    @Override
    public void render(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();
        MatrixStack modelviewStack = gl.getGLc().getModelview();
        View view = sceneView.getView();
        Mat4x4 modelview = view.modelview.getMatrix();

        // The first framing in init may come before any geometry exists, so the camera is fitted
        // again when a load completes.
        if (assets.hasAsyncModelLoaded()) {
            camera.fitToFrustum();
            camera.adjustProjection();
        }

        processInput(glApi, scene.getInput());
        camera.processInput(sceneView, scene.getInput());
        camera.update(scene.getTimer().getTimePassedMillis());

        instance.update(pause ? 0 : scene.getTimer().getTimePassedMillis());

        // Texture and shader uploads are done here, inside render with the GL object, and only
        // while loads are pending.
        if (assets.textures.hasPendingLoading())
            assets.textures.load(gl);

        if (assets.shaders.hasPendingLoading())
            assets.shaders.load(gl, 1);

        view.setViewportAndPerspective(gl);
        gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

        camera.getLookAt(modelview);
        modelviewStack.set(modelview);

        // Lights are updated after the modelview has been set for this frame, so they follow the
        // current view.
        instance.renderOptions.getLights().updateToView(view);
        profile.reset();
        profile.add(Renderer.render(glApi, instance.getModel(), instance.renderOptions));

        if (printHud)
            renderUi(glApi, view);
    }

    protected void renderUi(IGLApi glApi, View view) {
        IFont font = scene.getFont();
        if (font == null)
            return;

        IGL gl = glApi.getGL();
        IComponent c = glApi.getSceneTarget().getComponent();
        int height = c.getSize().height;
        ViewHelper.beginOrtho(glApi, view.viewport);

        // Returns null while loading; sinceMemUsage keeps growing meanwhile, so memory is measured
        // on the first HUD frame after loading, and memUsage reads 0 until then.
        Model model = instance.getModelIfLoaded();
        sinceMemUsage += scene.getTimer().getTimePassedMillis();
        if (sinceMemUsage > 2000 && model != null) {
            sinceMemUsage = 0;
            memUsage = Utils.memoryUsage(model) / 1024f;
        }

        Vec3 pos = new Vec3();
        String botLeft = "";
        if (model == null)
            botLeft += "Loading model ...\n";

        Runtime rt = Runtime.getRuntime();
        botLeft += "VmMem=" + mo(rt.totalMemory() - rt.freeMemory()) + "/" + mo(rt.totalMemory()) + "/" + mo(rt.maxMemory()) + "\n";
        botLeft += "Models=" + percent(memUsage) + "ko" + "\n";
        botLeft += "Geometry=" + profile.getNumBatches() + "/" + profile.getNumIndices() + "/" + profile.getNumVertices() + "\n";
        botLeft += "FPS=" + percent(scene.getTimer().getFPS()) + "\n";
        font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10, 10, 0)), false);

        String topLeft = "";
        topLeft += "H: render HUD\n";
        topLeft += "F: Fullscreen mode\n";
        topLeft += "D: Render Mode" + rm(renderModeID) + "\n";
        topLeft += "B: Bounding Volume" + b(instance.renderOptions.isDrawBoundingVolume()) + "\n";
        topLeft += "T: BV Type (" + bv(instance.renderOptions) + ")" + "\n";
        font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10, height - 10, 0)), false);

        ViewHelper.endOrtho(glApi);
    }

    @Override
    public void unload(IGL gl) {
        // No null check is needed because instance is final and always assigned in the
        // constructor.
        instance.destroy(gl);
        assets.destroy(gl);
    }

    protected void processInput(IGLApi glApi, IInput input) {
        // escape
        if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
            scene.exitTutorial();
            return;
        }

        // space
        if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0)
            pause = !pause;

        // B
        if (input.isKeyClicked(KeyEvent.VK_B) > 0)
            instance.renderOptions.setDrawBoundingVolume(!instance.renderOptions.isDrawBoundingVolume());

        // D
        if (input.isKeyClicked(KeyEvent.VK_D) > 0) {
            RenderMode[] renderModes = RenderMode.values();
            renderModeID++;
            // Wraps the same way as the synchronous tutorial: past the last mode the value returns
            // to 1, which is index 0.
            if (renderModeID > renderModes.length)
                renderModeID = 1;
            instance.renderOptions.setRenderMode(renderModes[renderModeID - 1].mode);
        }

        // F
        if (input.isKeyClicked(KeyEvent.VK_F) > 0) {
            displaySettings.setFullscreen(!displaySettings.isFullscreen());
            displaySettings.apply(glApi.getSceneTarget().getApplication());
        }

        // T
        if (input.isKeyClicked(KeyEvent.VK_T) > 0) {
            // A box type becomes a sphere and anything else becomes a box, rebuilt from the
            // current options.
            int bvOptions = instance.renderOptions.getBoundingVolumeOptions();
            if (VolumeOptions.isOfType(bvOptions, VolumeType.BOX))
                instance.renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.SPHERE));
            else
                instance.renderOptions.setBoundingVolumeOptions(VolumeOptions.withType(bvOptions, VolumeType.BOX));
        }

        // H
        if (input.isKeyClicked(KeyEvent.VK_H) > 0)
            printHud = !printHud;
    }
}
