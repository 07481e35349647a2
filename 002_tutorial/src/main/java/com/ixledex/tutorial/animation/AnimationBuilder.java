/*
 * Converts four animated character files from Collada into the engine's packed formats, then loads
 * and plays the results as a skeleton animation demo. A single background task, created lazily and
 * queued on a worker, loads each source model and renames its joints to the shared BipedJoint
 * names. It then writes one compressed .jmf model, plus one .jaf file per extractable motion, into
 * the build directory. Each model-loading task declares that builder as a dependency, so reading a
 * .jmf and the four .jaf motions starts only after the builder task. The volatile builderStep
 * string carries progress from those tasks to the on-screen text, and keys cycle the model, the
 * render mode and the skeleton overlay bit.
 */
package com.ixledex.tutorial.animation;

import com.ixledex.IxleDex;
import com.ixledex.animation.Animation;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.io.log.Log;
import com.ixledex.material.Map;
import com.ixledex.math.Size;
import com.ixledex.math.Vec3;
import com.ixledex.model.Joint;
import com.ixledex.model.JointMotion;
import com.ixledex.model.Model;
import com.ixledex.model.Motion;
import com.ixledex.model.Skeleton;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.RenderMode;
import com.ixledex.model.util.Utils;
import com.ixledex.model.writer.ModelWriterSettings;
import com.ixledex.model.writer.WriterSettings;
import com.ixledex.model.writer.bonzai.JafWriter;
import com.ixledex.model.writer.bonzai.JmfWriter;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.threading.IWorker;
import com.ixledex.threading.Task;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

