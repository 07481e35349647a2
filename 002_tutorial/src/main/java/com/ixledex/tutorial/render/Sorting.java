/*
 * Builds a demo scene from one model shared by five instances placed around the origin, all drawn
 * transparent through a single RenderOptions object. The constructor installs the worker, the
 * asset caches and the shared options, and loadInstances fills the instance array. init must run
 * before render because it creates the camera around the first instance and sets the depth state.
 * Each frame reads the keys, advances the camera and the animations, culls each instance against
 * the frustum and can reorder the array by depth. It then submits the instances in array order and
 * overlays text that lists the visible ones in that order. unload destroys the instances before
 * the asset cache.
 */
package com.ixledex.tutorial.render;

import com.ixledex.IxleDex;
import com.ixledex.camera.View;
import com.ixledex.camera.VolumeManipulator;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Quat;
import com.ixledex.math.Vec3;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.asset.ModelLibrary;
import com.ixledex.model.util.RenderMode;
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
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.ITutorial;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.instance.Instanciation;
import com.ixledex.util.Array;
import com.ixledex.visibility.Frustum;
import com.ixledex.visibility.IBoundable;
import com.ixledex.visibility.Visibility;
import com.jogamp.opengl.GL;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Sort model by depth")
public class Sorting implements ITutorial {

    // TUTORIAL RELATED

    protected final TutorialSelector scene;
    /**
     * Owns the texture list and model library that every instance draws from; unload destroys it
     * only after all instances.
     */
    protected final AssetManager assets;
    /**
     * Its order is the order in which instances are submitted to the renderer, and it is rewritten
     * in place whenever sorting is on.
     */
    protected final Array<ModelInstance> instances;
    /**
     * One object shared by all five instances, so a change here affects every one of them.
     */
    protected final RenderOptions renderOptions;
    /**
     * Stays null until init runs, so render must not be called before init.
     */
    protected VolumeManipulator camera;

    // TUTORIAL RELATED - VISIBILITY
    // the visibility manager culls ModelInstances against the view frustum
    // and sorts them by depth

    private Visibility visibility = new Visibility();

    // INPUT RELATED

    private boolean sort = true;
    /**
     * When false, the sort and the on-screen label use back-to-front order; the O key flips it.
     */
    private boolean frontToBack = false;

    // CONTROL

    protected boolean pause = false;

    // VIEW RELATED    

    protected final BatchProfile profile = new BatchProfile();

    /**
     * Reading the model library can throw IOException, which escapes the constructor before any
     * instance exists.
     */
    public Sorting(TutorialSelector scene) throws IOException {
        this.scene = scene;
        // The two-thread dispatcher is registered globally only when none exists, so an existing
        // worker is reused.
        if(IxleDex.get().getWorker() == null) {
            IxleDex.get().setWorker(new WorkerDispatcher(2));
        }
        // models & textures cache
        this.assets = new AssetManager();
        this.assets.textures = new TextureList(new TextureLoader());
        this.assets.models = new ModelLibrary();
        // Textures then finish loading on the GL thread, in render, through hasPendingLoading and
        // load.
        this.assets.setReadTextureAsync(true);        
        // apply transparent render mode to all instances
        this.renderOptions = new RenderOptions();
        // Every instance is drawn with the transparent surface mode at alpha 0.4, which makes the
        // draw order visible.
        this.renderOptions.setRenderMode(RenderMode.SurfaceTransparent.mode);
        this.renderOptions.setTransparentAlpha(0.4f);
        // limit frustum culling to the top level
        this.visibility.setFrustumCullingMaxDepth(1);
        // load scenes
        this.instances = new Array<>();
        loadInstances(assets,instances);
        // This must follow loadInstances, because the array is empty before it. It replaces any
        // options the instances held with the shared object.
        for(ModelInstance instance : this.instances) {
            instance.renderOptions = this.renderOptions;
        }

    }

