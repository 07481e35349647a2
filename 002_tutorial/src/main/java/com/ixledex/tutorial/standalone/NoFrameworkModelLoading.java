package com.ixledex.tutorial.standalone;

import com.ixledex.IxleDex;
import com.ixledex.io.Stream;
import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.GLc;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.jogamp.JogampApi;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.renderer.Renderer;
import com.ixledex.threading.WorkerDispatcher;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

/**
 * Renders one model through a plain GLEventListener without the tutorial framework. Every callback
 * first points glApi at the current drawable and context.
 */
public class NoFrameworkModelLoading implements GLEventListener {

    // GL API - drawable and context are filled in on each update
    private JogampApi glApi = new JogampApi(null, null, null);
    // Asset management - use to load / unload model, texture, shader, etc...
    private final AssetManager assets;
    // Instances - just contains one single instance
    private final ModelInstance instance;

    public NoFrameworkModelLoading() {
        if(IxleDex.get().getWorker() == null) {
            // A worker already set on the engine singleton is kept; one is only created when
            // missing.
            IxleDex.get().setWorker(new WorkerDispatcher(2));
        }
        this.assets = AssetManager.create();
        ModelReaderSettings settings = new ModelReaderSettings();
        settings.lighting = LightingMode.Default;
        settings.animated = true;
        settings.stream = new Stream("<path_to_your_model>");
        // This use() is balanced by the release() at the end of the constructor, after the
        // instance has been created.
        AsyncModel asyncModel = this.assets.models.use(this.assets,settings);
        // single light
        Lights<Light> lights = Lights.create(1);
        // render options for the instance
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setLights(lights);
        // setup a single model to render
        this.instance = new ModelInstance("");
        this.instance.instanciate(asyncModel);
        this.instance.renderOptions = renderOptions;
        asyncModel.release();
    }

    @Override
    public void init(GLAutoDrawable drawable) {
        // must be done at the beginning of a rendering loop!
        this.glApi.update(drawable, drawable.getContext());
    }

    @Override
    public void display(GLAutoDrawable drawable) {
        // must be done at the beginning of a rendering loop!
        this.glApi.update(drawable, drawable.getContext());
        // Get gl & glc to manipulate
        IGL gl = this.glApi.getGL();
        GLc glc = gl.getGLc();
        // load pending textures and shaders if any
        if(this.assets.textures.hasPendingLoading()) {
            this.assets.textures.load(gl);
        }
        if(this.assets.shaders.hasPendingLoading()) {
            this.assets.shaders.load(gl);
        }
        // sync glc state from the original gl context
        glc.syncFromContext(gl);
        // update any animated instance
        this.instance.update(getTimePassedMillis());
        // render the scene
        Renderer.render(this.glApi, this.instance.getModel(), this.instance.renderOptions);
    }

    public int getTimePassedMillis() {
        // elapsed time is left to the host game loop; always 0 here
        return 0;
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        // must be done at the beginning of a rendering loop!
        this.glApi.update(drawable, drawable.getContext());
    }

    @Override
    public void dispose(GLAutoDrawable drawable) {
        // must be done at the beginning of a rendering loop!
        this.glApi.update(drawable, drawable.getContext());
        // The context is updated first, so the destroy calls run against the context being
        // disposed.
        onExit(this.glApi.getGL());
    }

    private final void onExit(IGL gl) {
        // The instance goes before the asset manager it was loaded from.
        this.instance.destroy(gl);
        this.assets.destroy(gl);
    }
}
