/*
 * Drives one world instance, "Lara(4)", around a closed Bezier spline and draws that spline, a
 * textured ground and a text overlay on top of the base instancing scene. The constructor
 * registers the ground texture, builds the spline animator, attaches it to the instance and then
 * queues the texture read. Each render call updates first: input, camera, pending texture uploads
 * and camera refit once models load. It then clears, loads the camera matrix, updates and draws
 * the world, and adds ground, spline and UI. processInput adds keys that restart, retype, reweight
 * or re-speed the same animator that render draws and the UI reports.
 */
package com.ixledex.tutorial.instance;

import com.ixledex.IxleDex;
import com.ixledex.animation.AnimationTrack;
import com.ixledex.animation.Timeline;
import com.ixledex.animation.graph.AnimNode;
import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Mat4x4;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.MatrixStack;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.renderer.Renderer;
import com.ixledex.renderer.Shapes;
import com.ixledex.renderer.SplineRenderer;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.spline.ControlPoint;
import com.ixledex.spline.Spline;
import com.ixledex.spline.SplineAnimator;
import com.ixledex.texture.Texture;
import com.ixledex.texture.TextureID;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.visibility.Frustum;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Map;

@Tutorial("Move an instance along a spline")
public class InstanceAnimator extends Instanciation {
    /** the spline animator */
    private final SplineAnimator splineAnimator;

    /** the ground texture */
    private final Texture groundTexture;

    /** the spline renderer */
    private final SplineRenderer splineRenderer = new SplineRenderer();

    /**
     * Constructor
     * 
     * @param selector the scene
     * @throws IOException in case of I/O error
     */
    public InstanceAnimator(final TutorialSelector selector) throws IOException {
        // Must run first: assets and world used below come from the superclass, and
        // moveInstanceAlongSpline looks the instance up in world.
        super(selector);
        // Only registers the texture here; renderGround returns early while its TextureID is still
        // null, so the ground simply appears once loading completes.
        this.groundTexture = this.assets.textures.use("/textures/Walkway3.png");
        this.splineAnimator = moveInstanceAlongSpline();
        this.assets.readTextureAsync(this.groundTexture, null);
    }

    /**
     * Move an instance along a spline
     * 
     * @return spline animator
     */
    protected SplineAnimator moveInstanceAlongSpline() {
        final SplineAnimator splineAnimator = createSplineAnimation();

        // The instance name must exist in the world for the animator to be attached; the same
        // animator object is returned so render and processInput act on what moves the instance.
        final ModelInstance modelInstance = this.world.getInstance("Lara(4)");
        modelInstance.setAnimator(splineAnimator);
        return splineAnimator;
    }

    /**
     * Create a spline animation that translate an instance
     * 
     * @return spline animator
     */
    protected final static SplineAnimator createSplineAnimation() {
        // The four control points sit on a circle of radius 40 in the XZ plane at y = 0, at +X,
        // +Z, -X and -Z, each with a unit tangent along the circle.
        final float radius = 40;
        // pos, tan and q are scratch values reused for all four control points.
        final Vec3 pos = new Vec3();
        final Vec3 tan = new Vec3();
        final Quat q = new Quat();
        // Yaw steps by -PI/2 per point: -PI/2, -PI, PI/2 (same as -3PI/2), 0 (same as -2PI), then
        // back to -PI/2, so the heading keeps turning one way around the loop.
        final ControlPoint cp1 = new ControlPoint(createTransform(
            pos.set(radius, 0, 0),
            q.setAxisAngle(Vec3.axisY, (float) -Math.PI / 2)), tan.set(0, 0, 1));
        final ControlPoint cp2 = new ControlPoint(createTransform(
            pos.set(0, 0, radius),
            q.setAxisAngle(Vec3.axisY, (float) -Math.PI)), tan.set(-1, 0, 0));
        final ControlPoint cp3 = new ControlPoint(createTransform(
            pos.set(-radius, 0, 0),
            q.setAxisAngle(Vec3.axisY, (float) Math.PI / 2)), tan.set(0, 0, -1));
        final ControlPoint cp4 = new ControlPoint(createTransform(
            pos.set(0, 0, -radius),
            q.setAxisAngle(Vec3.axisY, 0)), tan.set(1, 0, 0));
        final Spline spline = new Spline(Spline.SplineType.Bezier);
        // Keys 0, 3, 6, 9 give each quarter circle 3 key units; adding cp1 again at 12 closes the
        // circle, so with looping the path repeats every 12 units.
        spline.add(cp1, 0);
        spline.add(cp2, 3);
        spline.add(cp3, 6);
        spline.add(cp4, 9);
        spline.add(cp1, 12);
        // Starting weight; Ctrl +/- later moves it in 0.25 steps.
        spline.setWeight(25);

        final SplineAnimator splineAnimator = new SplineAnimator(spline);
        final AnimationTrack track = splineAnimator.getTrack();
        // Looping plus speed 1 keeps the instance circling until speed or time is changed through
        // processInput.
        track.setSpeed(1);
        track.setLoop(true);

        // Rewinds to the first key and activates, the same reset the R key performs.
        splineAnimator.getTimeline().setTime(0);
        splineAnimator.setActive(true);
        return splineAnimator;
    }