    /**
     * Acquires the model once from the library, then creates three instances from the AsyncModel
     * and two by copying inst0. The local reference is released only after the last instanciate
     * call.
     */
    protected final void loadInstances(AssetManager assets, Array<ModelInstance> instances) throws IOException {
        // load model file
        String modelName = "laracroft";
        ModelLibraryIO modelLibrary = ModelLibraryIO.read(new Stream("/tutorial.model.xml" ));
        // load once
        AsyncModel asyncModel = assets.models.use(assets,modelLibrary.find("laracroft"));
        // instanciate it five times
        ModelInstance inst0 = new ModelInstance("model-0");
        inst0.instanciate(asyncModel);
        ModelInstance inst1 = new ModelInstance("model-1");
        inst1.instanciate(asyncModel);
        ModelInstance inst2 = new ModelInstance("model-2");
        inst2.instanciate(asyncModel);
        ModelInstance inst3 = new ModelInstance("model-3");
        inst3.instanciate(inst0); // instanciate from instance
        ModelInstance inst4 = new ModelInstance("model-4");
        inst4.instanciate(inst0); // instanciate from instance
        // release it once
        asyncModel.release();
        // set instances transforms
        Instanciation.setTransform(inst0, new Vec3(0,0,0), new Quat().setAxisAngle(Vec3.axisY,(float)(-Math.PI/2.d)));
        // Positions form a diamond on the y=0 plane; for example, inst3 at (50,0,-50) lies halfway
        // between inst0 at the origin and inst1 at (100,0,-100), and both share the -π/4 turn
        // about Y.
        Instanciation.setTransform(inst1, new Vec3(100,0,-100), new Quat().setAxisAngle(Vec3.axisY,(float)(-Math.PI/4.d)));
        Instanciation.setTransform(inst2, new Vec3(-100,0,-100), new Quat().setAxisAngle(Vec3.axisY,(float)(-3.d*Math.PI/4.d)));
        Instanciation.setTransform(inst3, new Vec3(50,0,-50), new Quat().setAxisAngle(Vec3.axisY,(float)(-Math.PI/4.d)));
        Instanciation.setTransform(inst4, new Vec3(-50,0,-50), new Quat().setAxisAngle(Vec3.axisY,(float)(-3.d*Math.PI/4.d)));
        // Only inst0 to inst2 receive explicit lower and upper animation indices; inst3 and inst4
        // have no setAnimation call.
        Instanciation.setAnimation(inst0, "lower",7);
        Instanciation.setAnimation(inst0, "upper",12);
        Instanciation.setAnimation(inst1, "lower",2);
        Instanciation.setAnimation(inst1, "upper",4);
        Instanciation.setAnimation(inst2, "lower",8);
        Instanciation.setAnimation(inst2, "upper",7);
        // cache them
        instances.add(inst0);
        instances.add(inst1);
        instances.add(inst2);
        instances.add(inst3);
        instances.add(inst4);
    }

    @Override
    public void init(IGLApi glApi, SceneView sceneView) {
        IGL gl = glApi.getGL();
        // current scene camera to render the animated model
        this.camera = new VolumeManipulator(sceneView);
        // The camera volume is the first instance, inst0 at the origin, so later fitting frames
        // that instance.
        this.camera.setVolume((IBoundable) this.instances.get(0));
        gl.glClearColor(0.25f, 0.25f, 0.25f, 1.0f); // Grey Background
        gl.glClearDepth(1.0); // Depth Buffer Setup
        // With the depth cleared to 1.0, LEQUAL still lets fragments lying exactly at the far
        // depth pass.
        gl.glDepthFunc(GL.GL_LEQUAL); // The Type Of Depth Testing (Less Or Equal)        
        gl.glEnable(GL.GL_DEPTH_TEST); // Enable Depth Testing
    }