@Tutorial("Skeleton animation builder")
public class AnimationBuilder extends
        AnimationTutorial
{
    /**
     * Static, so it is shared by every instance: the conversion is created and queued only on the
     * first getBuilder call, and later instances and every model switch reuse this same task
     * object as their dependency.
     */
    private static Task<Boolean> builderTask;
    /**
     * Common joint names that every character skeleton is renamed to, so all built files use one
     * naming; only name() of each constant is used, as the value side of the joint maps.
     */
    public enum BipedJoint
    {
        hips,
        spine, spine1, spine2, neck, neck1, head, headNut,
        lClavicle, lUpperArm, lForeArm, lHand, lFinger0, lFinger01, lFinger02, lFinger0Nub,
        lFinger1, lFinger11, lFinger12, lFinger1Nub, lFinger2, lFinger21, lFinger22, lFinger2Nub,
        lFinger3, lFinger31, lFinger32, lFinger3Nub, lFinger4, lFinger41, lFinger42, lFinger4Nub,
        rClavicle, rUpperArm, rForeArm, rHand, rFinger0, rFinger01, rFinger02, rFinger0Nub,
        rFinger1, rFinger11, rFinger12, rFinger1Nub, rFinger2, rFinger21, rFinger22, rFinger2Nub,
        rFinger3, rFinger31, rFinger32, rFinger3Nub, rFinger4, rFinger41, rFinger42, rFinger4Nub,
        lThigh, lCalf, lFoot, lToe0, lToe1,
        rThigh, rCalf, rFoot, rToe0, rToe1,
    }

    /**
     * Both the builder and the loader resolve their files against this folder, so they always
     * agree on where the .jmf and .jaf files live; the fallback path applies only when the
     * java.io.tmpdir property is unset.
     */
    private static final String buildDir = System.getProperty("java.io.tmpdir", "C:/ixledex-tutorials/");
    /**
     * Written by worker tasks and read every frame by renderUi on the render thread, hence
     * volatile; null switches the top-right text from the progress message to the credit line.
     */
    private volatile String builderStep;

    /**
     * Character that the next getAsyncModel call loads: 0 vincent, 1 mia, 2 justin, advancing by
     * one per call and wrapping after 2.
     */
    private int lastModel;
    /**
     * Wanted state of the skeleton overlay; syncRenderSkeleton copies it into the render options
     * as a single bit.
     */
    private boolean renderSkeleton;
    /**
     * One-based index into RenderMode.values(); rm and the D key subtract one before indexing, so
     * it must stay between 1 and the number of modes.
     */
    protected int renderModeID = 1;

    public AnimationBuilder(TutorialSelector scene)
    {
        super(scene);
        // Runs after the parent constructor; with renderSkeleton still false, this clears the
        // skeleton bit from whatever render mode the parent set.
        syncRenderSkeleton();
    }

    /**
     * Creates the conversion task on the first call, queues it on a worker obtained from IxleDex
     * and returns it; later calls return the same task without queuing it again, and callers use
     * it as a dependency rather than waiting on it directly.
     */
    private final Task<Boolean> getBuilder()
    {
        if(builderTask==null)
        {
            builderTask = new Task<Boolean>()
            {
                @Override
                public Boolean process() throws Throwable
                {
                    Log.println("Builder dir: " + buildDir);
                    // Both Vincent sources go through the same joint map, so each of their
                    // skeletons may contain only names listed in getVincentJoints, or mapJoints
                    // throws.
                    Model vincentInjured = loadModelAndAnim("/mixamo/FREE__injured_walk_1_low.dae", getVincentJoints());
                    Model vincentUppercutJab = loadModelAndAnim("/mixamo/FREE__uppercut_jab_1_low.dae", getVincentJoints());
                    Model miaJazzDancing = loadModelAndAnim("/mixamo/FREE__jazz_dancing_1_low.dae", getMiaJoints());
                    Model justinJoyfullJump = loadModelAndAnim("/mixamo/FREE__joyful_jump_1_low.dae", getJustinJoints());

                    // The model name becomes the .jmf file name and animation 1's name becomes a
                    // .jaf file name, so these strings must match those in getAsyncModel; both
                    // Vincent models are named vincent, so the second build writes vincent.jmf
                    // over the first.
                    setID(vincentInjured, "vincent", "injured-walk");
                    setID(vincentUppercutJab, "vincent", "uppercut-jab");
                    setID(miaJazzDancing, "mia", "jazz-dancing");
                    setID(justinJoyfullJump, "justin", "joyfull-jump");

                    build(vincentInjured, buildDir);
                    build(vincentUppercutJab, buildDir);
                    build(miaJazzDancing, buildDir);
                    build(justinJoyfullJump, buildDir);

                    return Boolean.TRUE;
                }

                // Reads one Collada resource through a fresh asset manager, with animation on and
                // the reader's DAE normals option off, then renames its joints before the model is
                // returned for writing.
                private Model loadModelAndAnim(String path, HashMap<String, String> jointMapping) throws IOException
                {
                    ModelReaderSettings settings = new ModelReaderSettings();
                    settings.stream = new Stream(path);
                    settings.lighting = LightingMode.Default;
                    settings.animated = true;
                    settings.options.setReaderDaeNormals(false);

                    // Published before the load, which can take a while, so the overlay names the
                    // file being read.
                    builderStep = "Loading " + settings.stream.getName();
                    final AssetManager assets = Utils.simpleAssets();
                    Model model = assets.loadModel(settings);
                    mapJoints(model, jointMapping);
                    return model;
                }
                // Requires at least two animations, since it renames index 1; getAsyncModel later
                // starts playback on that same index.
                private void setID(Model model, String modelName, String animName)
                {
                    model.name = modelName;
                    model.getAnimation(1).name = animName;
                }
                // Writes each extractable motion as its own LZMA-compressed .jaf named after its
                // animation, then the model as a compressed .jmf named after the model, all under
                // buildDir.
                private void build(Model model, String buildDir) throws IOException
                {
                    builderStep = "Building " + model.name;
                    // Fixed to false, so the per-motion .jaf loop always runs and motionsDir below
                    // is always null.
                    boolean separateInJmf = false;
                    {
                        if(!separateInJmf)
                        {
                            // Write each extractable animation as its own *.jaf file
                            int numAnimations = model.getNumAnimations();
                            // Walks from the last animation down to index 0, e.g. i=1 then i=0 for
                            // two animations; an animation for which extractMotion returns null is
                            // skipped and produces no file.
                            for(int i=numAnimations-1; i>=0; i--)
                            {
                                Animation animation = model.getAnimation(i);
                                Motion motion = Utils.extractMotion(model, animation);
                                if(motion!=null)
                                {
                                    WriterSettings settings = new WriterSettings();
                                    // The clip renamed in setID lands as, e.g., injured-walk.jaf,
                                    // exactly the name getAsyncModel lists; two clips sharing a
                                    // name would write to the same file, the later one replacing
                                    // the earlier.
                                    settings.stream = new Stream(new File(buildDir, motion.animation.name + ".jaf").getAbsolutePath());
                                    settings.lzmaCompression = true;
                                    new JafWriter().write(motion, settings);
                                }
                            }
                        }

                    }
                    ModelWriterSettings settings = new ModelWriterSettings();
                    settings.stream = new Stream(new File(buildDir, model.name + ".jmf").getAbsolutePath());
                    settings.compressed = true;
                    settings.lzmaCompression = true;
                    settings.setTextureWriterOptions("tex", true, false, true, new Size(1024,1024), true, true, new Map.MapType[0], null, false);

                    settings.motionsDir = separateInJmf ? new Stream(buildDir) : null;
                    new JmfWriter().write(model, settings);
                }
            };
            // Queued inside the null check, so the task is submitted once, when it is first
            // created.
            IWorker worker = IxleDex.get().requestWorker();
            worker.queue(builderTask);
        }
        return builderTask;
    }

    /**
     * Chooses the next character in turn and returns an AsyncModel whose task waits for the
     * builder, then reads that character's .jmf with all four built .jaf motions attached and
     * starts animation 1. Example: from a fresh instance, calls one to three load vincent, mia and
     * justin, and the fourth loads vincent again.
     */
    @Override
    protected AsyncModel getAsyncModel()
    {
        final String modelName;
        switch(lastModel)
        {
            case 1:
                modelName="mia";
                break;
            case 2:
                modelName="justin";
                break;
            // Grouped with case 0, so any out-of-range value also loads vincent.
            default:
            case 0:
                modelName="vincent";
                break;
        }
        // Advanced before loading, so the next call picks the following character: 2 becomes 3,
        // which wraps to 0.
        lastModel++;
        if(lastModel>2)
        {
            lastModel=0;
        }

        // Built motions loaded in addition to the model's own animations
        Stream[] motions = new Stream[]
                {
                        new Stream(buildDir, "injured-walk.jaf"),
                        new Stream(buildDir, "jazz-dancing.jaf"),
                        new Stream(buildDir, "joyfull-jump.jaf"),
                        new Stream(buildDir, "uppercut-jab.jaf"),
                };
        final ModelReaderSettings settings = new ModelReaderSettings();
        settings.lighting = LightingMode.Default;
        settings.stream = new Stream(new File(buildDir, modelName + ".jmf").getAbsolutePath());
        // All four motions are attached to whichever character is loaded, so a motion may come
        // from another character's source file; what the skeletons share are the BipedJoint names
        // given by mapJoints.
        settings.animationAdditional = motions;
        AsyncModel asyncModel = new AsyncModel(assets, modelName, new Task<Model>()
        {
            {
                // Placed in the anonymous class's instance initializer, so the dependency exists
                // before AsyncModel receives the task.
                addDependency(getBuilder()); // wait for the builder
            }
            @Override
            public Model process() throws Throwable
            {
                // Replaces the builder's last progress text with the name of the .jmf being read.
                builderStep = "Loading " + settings.stream.getName();
                Model model = IxleDex.get().read(AnimationBuilder.this.assets, settings);
                // Starts playback on animation index 1, the index setID named in the builder.
                model.getAnimationContext().setAnimation(model.getAnimation(1));
                // Clearing the step switches renderUi back to the credit text.
                builderStep = null;
                return model;
            }
        });
        // Marks the model as in use and registers it in the asset cache under its reader settings;
        // the N key calls release on it before requesting the next model.
        asyncModel.use();
        assets.models.add(settings, asyncModel);
        return asyncModel;
    }

    @Override
    public void render(IGLApi glApi, SceneView sceneView)
    {
        // The overlay is drawn after the scene, so the text comes last in the frame.
        super.render(glApi, sceneView);
        renderUi(glApi, sceneView);
    }
    /**
     * Draws three text blocks in screen space between beginOrtho and endOrtho: statistics at the
     * bottom left, key help at the top left, and progress or credits at the top right. It returns
     * before beginOrtho when the scene has no font, so the begin and end calls always stay paired.
     * The first statistics line shows used heap (total minus free), then the current heap size,
     * then the maximum heap.
     */
    protected void renderUi(IGLApi glApi, SceneView sceneView)
    {
        final IFont font = scene.getFont();
        if(font==null)
        {
            return;
        }
        // Find screen resolution
        IComponent c = glApi.getSceneTarget().getComponent();
        // The component size in pixels places the right and top blocks, each kept 10 pixels from
        // its edge.
        int width = c.getSize().width;
        int height = c.getSize().height;

        // Find texts
        Runtime rt = Runtime.getRuntime();
        IGL gl = glApi.getGL();
        ViewHelper.beginOrtho(glApi, sceneView.getViewport());
        // Reused through set for each of the three text positions.
        Vec3 pos = new Vec3();

        // Bottom left
        String botLeft = "";
        // Bottom left - line 1: main memory usage
        botLeft += "VmMem="+TutorialSelector.mo(rt.totalMemory()-rt.freeMemory())+"/"+TutorialSelector.mo(rt.totalMemory())+"/"+TutorialSelector.mo(rt.maxMemory())
                + "\n";
        // Bottom left - line 2: main graphics memory usage
        botLeft += "Models="+TutorialSelector.percent(memUsage)+"ko"
                + "\n";
        // Bottom left - line 3: geometry info
        botLeft += "Geometry="+profile.getNumBatches()+"/"+profile.getNumIndices()+"/"+profile.getNumVertices()
                + "\n";
        // Bottom left - line 4: FPS
        botLeft += "FPS="+TutorialSelector.percent(scene.getTimer().getFPS())
                + "\n";
        // Bottom left: finally render info
        font.render(gl, new FontPacket(botLeft, Anchor.BotLeft, pos.set(10,10,0)), false);
        // Top render texts
        String topLeft = "";
        // Top Left  - line 1: key F fullscreen help
        topLeft += "F: Fullscreen"
                + "\n";
        // Top Left  - line 2: key D render mode help/toggle
        topLeft += "D: Render mode"+rm()
                + "\n";

        // Top Left  - line 3: key B bounding toggle help/state
        topLeft +="B: Volume"+TutorialSelector.b(renderOptions.isDrawBoundingVolume())
                + "\n";
        // Top Left  - line 4: key T bounding type
        topLeft +="T: Volume type ("+TutorialSelector.bv(renderOptions)+")"
                + "\n";

        // Top Left  - line 5: key N rand model help
        topLeft +="N: > Load random model <"
                +"\n";

        topLeft +="+: Next anim"
                +"\n";

        topLeft +="-: Previous anim"
                +"\n";

        // The bottom block sits at y=10 and this one at height-10, so y grows upward in this ortho
        // space.
        font.render(gl, new FontPacket(topLeft, Anchor.TopLeft, pos.set(10,height-10,0)), false);

        // Top right
        String topRight;
        // Shows progress while a builder or load step is posted, and the credit line once
        // builderStep is null.
        if(builderStep!=null)
        {
            topRight = "Please wait for:\n" + builderStep;
        }
        else
        {
            topRight = "Model and motions are property of:\nwww.mixamo.com";
        }
        font.render(gl, new FontPacket(topRight, Anchor.TopRight, pos.set(width-10,height-10,0)), false);
        // Closes the ortho view opened by beginOrtho; every path past the font check reaches it.
        ViewHelper.endOrtho(glApi);
    }

    /**
     * Formats the current render mode for the help line. Example: renderModeID 1 reads
     * RenderMode.values()[0] and returns its text in parentheses, with a leading space. An ID
     * outside 1 to values().length would throw ArrayIndexOutOfBoundsException.
     */
    protected final String rm()
    {
        RenderMode renderMode = RenderMode.values()[renderModeID-1];
        return " (" + renderMode + ")";
    }

    /**
     * Handles S, N and D after the parent's input handling; each acts in a frame where
     * isKeyClicked reports a positive count for its key.
     */
    @Override
    protected void processInput(IGLApi glApi, SceneView sceneView, IInput input)
    {
        super.processInput(glApi, sceneView, input);

        if(input.isKeyClicked(KeyEvent.VK_S) > 0) // S: toggle skeleton
        {
            renderSkeleton = !renderSkeleton;
            syncRenderSkeleton();
        }
        // Ignored while the current model is still loading, so this key never releases a load in
        // progress; otherwise the old model is released and unloaded from GL before the next one
        // in the cycle is requested.
        if(input.isKeyClicked(KeyEvent.VK_N) > 0 && !asyncModel.isLoading()) // N: next model
        {
            asyncModel.release();
            unload(glApi.getGL());
            asyncModel = getAsyncModel();
        }
        if(input.isKeyClicked(KeyEvent.VK_D) > 0) // D: next render mode
        {
            RenderMode[] renderModes = RenderMode.values();
            // Example with three modes: 3 becomes 4, which exceeds the length and wraps to 1.
            renderModeID++;
            if(renderModeID > renderModes.length)
            {
                renderModeID = 1;
            }
            // Replaces the whole render mode value, including the skeleton bit, so
            // syncRenderSkeleton must run afterwards.
            renderOptions.setRenderMode(renderModes[renderModeID-1].mode);
            syncRenderSkeleton();
        }
    }

    /**
     * Applies renderSkeleton by setting or clearing only the skeleton bit and keeping every other
     * bit. Example: mode 0x0001 becomes 0x2001 with the skeleton on, and goes back to 0x0001 with
     * it off.
     */
    private final void syncRenderSkeleton()
    {
        // 0x2000: skeleton render flag
        if(renderSkeleton)
        {
            renderOptions.setRenderMode(renderOptions.getRenderMode()|0x2000);
        }
        else
        {
            renderOptions.setRenderMode(renderOptions.getRenderMode()&~0x2000);
        }
    }

    /**
     * Maps each joint name of the Vincent source skeletons to a BipedJoint name. Every joint of
     * those skeletons needs a key here, or mapJoints throws, and no two keys used by one skeleton
     * may share a value, or its duplicate check throws.
     */
    private static HashMap<String, String> getVincentJoints()
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("Vincent_Head",				BipedJoint.head.name());
        map.put("Vincent_Neck1",			BipedJoint.neck1.name());
        map.put("Vincent_Neck",				BipedJoint.neck.name());
        map.put("Vincent_Righ61a7",			BipedJoint.rToe0.name());
        map.put("Vincent_RightLeg",			BipedJoint.rCalf.name());
        map.put("Vincent_Righ6ad9",			BipedJoint.rFoot.name());
        map.put("Vincent_Spine",			BipedJoint.spine.name());
        map.put("Vincent_Spine1",			BipedJoint.spine1.name());
        map.put("Vincent_Hips",				BipedJoint.hips.name());
        map.put("Vincent_Spine2",			BipedJoint.spine2.name());
        map.put("Vincent_Righf858",			BipedJoint.rClavicle.name());
        map.put("Vincent_RightArm",			BipedJoint.rUpperArm.name());
        map.put("Vincent_Righ7bd1",			BipedJoint.rThigh.name());
        map.put("Vincent_Left6883",			BipedJoint.lThigh.name());
        map.put("Vincent_Righ94bb",			BipedJoint.rHand.name());
        map.put("Vincent_Righ1841",			BipedJoint.rFinger2.name());
        map.put("Vincent_Righ9fcf",			BipedJoint.rForeArm.name());
        map.put("Vincent_Righ39b4",			BipedJoint.rFinger0.name());
        map.put("Vincent_Righc4af",			BipedJoint.rFinger01.name());
        map.put("Vincent_Righf12",			BipedJoint.rFinger21.name());
        map.put("Vincent_Left525b",			BipedJoint.lClavicle.name());
        map.put("Vincent_Leftc982",			BipedJoint.lToe0.name());
        map.put("Vincent_LeftLeg",			BipedJoint.lCalf.name());
        map.put("Vincent_LeftFoot",			BipedJoint.lFoot.name());
        map.put("Vincent_LeftArm",			BipedJoint.lUpperArm.name());
        map.put("Vincent_LeftHand",			BipedJoint.lHand.name());
        map.put("Vincent_Lefte621",			BipedJoint.lFinger2.name());
        map.put("Vincent_Lefte5c3",			BipedJoint.lForeArm.name());
        map.put("Vincent_Left73a8",			BipedJoint.lFinger0.name());
        map.put("Vincent_Leftcacd",			BipedJoint.lFinger01.name());
        map.put("Vincent_Left84aa",			BipedJoint.lFinger21.name());
        map.put("Vincent_Head4e65",			BipedJoint.headNut.name());
        map.put("Vincent_Left3275",			BipedJoint.lFinger0Nub.name());
        map.put("Vincent_Left3eb4",			BipedJoint.lFinger2Nub.name());
        map.put("Vincent_Righ8f03",			BipedJoint.rFinger0Nub.name());
        map.put("Vincent_Righ864a",			BipedJoint.rFinger2Nub.name());
        map.put("Vincent_Leftbab",			BipedJoint.lToe1.name());
        map.put("Vincent_Righf336",			BipedJoint.rToe1.name());
        return map;
    }

    /**
     * Same contract as getVincentJoints, for the Mia skeleton; the facial joints at the end map to
     * their own names, which satisfies the missing-joint check without giving them biped names.
     */
    private static HashMap<String, String> getMiaJoints()
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("Mia_Hips",					BipedJoint.hips.name());
        map.put("Mia_Spine",					BipedJoint.spine.name());
        map.put("Mia_Spine1",					BipedJoint.spine1.name());
        map.put("Mia_Spine2",					BipedJoint.spine2.name());
        map.put("Mia_Neck",					BipedJoint.neck.name());
        map.put("Mia_Neck1",					BipedJoint.neck1.name());
        map.put("Mia_Head",					BipedJoint.head.name());
        map.put("Mia_LeftShoulder",					BipedJoint.lClavicle.name());
        map.put("Mia_LeftArm",					BipedJoint.lUpperArm.name());
        map.put("Mia_LeftForeArm",					BipedJoint.lForeArm.name());
        map.put("Mia_LeftHand",					BipedJoint.lHand.name());
        map.put("Mia_LeftHandb69a",					BipedJoint.lFinger0.name());
        map.put("Mia_LeftHandd44",					BipedJoint.lFinger01.name());
        map.put("Mia_LeftHand6b19",					BipedJoint.lFinger02.name());
        map.put("Mia_LeftHandc26",					BipedJoint.lFinger2.name());
        map.put("Mia_LeftHand6a6b",					BipedJoint.lFinger21.name());
        map.put("Mia_LeftHand7bb5",					BipedJoint.lFinger22.name());
        map.put("Mia_LeftHandd8b7",					BipedJoint.lFinger1.name());
        map.put("Mia_LeftHand7623",					BipedJoint.lFinger11.name());
        map.put("Mia_LeftHand838e",					BipedJoint.lFinger12.name());
        map.put("Mia_LeftHand3129",					BipedJoint.lFinger3.name());
        map.put("Mia_LeftHand7f63",					BipedJoint.lFinger31.name());
        map.put("Mia_LeftHand216",					BipedJoint.lFinger32.name());
        map.put("Mia_LeftHandec39",					BipedJoint.lFinger4.name());
        map.put("Mia_LeftHandd080",					BipedJoint.lFinger41.name());
        map.put("Mia_LeftHand7a40",					BipedJoint.lFinger42.name());
        map.put("Mia_RightShoda44",					BipedJoint.rClavicle.name());
        map.put("Mia_RightArm",					BipedJoint.rUpperArm.name());
        map.put("Mia_RightForeArm",					BipedJoint.rForeArm.name());
        map.put("Mia_RightHand",					BipedJoint.rHand.name());
        map.put("Mia_RightHanbb50",					BipedJoint.rFinger0.name());
        map.put("Mia_RightHanc4e1",					BipedJoint.rFinger01.name());
        map.put("Mia_RightHan6ecf",					BipedJoint.rFinger02.name());
        map.put("Mia_RightHan6442",					BipedJoint.rFinger1.name());
        map.put("Mia_RightHanad8",					BipedJoint.rFinger11.name());
        map.put("Mia_RightHan57a6",					BipedJoint.rFinger12.name());
        map.put("Mia_RightHand45e",					BipedJoint.rFinger2.name());
        map.put("Mia_RightHan4022",					BipedJoint.rFinger21.name());
        map.put("Mia_RightHan9f30",					BipedJoint.rFinger22.name());
        map.put("Mia_RightHan2f30",					BipedJoint.rFinger3.name());
        map.put("Mia_RightHancd45",					BipedJoint.rFinger31.name());
        map.put("Mia_RightHan8b5b",					BipedJoint.rFinger32.name());
        map.put("Mia_RightHan32fb",					BipedJoint.rFinger4.name());
        map.put("Mia_RightHan6292",					BipedJoint.rFinger41.name());
        map.put("Mia_RightHanca5f",					BipedJoint.rFinger42.name());
        map.put("Mia_LeftUpLeg",					BipedJoint.lThigh.name());
        map.put("Mia_LeftLeg",					BipedJoint.lCalf.name());
        map.put("Mia_LeftFoot",					BipedJoint.lFoot.name());
        map.put("Mia_LeftToeBase",					BipedJoint.lToe0.name());
        map.put("Mia_RightUpLeg",					BipedJoint.rThigh.name());
        map.put("Mia_RightLeg",					BipedJoint.rCalf.name());
        map.put("Mia_RightFoot",					BipedJoint.rFoot.name());
        map.put("Mia_RightToeBase",					BipedJoint.rToe0.name());
        map.put("Mia_HeadTop_End",					BipedJoint.headNut.name());
        map.put("Mia_LeftHand73a",					BipedJoint.lFinger0Nub.name());
        map.put("Mia_LeftHand3e6b",					BipedJoint.lFinger2Nub.name());
        map.put("Mia_LeftHandf3ef",					BipedJoint.lFinger1Nub.name());
        map.put("Mia_LeftHand2f1d",					BipedJoint.lFinger3Nub.name());
        map.put("Mia_LeftHandc6d8",					BipedJoint.lFinger4Nub.name());
        map.put("Mia_RightHan6c54",					BipedJoint.rFinger0Nub.name());
        map.put("Mia_RightHaned73",					BipedJoint.rFinger1Nub.name());
        map.put("Mia_RightHan5293",					BipedJoint.rFinger2Nub.name());
        map.put("Mia_RightHan21fc",					BipedJoint.rFinger3Nub.name());
        map.put("Mia_RightHanc62b",					BipedJoint.rFinger4Nub.name());
        map.put("Mia_LeftFootf1c8",					BipedJoint.lToe1.name());
        map.put("Mia_RightFood894",					BipedJoint.rToe1.name());

        // Facials
        map.put("Mia_LeftEye",						"Mia_LeftEye");
        map.put("Mia_RightEye",						"Mia_RightEye");
        map.put("Mia_Jaw",							"Mia_Jaw");
        map.put("Mia_JawEND",						"Mia_JawEND");
        map.put("Mia_LeftLipC3b6",					"Mia_LeftLipC3b6");
        map.put("Mia_LeftLipLower",					"Mia_LeftLipLower");
        map.put("Mia_TongueTip",					"Mia_TongueTip");
        map.put("Mia_TongueBack",					"Mia_TongueBack");
        map.put("Mia_RightLipf928",					"Mia_RightLipf928");
        map.put("Mia_RightLip9085",					"Mia_RightLip9085");
        map.put("Mia_LeftLipUpper",					"Mia_LeftLipUpper");
        map.put("Mia_LeftNostril",					"Mia_LeftNostril");
        map.put("Mia_LeftCheek",					"Mia_LeftCheek");
        map.put("Mia_LeftEyel5ffd",					"Mia_LeftEyel5ffd");
        map.put("Mia_LeftEyelcf3a",					"Mia_LeftEyelcf3a");
        map.put("Mia_LeftInne85f5",					"Mia_LeftInne85f5");
        map.put("Mia_LeftIOut420d",					"Mia_LeftIOut420d");
        map.put("Mia_RightInn5188",					"Mia_RightInn5188");
        map.put("Mia_RightIOu6a5e",					"Mia_RightIOu6a5e");
        map.put("Mia_RightEye3d66",					"Mia_RightEye3d66");
        map.put("Mia_RightEye8fea",					"Mia_RightEye8fea");
        map.put("Mia_RightCheek",					"Mia_RightCheek");
        map.put("Mia_RightNostril",					"Mia_RightNostril");
        map.put("Mia_RightLip7142",					"Mia_RightLip7142");
        return map;
    }

    /**
     * Same contract as getMiaJoints, for the Justin skeleton, including the facial joints mapped
     * to their own names.
     */
    private static HashMap<String, String> getJustinJoints()
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("Justin_Hips",					BipedJoint.hips.name());
        map.put("Justin_Spine",					BipedJoint.spine.name());
        map.put("Justin_Spine1",				BipedJoint.spine1.name());
        map.put("Justin_Spine2",				BipedJoint.spine2.name());
        map.put("Justin_Neck",					BipedJoint.neck.name());
        map.put("Justin_Neck1",					BipedJoint.neck1.name());
        map.put("Justin_Head",					BipedJoint.head.name());
        map.put("Justin_LeftS9bf8",				BipedJoint.lClavicle.name());
        map.put("Justin_LeftArm",				BipedJoint.lUpperArm.name());
        map.put("Justin_LeftF74b1",				BipedJoint.lForeArm.name());
        map.put("Justin_LeftHand",				BipedJoint.lHand.name());
        map.put("Justin_LeftH4f06",				BipedJoint.lFinger0.name());
        map.put("Justin_LeftH159e",				BipedJoint.lFinger01.name());
        map.put("Justin_LeftHed2e",				BipedJoint.lFinger02.name());
        map.put("Justin_LeftHe983",				BipedJoint.lFinger2.name());
        map.put("Justin_LeftHf895",				BipedJoint.lFinger21.name());
        map.put("Justin_LeftH96d3",				BipedJoint.lFinger22.name());
        map.put("Justin_LeftH95f",				BipedJoint.lFinger1.name());
        map.put("Justin_LeftHd676",				BipedJoint.lFinger11.name());
        map.put("Justin_LeftH2eb0",				BipedJoint.lFinger12.name());
        map.put("Justin_LeftHba7b",				BipedJoint.lFinger3.name());
        map.put("Justin_LeftH86bf",				BipedJoint.lFinger31.name());
        map.put("Justin_LeftHdde6",				BipedJoint.lFinger32.name());
        map.put("Justin_LeftH54b6",				BipedJoint.lFinger4.name());
        map.put("Justin_LeftH6a05",				BipedJoint.lFinger41.name());
        map.put("Justin_LeftHa8c4",				BipedJoint.lFinger42.name());
        map.put("Justin_Rightf6d2",				BipedJoint.rClavicle.name());
        map.put("Justin_RightArm",				BipedJoint.rUpperArm.name());
        map.put("Justin_Right8c55",				BipedJoint.rForeArm.name());
        map.put("Justin_RightHand",				BipedJoint.rHand.name());
        map.put("Justin_Right1c1f",				BipedJoint.rFinger0.name());
        map.put("Justin_Rightf244",				BipedJoint.rFinger01.name());
        map.put("Justin_Rightd9e8",				BipedJoint.rFinger02.name());
        map.put("Justin_Right454e",				BipedJoint.rFinger1.name());
        map.put("Justin_Righte72f",				BipedJoint.rFinger11.name());
        map.put("Justin_Rightd80c",				BipedJoint.rFinger12.name());
        map.put("Justin_Rightd85c",				BipedJoint.rFinger2.name());
        map.put("Justin_Right2e73",				BipedJoint.rFinger21.name());
        map.put("Justin_Right2b0b",				BipedJoint.rFinger22.name());
        map.put("Justin_Right2484",				BipedJoint.rFinger3.name());
        map.put("Justin_Right6ab8",				BipedJoint.rFinger31.name());
        map.put("Justin_Rightfad9",				BipedJoint.rFinger32.name());
        map.put("Justin_Right642f",				BipedJoint.rFinger4.name());
        map.put("Justin_Righte01d",				BipedJoint.rFinger41.name());
        map.put("Justin_Right15cf",				BipedJoint.rFinger42.name());
        map.put("Justin_LeftUpLeg",				BipedJoint.lThigh.name());
        map.put("Justin_LeftLeg",				BipedJoint.lCalf.name());
        map.put("Justin_LeftFoot",				BipedJoint.lFoot.name());
        map.put("Justin_LeftT51b6",				BipedJoint.lToe0.name());
        map.put("Justin_Right1b13",				BipedJoint.rThigh.name());
        map.put("Justin_RightLeg",				BipedJoint.rCalf.name());
        map.put("Justin_RightFoot",				BipedJoint.rFoot.name());
        map.put("Justin_Right847b",				BipedJoint.rToe0.name());
        map.put("Justin_HeadT48a3",				BipedJoint.headNut.name());
        map.put("Justin_LeftHda16",				BipedJoint.lFinger0Nub.name());
        map.put("Justin_LeftHfbd6",				BipedJoint.lFinger2Nub.name());
        map.put("Justin_LeftH63bb",				BipedJoint.lFinger1Nub.name());
        map.put("Justin_LeftH638c",				BipedJoint.lFinger3Nub.name());
        map.put("Justin_LeftHc2fd",				BipedJoint.lFinger4Nub.name());
        map.put("Justin_Righte01b",				BipedJoint.rFinger0Nub.name());
        map.put("Justin_Right88ad",				BipedJoint.rFinger1Nub.name());
        map.put("Justin_Right64c9",				BipedJoint.rFinger2Nub.name());
        map.put("Justin_Right7d81",				BipedJoint.rFinger3Nub.name());
        map.put("Justin_Rightdfcf",				BipedJoint.rFinger4Nub.name());
        map.put("Justin_LeftF2de6",				BipedJoint.lToe1.name());
        map.put("Justin_Right2acf",				BipedJoint.rToe1.name());

        // Facials
        map.put("Justin_LeftEye",			"Justin_LeftEye");
        map.put("Justin_RightEye",			"Justin_RightEye");
        map.put("Justin_Jaw",				"Justin_Jaw");
        map.put("Justin_Tongu4ca0",			"Justin_Tongu4ca0");
        map.put("Justin_TongueTip",			"Justin_TongueTip");
        map.put("Justin_LeftL48dc",			"Justin_LeftL48dc");
        map.put("Justin_JawEND",			"Justin_JawEND");
        map.put("Justin_Rightda4a",			"Justin_Rightda4a");
        map.put("Justin_Right11d7",			"Justin_Right11d7");
        map.put("Justin_LeftL168",			"Justin_LeftL168");
        map.put("Justin_LeftLf238",			"Justin_LeftLf238");
        map.put("Justin_LeftNc07a",			"Justin_LeftNc07a");
        map.put("Justin_LeftCheek",			"Justin_LeftCheek");
        map.put("Justin_LeftE708d",			"Justin_LeftE708d");
        map.put("Justin_LeftE33a1",			"Justin_LeftE33a1");
        map.put("Justin_LeftIb50a",			"Justin_LeftIb50a");
        map.put("Justin_LeftI71b1",			"Justin_LeftI71b1");
        map.put("Justin_Right339d",			"Justin_Right339d");
        map.put("Justin_Right9c1a",			"Justin_Right9c1a");
        map.put("Justin_Right2a54",			"Justin_Right2a54");
        map.put("Justin_Right279d",			"Justin_Right279d");
        map.put("Justin_Right4c56",			"Justin_Right4c56");
        map.put("Justin_Right7ba",			"Justin_Right7ba");
        map.put("Justin_Right82c5",			"Justin_Right82c5");
        return map;
    }

    /**
     * Renames every bind-pose joint of the model, and recursively of each child model, through the
     * given map. Unmapped names are gathered and reported together in one
     * IllegalArgumentException. Renames already applied stay in place, because the throw comes
     * after the rename loop. A model without a skeleton is skipped, but its children are still
     * processed.
     */
    private static final void mapJoints(Model model, HashMap<String, String> map)
    {
        Skeleton skeleton = model.skeleton;
        if(skeleton!=null)
        {
            final JointMotion bindPose = skeleton.getBindPose();
            final int numJoints = bindPose.getNumJoints();
            // Being a set, it reports a name held by several joints only once, and the message
            // lists names in no fixed order.
            HashSet<String> missings = new HashSet<String>();

            // check joint for good mapping
            for(int i = 0; i < numJoints; i++)
            {
                Joint joint = bindPose.joints[i];
                String oldName = joint.getName();
                String newName = map.get(oldName);

                if (newName == null)
                {
                    missings.add(oldName);
                }
                else
                {
                    // Renames by index, the same index read from bindPose.joints, so the check
                    // loops below see the new names.
                    skeleton.renameJoint(i, newName);
                }
            }

            // check missing association, and check for joint "duplicates"
            if(!missings.isEmpty())
            {
                // Example: unmapped names A and B give a message such as Missing joints: A, B,
                // with a trailing comma and space.
                String s = "Missing joints: ";
                for(String missing : missings)
                {
                    s += missing+", ";
                }
                throw new IllegalArgumentException(s);
            }
            // Runs on the renamed names, so two source joints mapped to the same target are caught
            // here; each pair is compared once, n(n-1)/2 checks for n joints, e.g. 2145 for 66
            // joints.
            for(int i = 0; i < numJoints; i++)
            {
                Joint joint = bindPose.joints[i];
                for(int j = i+1; j < numJoints; j++)
                {
                    Joint joint2 = bindPose.joints[j];
                    if(joint.getName().equals(joint2.getName()))
                    {
                        throw new IllegalArgumentException("Duplicated joint name mapper ("+joint.getName()+")");
                    }
                }
            }
        }
        // Recurses even when this model has no skeleton, and an exception from any child
        // propagates out of the parent call.
        for(Model child : model.getChilds())
        {
            mapJoints(child, map);
        }
    }
}