    /**
     * Create a transform
     * 
     * @param pos position
     * @param q   rotation
     * 
     * @return transform
     */
    protected final static Transform createTransform(final Vec3 pos, final Quat q) {
        final Transform t = new Transform();
        t.setPosition(pos);
        t.setRotation(q);
        return t;
    }

    @Override
    public void render(final IGLApi glApi, final SceneView sceneView) {
        final IGL gl = glApi.getGL();
        final MatrixStack modelviewStack = gl.getGLc().getModelview();
        final View view = sceneView.getView();

        // ============= STEP 1. Update ===============
        processInput(glApi, this.scene.getInput());
        // Camera input and update use the elapsed milliseconds of this frame before anything is
        // drawn.
        this.camera.processInput(sceneView, this.scene.getInput());
        this.camera.update(this.scene.getTimer().getTimePassedMillis());
        // Texture uploads need the GL context, so pending loads are finished here inside render.
        if (this.assets.textures.hasPendingLoading()) {
            this.assets.textures.load(gl);
        }
        // Once an async model has loaded, the camera is refitted to the frustum and its projection
        // adjusted.
        if (this.assets.hasAsyncModelLoaded()) {
            this.camera.fitToFrustum();
            this.camera.adjustProjection();
        }

        // ============= STEP 2. Render ===============
        final Mat4x4 modelView = view.modelview.getMatrix();

        view.setViewportAndPerspective(gl);
        gl.glClear(IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT);

        // MODELVIEW
        this.camera.getLookAt(modelView);
        // The world and ground are drawn with this camera matrix as the current modelview.
        modelviewStack.set(modelView);

        // --- update the world
        final Frustum frustum = this.world.getVisibility().getFrustum();

        // need to transform frustum in case of culling
        frustum.update(view);
        // Pausing passes 0 ms so all animations, the spline motion included, freeze; with culling
        // off a null frustum is passed instead.
        this.world.update(this.pause ? 0 : this.scene.getTimer().getTimePassedMillis(), this.frustumCulling ? frustum : null);

        // --- render ground
        renderGround(gl, this.groundTexture, 500, 15, -24);

        // --- render Instances
        this.profile.reset();
        // The profile is reset each frame so the Geometry line in the UI shows only this frame's
        // batch, index and vertex counts.
        this.profile.add(this.world.render(glApi, this.renderOptions));

        // --- render spline
        if (this.splineAnimator != null) {
            // The spline is drawn with positions, tangents and orientations; the flags are
            // reapplied every frame.
            this.splineRenderer.setRenderPosition(true);
            this.splineRenderer.setRenderTangent(true);
            this.splineRenderer.setRenderOrientation(true);

            final Renderer renderer = IxleDex.get().getRenderer();
            // start and end bracket the spline draw on the shared renderer.
            renderer.start(glApi);
            this.splineRenderer.render(renderer, this.splineAnimator.getSpline(), null);
            renderer.end();
        }

        // --- render ui
        if (this.printUi) {
            renderUi(glApi, view);
        }
    }

    /**
     * Render the ground
     * 
     * @param gl      gl
     * @param texture texture
     * @param size    ground size
     * @param tile    tile number
     * @param y       ground elevation
     */
    public static void renderGround(final IGL gl, final Texture texture, final float size, final float tile, final float y) {
        // With the call in render (size 500, tile 15, y -24) the quad runs from -250 to 250 on X
        // and Z, centred on the origin, below the spline plane at y = 0.
        final TextureID textureID = texture.get();
        if (textureID == null) {
            return;
        }

        // GL_LIGHTING
        gl.glDisable(2896);
        // The texture target is enabled only around this quad and disabled again after unbinding.
        gl.glEnable(textureID.target);
        textureID.bind(gl);
        Shapes.renderOnce(gl, Shapes.createQuadY(null, size, size, tile, tile, new Vec3(-size / 2, y, -size / 2), true, null), null);
        textureID.unbind(gl);
        gl.glDisable(textureID.target);
    }