    @Override
    public void render(IGLApi glApi, SceneView sceneView) {                
        IGL gl = glApi.getGL();
        MatrixStack modelviewStack = gl.getGLc().getModelview();
        View view = sceneView.getView();
        // While paused, the elapsed time is 0, which freezes both the camera update and the
        // instance animations.
        final long timePassedMs = this.pause ? 0 : this.scene.getTimer().getTimePassedMillis();
        // Tutorial keys are handled first, and then the camera reads the same input for
        // navigation.
        processInput(glApi,this.scene.getInput());
        this.camera.processInput(sceneView,this.scene.getInput());
        this.camera.update(timePassedMs);
        if(this.assets.textures.hasPendingLoading()) {
            this.assets.textures.load(gl);
        }
        // Once an asynchronous model finishes loading, the camera refits its frustum and
        // projection to the loaded volume.
        if(this.assets.hasAsyncModelLoaded()) {
            this.camera.fitToFrustum();
            this.camera.adjustProjection();
        }      
        // The modelview matrix is filled by getLookAt and then copied onto the modelview stack,
        // after the viewport is set and the buffers are cleared.
        Mat4x4 modelView = view.modelview.getMatrix();
        view.setViewportAndPerspective(gl);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT|GL.GL_DEPTH_BUFFER_BIT);
        this.camera.getLookAt(modelView);
        modelviewStack.set(modelView);
        // update the frustum used for culling
        Frustum frustum = this.visibility.getFrustum();
        // The frustum is updated after the look-at is written, so culling uses this frame's
        // camera.
        frustum.update(view);
        // for each instance
        for(ModelInstance instance : this.instances) {
            // sets model instance animations and extra properties, if any
            instance.update(timePassedMs);
            // cull instances outside the frustum
            this.visibility.cull(instance);
        }
        // sort instances by depth
        if(this.sort) {
            // The same array is both source and target, so the new order replaces the old one.
            // With sorting off, the array keeps the last sorted order.
            this.visibility.sort(this.instances,this.instances,this.frontToBack);
        }
        // submit renderer
        {
            // Everything submitted between start and end forms one batch, and end returns its
            // statistics.
            Renderer renderer = IxleDex.get().getRenderer();
            renderer.start(glApi);
            for(ModelInstance instance : this.instances) {
                // submit model to renderer
                instance.render(renderer);
            }
            BatchProfile p = renderer.end();
            // Resetting before adding keeps only this frame's statistics in profile.
            this.profile.reset();
            this.profile.add(p);
            renderUi(glApi,view);
        }
    }

    /**
     * Draws nothing when there is no font; otherwise it draws three text blocks in an orthographic
     * pass sized to the viewport.
     */
    protected void renderUi(IGLApi glApi, View view) {
        IFont font = this.scene.getFont();
        if(font == null) {
            return;
        }
        IComponent c = glApi.getSceneTarget().getComponent();
        int width = c.getSize().width;
        int height = c.getSize().height;
        IGL gl = glApi.getGL();
        ViewHelper.beginOrtho(glApi, view.viewport);
        {
            // display bottom left msg
            Vec3 pos = new Vec3();
            String botLeft = "";
            // Shows the batch, index and vertex counts separated by slashes, for example
            // "Geometry=5/1200/800".
            botLeft += "Geometry=" + this.profile.getNumBatches() + "/" + this.profile.getNumIndices() + "/" + this.profile.getNumVertices() + "\n";
            botLeft += "FPS=" + TutorialSelector.percent(this.scene.getTimer().getFPS()) + "\n";            
            font.render(gl, new FontPacket(botLeft,Anchor.BotLeft,pos.set(10,10,0)),false);
            // display instance name by depth
            if(this.instances != null) {
                String topRight = "Draw order:\n";
                for( ModelInstance inst : this.instances ) {
                    // Only instances that are visible and not culled are listed, in submission
                    // order, so the list shows the actual draw order.
                    if(inst.isVisibleAndNotCulled()) {
                        topRight += inst.getInstanceName() + "\n";
                    }
                }
                // Anchored at the top-right corner, inset 10 pixels from the component's width and
                // height.
                font.render(gl, new FontPacket(topRight,Anchor.TopRight,pos.set(width-10,height-10,0)),false);
            }
            // display top left msg
            String topLeft = "";
            topLeft += "S: sort" + TutorialSelector.b(this.sort) + "\n";
            topLeft += "O: " + (this.frontToBack?"front to back":"back to front") + " order" + "\n";
            topLeft += "R: restart animation\n";
            topLeft += "Space: pause" + TutorialSelector.b(this.pause) + "\n";
            font.render(gl, new FontPacket(topLeft,Anchor.TopLeft,pos.set(10,height-10,0)),false);
        }
        ViewHelper.endOrtho(glApi);
    }

    @Override
    public final void unload(IGL gl) {
        // release instances
        for (ModelInstance instance : this.instances) {
            // Instances are destroyed before assets.destroy, which frees the cache they draw from.
            instance.destroy(gl);
        }
        this.assets.destroy(gl);
    }

    protected void processInput(IGLApi glApi, IInput input) {
        // isKeyClicked returns a count, and any positive value counts as a click. Escape returns
        // at once, so other keys pressed in that frame are ignored.
        if (input.isKeyClicked(KeyEvent.VK_ESCAPE) > 0) {
            this.scene.exitTutorial();
            return;
        }
        if (input.isKeyClicked(KeyEvent.VK_SPACE) > 0) {
            pause = !pause;
        }
        if (input.isKeyClicked(KeyEvent.VK_R) > 0 ) {
            for (ModelInstance i : this.instances) {
                // Restarts the animations on each instance's model, including the two copied from
                // inst0.
                i.getModel().restartAnimations();
            }
        }
        if (input.isKeyClicked(KeyEvent.VK_S) > 0 ) {
            this.sort = !this.sort;
        }        
        if (input.isKeyClicked(KeyEvent.VK_O) > 0 ) {
            this.frontToBack = !this.frontToBack;
        }
    }
}