    @Override
    protected void renderUi(final IGLApi glApi, final View view) {
        final IFont font = this.scene.getFont();
        // Returning before beginOrtho keeps the ortho begin/end pair balanced.
        if (font == null) {
            return;
        }
        final IGL gl = glApi.getGL();
        final IComponent component = glApi.getSceneTarget().getComponent();
        // Window height places the help text from the top edge.
        final int height = component.getSize().height;
        ViewHelper.beginOrtho(glApi, view.viewport);

        // Model memory is recomputed at most every 5 s; between updates the last total is shown.
        // Only loaded models are summed, each divided by 1024 for the ko label, so 2048 and 1024
        // give 3.
        this.sinceMemUsage += this.scene.getTimer().getTimePassedMillis();
        if (this.sinceMemUsage > 5000) {
            this.sinceMemUsage = 0;
            this.memUsage = 0;
            for (final Map.Entry<ModelReaderSettings, AsyncModel> entry : this.assets.models) {
                final Model model = entry.getValue().getIfLoaded();
                if (model != null) {
                    this.memUsage += Utils.memoryUsage(model) / 1024f;
                }
            }
        }

        // One vector is reused for both text anchors, reset by each set call.
        final Vec3 pos = new Vec3();

        String str = "";
        if (this.renderOptions.isUseShader()) {
            str += "Shader enabled\n";
        }
        final Runtime rt = Runtime.getRuntime();
        str += "VmMem=" + TutorialSelector.mo(rt.totalMemory() - rt.freeMemory()) + "/" + TutorialSelector.mo(rt.totalMemory()) + "/" + TutorialSelector.mo(rt.maxMemory()) + "\n";
        str += "Models=" + TutorialSelector.percent(this.memUsage) + "ko" + "\n";
        str += "Geometry=" + this.profile.getNumBatches() + "/" + this.profile.getNumIndices() + "/" + this.profile.getNumVertices() + "\n";
        str += "FPS=" + TutorialSelector.percent(this.scene.getTimer().getFPS()) + "\n";
        // Status text is anchored bottom-left at (10, 10).
        font.render(gl, new FontPacket(str, Anchor.BotLeft, pos.set(10, 10, 0)), false);

        str = "";
        str += "H: Render ui\n";
        str += "D: Render Mode" + TutorialSelector.rm(this.renderModeID) + "\n";
        str += "B: Bounding Volume"  + TutorialSelector.b(this.renderOptions.isDrawBoundingVolume()) + "\n";
        str += "T: BV Type (" + TutorialSelector.bv(this.renderOptions) + ")\n";
        str += "R: Restart animation\n";
        str += "I: Spline interpolation (" + splineInterpolation() + ")\n";
        str += "Ctrl +/-: Spline weight (" + splineWeight() + ")\n";
        str += "Shift +/-: Spline speed (" + splineSpeed() + ")\n";
        // Key help is anchored top-left 10 pixels below the top edge.
        font.render(gl, new FontPacket(str, Anchor.TopLeft, pos.set(10, height - 10, 0)), false);
        ViewHelper.endOrtho(glApi);
    }

    @Override
    public void unload(final IGL gl) {
        // The ground texture belongs to this class, so it is released before the superclass
        // unloads the rest.
        this.groundTexture.release();

        super.unload(gl);
    }

    @Override
    protected void processInput(final IGLApi glApi, final IInput input) {
        // Base controls are handled first; spline keys are added on top.
        super.processInput(glApi, input);

        // --- spline controls
        if (this.splineAnimator != null) {
            final Timeline timeline = this.splineAnimator.getTimeline();
            final AnimNode node = this.splineAnimator.getNode();
            final AnimationTrack track = this.splineAnimator.getTrack();

            final Spline spline = this.splineAnimator.getSpline();

            // Clicks fire once per press, while the weight and speed keys use held state.
            if (input.isKeyClicked(KeyEvent.VK_R) > 0) {
                timeline.setTime(0);
                this.splineAnimator.setActive(true);
            }
            if (input.isKeyClicked(KeyEvent.VK_I) > 0) {
                final Spline.SplineType[] types = Spline.SplineType.values();
                // Cycles through the spline types by ordinal with wrap-around, so the last type
                // goes back to the first.
                spline.setType(types[(spline.getType().ordinal() + 1) % types.length]);
            }
            // Weight and speed change by 0.25 on every frame the keys stay held; no bound is
            // applied, so values can go below zero.
            float incr = 0.25f;
            if (input.isKeyPressed(KeyEvent.VK_CONTROL) > 0) {
                if (input.isKeyPressed(KeyEvent.VK_ADD) > 0) {
                    spline.setWeight(spline.getWeight() + incr);
                }
                if (input.isKeyPressed(KeyEvent.VK_SUBTRACT) > 0) {
                    spline.setWeight(spline.getWeight() - incr);
                }
            }
            if (input.isKeyPressed(KeyEvent.VK_SHIFT) > 0) {
                if (input.isKeyPressed(KeyEvent.VK_ADD) > 0) {
                    // The new speed is based on the node's current speed but written to the track.
                    float speed = node.getCurrentSpeed();
                    speed += incr;
                    track.setSpeed(speed);
                }
                if (input.isKeyPressed(KeyEvent.VK_SUBTRACT) > 0) {
                    float speed = node.getCurrentSpeed();
                    speed -= incr;
                    track.setSpeed(speed);
                }
            }
        }
    }

    /**
     * @return spline interpolation
     */
    private String splineInterpolation() {
        // With no animator the UI shows "None", and 0 for weight and speed.
        if (this.splineAnimator != null) {
            return this.splineAnimator.getSpline().getType().name();
        }
        return "None";
    }

    /**
     * @return spline weight
     */
    private float splineWeight() {
        if (this.splineAnimator != null) {
            return this.splineAnimator.getSpline().getWeight();
        }
        return 0;
    }

    /**
     * @return spline speed
     */
    private float splineSpeed() {
        if (this.splineAnimator != null) {
            return this.splineAnimator.getNode().getCurrentSpeed();
        }
        return 0;
    }
}
