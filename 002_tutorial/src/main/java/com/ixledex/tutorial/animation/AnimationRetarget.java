/*
 * Loads a rigged dancer model, removes the motions it came with, and plays a randomly picked BVH
 * motion on it after mapping that motion onto the model's skeleton by joint name. getAsyncModel
 * builds the loading task, which loads the motion, reads the model, clears the model's motions,
 * retargets, and selects the result. Each frame, render pulls time and animation from the model's
 * AnimationContext into the slider and combo box, and the widget listeners push user changes back
 * into that same context. processInput handles the key shortcuts, where N drops the current model
 * and starts a fresh load with a different motion. The loading task and the UI code share
 * builderStep, lastMotion, asyncModel and renderOptions.
 */
package com.ixledex.tutorial.animation;

import com.ixledex.IxleDex;
import com.ixledex.animation.Animation;
import com.ixledex.camera.Viewport;
import com.ixledex.font.Anchor;
import com.ixledex.io.Stream;
import com.ixledex.io.event.ChangeEvent;
import com.ixledex.io.event.ChangeListener;
import com.ixledex.io.input.IInput;
import com.ixledex.io.log.Log;
import com.ixledex.model.AnimationContext;
import com.ixledex.model.Joint;
import com.ixledex.model.JointMotion;
import com.ixledex.model.Model;
import com.ixledex.model.Motion;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.RenderMode;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.SceneView;
import com.ixledex.threading.Task;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.ui.UI;
import com.ixledex.ui.widget.CheckBox;
import com.ixledex.ui.widget.ComboBox;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.Panel;
import com.ixledex.ui.widget.Slider;
import com.ixledex.util.Array;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Tutorial scene that retargets motions onto one model, with a scrub slider, an animation picker
 * and status labels drawn over the view.
 */
@Tutorial("Skeleton animation retarget")
public class AnimationRetarget extends AnimationTutorial {

    /**
     * Text of the current loading step, shown top right while loading. It is volatile because the
     * loading task writes it and renderUi reads it, and the task may run on another thread. The
     * task sets it to null once loading is done.
     */
    private volatile String builderStep = "";
    /**
     * Stream of the motion used by the last load. chooseAMotion is redrawn until it differs from
     * this, so pressing N always switches motion.
     */
    private Stream lastMotion;
    /**
     * Whether bone drawing bits are kept in the render mode. syncRenderSkeleton applies it, and
     * the S key toggles it.
     */
    private boolean renderSkeleton;

    // ui
    private final Panel uiPanel;
    /**
     * Scrub bar on a 0..1000 scale. It stays disabled until render finds a loaded model.
     */
    private final Slider slider;
    private final CheckBox opti;
    private final ComboBox<Animation> animList;
    private final Label botLeft;
    private final Label topLeft;
    private final Label topRight;

    public AnimationRetarget(final TutorialSelector scene) {
        super(scene);
        // Sets the base render mode before syncRenderSkeleton at the end of the constructor ORs
        // the bone bits onto it.
        renderOptions.setRenderMode(8);



        slider = new Slider();
        slider.setMaxValue(1000);
        slider.setEnabled(false);
        slider.setLocationAnchor(Anchor.BotCenter);
        slider.setLocationRefAnchor(Anchor.BotCenter);
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Maps the slider's fraction to a time inside the current animation and seeks the
                // shared context there. For example, 0.5 on a clip is passed to getTime and
                // becomes its midpoint time.
                Model model = asyncModel.get();
                AnimationContext ctx = model.getAnimationContext();
                Animation anim = ctx.getAnimation();
                float currentPct = slider.getPercent();
                float elapsedAnimationTime = anim.getTime(currentPct);
                ctx.setAnimationTime(elapsedAnimationTime);
            }
        });

        // Checkbox that starts selected and disabled. render enables it only while no load is
        // running.
        opti = new CheckBox(new Label("Use mem optimizer"));
        opti.setEnabled(false);
        opti.setSelected(true);
        opti.setLocation(5, 0);
        opti.setLocationRefAnchor(Anchor.BotRight);
        opti.setLocationRef2(slider);
        opti.setAutoPack(true);

        botLeft = new Label();
        botLeft.setLocation(5, 5);
        botLeft.setLocationAnchor(Anchor.BotLeft);
        botLeft.setLocationRefAnchor(Anchor.BotLeft);
        botLeft.setAutoPack(true);

        topLeft = new Label();
        topLeft.setLocation(5, -5);
        topLeft.setLocationAnchor(Anchor.TopLeft);
        topLeft.setLocationRefAnchor(Anchor.TopLeft);
        topLeft.setAutoPack(true);

        topRight = new Label();
        topRight.setLocation(-5, -5);
        topRight.setLocationAnchor(Anchor.TopRight);
        topRight.setLocationRefAnchor(Anchor.TopRight);
        topRight.setAutoPack(true);

        // Lists the model's animations. render fills it once per loaded model, and choosing an
        // entry makes that animation the context's current one.
        animList = new ComboBox<Animation>();
        animList.setLocation(0, 2);
        animList.setLocationAnchor(Anchor.BotCenter);
        animList.setLocationRefAnchor(Anchor.TopCenter);
        animList.setLocationRef2(slider);
        animList.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Animation a = animList.getSelectedElement();
                Model m = asyncModel.get();
                AnimationContext ctx = m.getAnimationContext();
                ctx.setAnimation(a);
            }
        });

        // Single container for all widgets, so renderUi can size it to the viewport and hand it to
        // the UI in one call.
        uiPanel = new Panel();
        uiPanel.add(slider);
        uiPanel.add(opti);
        uiPanel.add(botLeft);
        uiPanel.add(topLeft);
        uiPanel.add(topRight);
        uiPanel.add(animList);

        // Skeleton display starts on, and the call adds the bone bits to the mode set above.
        renderSkeleton = true;
        syncRenderSkeleton();
    }

    @Override
    protected AsyncModel getAsyncModel() {
        // The model settings object is also the key under which the AsyncModel is registered in
        // assets.models below.
        final ModelReaderSettings settingsModel = new ModelReaderSettings();
        settingsModel.lighting = LightingMode.Default;
        settingsModel.animated = true;
        settingsModel.stream = new Stream("/mixamo/FREE__jazz_dancing_1_low.dae");
        AsyncModel asyncModel = new AsyncModel(assets, settingsModel.stream.getName(), new Task<Model>() {
            @Override
            public Model process() throws Throwable {
                // The task body does the heavy work: it loads the motion, reads the model, clears
                // the model's motions, retargets, then selects an animation, updating builderStep
                // before each stage.
                builderStep = "Loading " + settingsModel.stream.getName();

                // A WorkerDispatcher is created only when none is installed, so repeated N reloads
                // reuse the first one.
                if(IxleDex.get().getInternalWorker() == null) {
                    IxleDex.get().setInternalWorker(new WorkerDispatcher(4));
                }

                ModelReaderSettings settingsMotion = new ModelReaderSettings();

                // Redraws until the motion differs from the previous load. On the first load
                // lastMotion is null and one draw is enough.
                do {
                    settingsMotion.stream = chooseAMotion();
                } while(lastMotion != null && settingsMotion.stream.equals(lastMotion));

                lastMotion = settingsMotion.stream;
                builderStep = "Load motion: " + lastMotion.getName();
                // The motion file is loaded before the target model because the retarget needs
                // both, with the motion supplying the source skeleton and keys.
                Model motion = assets.loadModel(settingsMotion);


                builderStep = "Load model: " + settingsModel.stream.getName();
                Model model = IxleDex.get().read(assets, settingsModel);

                // Removes motion 0 repeatedly until none are left, so only the retargeted motion
                // remains on the model. The loop ends only if each call lowers getNumMotions.
                while(model.skeleton.getNumMotions() > 0) {
                    Utils.removeAnimations(model, model.skeleton.getMotion(0));
                }


                builderStep = "Retarget " + settingsMotion.stream.getName() + " for mia skeleton";
                // Only the retarget step is timed, not the file loading above it.
                long start = scene.getTimer().getTimeMillis();
                doRetarget(model, motion, getMiaToCmu(), getMiaKeepBindPose());
                long end = scene.getTimer().getTimeMillis();
                Log.println("Motion loaded in " + (end - start) + " ms");

                // Selects the model's last animation. Retargeting must leave at least one
                // animation, otherwise the index here would be -1.
                model.getAnimationContext().setAnimation(model.getAnimation(model.getNumAnimations() - 1));
                builderStep = null;
                return model;
            }
        });
        // The handle is marked as used and registered before being returned. processInput pairs
        // this with release when reloading.
        asyncModel.use();
        assets.models.add(settingsModel, asyncModel);
        return asyncModel;
    }

    /**
     * Logs both joint lists as name#parent so mismatched names in the mapping can be spotted, then
     * retargets the first motion of the motion file onto the model. The skeleton's bind pose is
     * the reference, the name map picks joint pairs, and the keep set names model joints that get
     * special bind-pose handling.
     */
    private static final void doRetarget(Model model, Model motion,
                                         HashMap<String, String> modelToMotionName,
                                         HashSet<String> keepJointBindPose) {

        // print model joints
        Log.print("Model joints: ");
        for(Joint j : model.skeleton.getBindPose().joints) {
            Log.print(j.getName() + "#" + j.getParent() + ", ");
        }
        Log.println("");

        // print motion joints
        Log.print("Motion joints: ");
        for(Joint j : motion.skeleton.getBindPose().joints) {
            Log.print(j.getName() + "#" + j.getParent() + ", ");
        }
        Log.println("");

        // Named locals document the two flags passed positionally to retarget. The trailing true
        // and null arguments are passed as they stand.
        boolean ignoreFirstFrame = true;
        boolean reorientLastJoint = false;
        model.skeleton.retarget(model, getMotion(motion, 0), motion.skeleton.getBindPose(),
                                modelToMotionName, keepJointBindPose, ignoreFirstFrame, reorientLastJoint,
                                true, null);
    }

    /**
     * Builds a Motion from joint motion i and the first animation bound to it. The file must have
     * at least one animation for that joint motion, or get(0) fails.
     */
    private static final Motion getMotion(Model motion, int i) {
        JointMotion m = motion.skeleton.getMotion(i);
        Array<Animation> anims = Utils.getAnimations(motion, m);
        return new Motion(anims.get(0), m);
    }

    @Override
    public void render(IGLApi gl, SceneView sceneView) {
        // The scene is drawn first and the UI after it, so the widgets sit on top.
        super.render(gl, sceneView);
        renderUi(gl, sceneView);

        // A null model means loading is still running or a reload has just begun.
        Model model = asyncModel.get();
        if(model != null) {
            AnimationContext ctx = model.getAnimationContext();
            float animT = (float) ctx.getAnimationContextTime();
            Animation a = ctx.getAnimation();
            slider.setEnabled(true);
            // Each frame the slider is set from the context time. For example, a progression of
            // 0.25 puts it a quarter along its 0..1000 range.
            slider.setPercent(a.getProgression(animT));
            // The combo box is filled only while disabled. unload and the no-model branch disable
            // and empty it, so each newly loaded model refills it exactly once.
            if(!animList.isEnabled()) {
                animList.setElements(Utils.getAnimations(model));
                animList.setEnabled(true);
            }

            // The combo box follows the context every frame, including changes made by the loading
            // task.
            animList.setSelectedElement(a);
        }
        else {
            slider.setEnabled(false);
            animList.setEnabled(false);
            animList.setElements(null);
        }

        // The checkbox can be changed only between loads.
        opti.setEnabled(!asyncModel.isLoading());
    }

    protected void renderUi(IGLApi gl, SceneView sceneView) {
        final UI ui = scene.getUi();
        final Viewport v = sceneView.getViewport();
        // The JVM memory line shows used/total/max, where used is totalMemory minus freeMemory.
        final Runtime rt = Runtime.getRuntime();
        final String botLeft = new StringBuilder()
            .append("FPS=").append(TutorialSelector.percent(scene.getTimer().getFPS())).append("\n")
            .append("VmMem=").append(TutorialSelector.mo(rt.totalMemory() - rt.freeMemory())).append("/").append(TutorialSelector.mo(rt.totalMemory())).append("/").append(TutorialSelector.mo(rt.maxMemory())).append("\n")
            .append("ModelMem=").append(TutorialSelector.percent(memUsage)).append("ko").append("\n")
            .append("Geometry=").append(profile.getNumBatches()).append("/").append(profile.getNumIndices()).append("/").append(profile.getNumVertices()).append("\n")
            .toString();
        this.botLeft.setText(botLeft);

        // Help text listing the key shortcuts. The S and B lines show their current toggle states.
        String topLeft = new StringBuilder()
            .append("F: Fullscreen\n")
            .append("M: Render mode\n")
            .append("S: Show skeleton").append(TutorialSelector.b(renderSkeleton)).append("\n")
            .append("B: Volume").append(TutorialSelector.b(renderOptions.isDrawBoundingVolume())).append("\n")
            .append("T: Volume type (").append(TutorialSelector.bv(renderOptions)).append(")").append("\n")
            .append("N: > Retarget random animation <\n")
            .toString();
        this.topLeft.setText(topLeft);


        String topRight;
        // While loading, this label shows the current builderStep. Otherwise it shows the asset
        // credits.
        if(asyncModel.isLoading()) {
            topRight = new StringBuilder()
                .append("Please wait for:\n")
                .append(builderStep)
                .toString();
        }
        else {
            topRight = new StringBuilder()
                .append("Motions are property of:\n")
                .append("Carnegie Mellon University\n")
                .append("mocap.cs.cmu.edu\n")
                .append("Model is property of:\n")
                .append("www.mixamo.com")
                .toString();
        }

        this.topRight.setText(topRight);
        // Keeps the slider at half the viewport width on every frame, so it follows window
        // resizes.
        slider.setSize((int) (v.width * 0.5f), -1);
        // The panel is resized to the viewport and reinstalled each frame before the UI is updated
        // and drawn.
        uiPanel.forceSize(v.width, v.height);
        ui.setContents(uiPanel);
        ui.update(gl.getSceneTarget(), v, 0L);
        ui.render(gl, v);
    }

    @Override
    protected void processInput(IGLApi gl, SceneView sceneView, IInput input) {
        // While the pointer is over a widget, input is left to the UI. Neither the base class nor
        // the shortcuts below handle it.
        if(uiPanel.isMouseOver()) {
            return;
        }

        super.processInput(gl, sceneView, input);
        // restart
        if(input.isKeyClicked(KeyEvent.VK_R) > 0) {
            Model model = asyncModel.get();
            if(model != null) {
                model.restartAnimations();
            }
        }

        // reload model
        if(input.isKeyClicked(KeyEvent.VK_N) > 0 && !asyncModel.isLoading()) {
            asyncModel.release();
            unload(gl.getGL());
            asyncModel = getAsyncModel();
        }


        // toggle show skeleton
        if(input.isKeyClicked(KeyEvent.VK_S) > 0) {
            renderSkeleton = !renderSkeleton;
            syncRenderSkeleton();
        }

        // Switches between Transparent and SolidOutlined. The test needs every SolidOutlined bit
        // to be set. setRenderMode replaces the whole mode and drops the bone bits, so
        // syncRenderSkeleton puts them back.
        if(input.isKeyClicked(KeyEvent.VK_M) > 0) {
            int curRenderMode = renderOptions.getRenderMode();
            int renderMode;
            if((curRenderMode & RenderMode.SolidOutlined.mode) == RenderMode.SolidOutlined.mode) {
                renderMode = RenderMode.Transparent.mode;
            }
            else {
                renderMode = RenderMode.SolidOutlined.mode;
            }
            renderOptions.setRenderMode(renderMode);
            syncRenderSkeleton();
        }
    }

    /**
     * Keeps the bone bits in the render mode in step with renderSkeleton. OR sets them and AND-NOT
     * clears them, without touching other mode bits. It must run after any full setRenderMode
     * call.
     */
    private final void syncRenderSkeleton() {
        renderOptions.setDrawWorldAxis(true);
        int boneOpts = 40960;
        if(renderSkeleton) {
            renderOptions.setRenderMode(renderOptions.getRenderMode() | boneOpts);
        }
        else {
            renderOptions.setRenderMode(renderOptions.getRenderMode() & ~boneOpts);
        }
    }

    @Override
    public final void unload(IGL gl) {
        super.unload(gl);
        animList.setEnabled(false);
        animList.setElements(null);
    }


    /**
     * Keys are the model's joint names and values are the joint names in the motion file. Joints
     * absent from the map have no source joint to copy from.
     */
    private static HashMap<String, String> getMiaToCmu() {
        // map modelJointName to motionJointName (mixamo to cmu here)
        HashMap<String, String> modelJointToAnimJoint = new HashMap<String, String>();
        modelJointToAnimJoint.put("Mia_Hips", "Hips");
        modelJointToAnimJoint.put("Mia_LeftUpLeg", "LeftUpLeg");
        modelJointToAnimJoint.put("Mia_LeftLeg", "LeftLeg");
        modelJointToAnimJoint.put("Mia_LeftFoot", "LeftFoot");
        modelJointToAnimJoint.put("Mia_RightUpLeg", "RightUpLeg");
        modelJointToAnimJoint.put("Mia_RightLeg", "RightLeg");
        modelJointToAnimJoint.put("Mia_RightFoot", "RightFoot");
        modelJointToAnimJoint.put("Mia_Spine", "Spine");
        modelJointToAnimJoint.put("Mia_Spine2", "Spine1");
        modelJointToAnimJoint.put("Mia_Neck1", "Neck1");
        modelJointToAnimJoint.put("Mia_Head", "Head");
        modelJointToAnimJoint.put("Mia_HeadTop_End", "HeadEnd");
        modelJointToAnimJoint.put("Mia_LeftShoulder", "LeftShoulder");
        modelJointToAnimJoint.put("Mia_LeftArm", "LeftArm");
        modelJointToAnimJoint.put("Mia_LeftForeArm", "LeftForeArm");
        modelJointToAnimJoint.put("Mia_LeftHand", "LeftHand");
        modelJointToAnimJoint.put("Mia_LeftHandc26", "LeftHandIndex1");
        modelJointToAnimJoint.put("Mia_LeftHand73a", "LThumbEnd");
        modelJointToAnimJoint.put("Mia_RightShoda44", "RightShoulder");
        modelJointToAnimJoint.put("Mia_RightArm", "RightArm");
        modelJointToAnimJoint.put("Mia_RightForeArm", "RightForeArm");
        modelJointToAnimJoint.put("Mia_RightHand", "RightHand");
        modelJointToAnimJoint.put("Mia_RightHand45e", "RightHandIndex1");
        modelJointToAnimJoint.put("Mia_RightHan6c54", "RThumbEnd");
        return modelJointToAnimJoint;
    }
    /**
     * Both shoulder joints of this model are handed to retarget as joints whose bind pose is kept.
     */
    private static HashSet<String> getMiaKeepBindPose() {
        HashSet<String> keep = new HashSet<String>();
        keep.add("Mia_LeftShoulder");
        keep.add("Mia_RightShoda44");
        return keep;
    }

    /**
     * Alternate mapping for a villager skeleton. The villager's R_ joints are paired with the
     * motion's Left joints, and its L_ joints with the Right joints.
     */
    private static HashMap<String, String> getVillagerToCmu() {
        // map modelJointName to motionJointName
        HashMap<String, String> modelJointToAnimJoint = new HashMap<String, String>();
        modelJointToAnimJoint.put("villager_Spine_id", "Hips");
        modelJointToAnimJoint.put("villager_R_Thigh_id", "LeftUpLeg");
        modelJointToAnimJoint.put("villager_R_Calf_id", "LeftLeg");
        modelJointToAnimJoint.put("villager_R_Foot_id", "LeftFoot");
        modelJointToAnimJoint.put("villager_R_Toe0_id", "LeftToeBase");
        modelJointToAnimJoint.put("villager_L_Thigh_id", "RightUpLeg");
        modelJointToAnimJoint.put("villager_L_Calf_id", "RightLeg");
        modelJointToAnimJoint.put("villager_L_Foot_id", "RightFoot");
        modelJointToAnimJoint.put("villager_L_Toe0_id", "RightToeBase");
        modelJointToAnimJoint.put("villager_Spine1_id", "Spine");
        modelJointToAnimJoint.put("villager_Neck_id", "Spine1");
        modelJointToAnimJoint.put("villager_Head_id", "Neck");

        modelJointToAnimJoint.put("villager_R_Clavicle_id", "LeftShoulder");
        modelJointToAnimJoint.put("villager_R_UpperArm_id", "LeftArm");
        modelJointToAnimJoint.put("villager_R_Forearm_id", "LeftForeArm");
        modelJointToAnimJoint.put("villager_R_Hand_id", "LeftHand");
        modelJointToAnimJoint.put("villager_L_Clavicle_id", "RightShoulder");
        modelJointToAnimJoint.put("villager_L_UpperArm_id", "RightArm");
        modelJointToAnimJoint.put("villager_L_Forearm_id", "RightForeArm");
        modelJointToAnimJoint.put("villager_L_Hand_id", "RightHand");

        return modelJointToAnimJoint;
    }
    /**
     * Keep set for the villager skeleton, holding only its L_Clavicle joint.
     */
    private static HashSet<String> getVillagerKeepBindPose() {
        HashSet<String> keep = new HashSet<String>();
        keep.add("villager_L_Clavicle_id");
        return keep;
    }

    /**
     * Alternate mapping for a skeleton that uses lf and rt suffixes, including finger and toe end
     * joints.
     */
    private static HashMap<String, String> getBerserkerToCmu() {
        // map modelJointName to motionJointName
        HashMap<String, String> modelJointToAnimJoint = new HashMap<String, String>();
        modelJointToAnimJoint.put("COG_jnt_c", "Hips");
        modelJointToAnimJoint.put("thigh_jnt_lf", "LeftUpLeg");
        modelJointToAnimJoint.put("knee_jnt_lf", "LeftLeg");
        modelJointToAnimJoint.put("ankle_jnt_lf", "LeftFoot");
        modelJointToAnimJoint.put("ball_jnt_lf", "LeftToeBase");
        modelJointToAnimJoint.put("toe_jnt_lf", "LeftToeBaseEnd");
        modelJointToAnimJoint.put("thigh_jnt_rt", "RightUpLeg");
        modelJointToAnimJoint.put("knee_jnt_rt", "RightLeg");
        modelJointToAnimJoint.put("ankle_jnt_rt", "RightFoot");
        modelJointToAnimJoint.put("ball_jnt_rt", "RightToeBase");
        modelJointToAnimJoint.put("toe_jnt_rt", "RightToeBaseEnd");
        modelJointToAnimJoint.put("spine01_jnt_c", "Spine");
        modelJointToAnimJoint.put("spine02_jnt_c", "Spine1");
        modelJointToAnimJoint.put("neck_jnt_c", "Head");
        modelJointToAnimJoint.put("head_jnt_c", "HeadEnd");

        modelJointToAnimJoint.put("clavicle_jnt_lf", "LeftShoulder");
        modelJointToAnimJoint.put("shoulder_jnt_lf", "LeftArm");
        modelJointToAnimJoint.put("elbow_jnt_lf", "LeftForeArm");
        modelJointToAnimJoint.put("wrist_jnt_lf", "LeftHand");
        modelJointToAnimJoint.put("middle01_jnt_lf1", "LeftHandIndex1");
        modelJointToAnimJoint.put("middle02_jnt_lf", "LeftHandIndex1End");
        modelJointToAnimJoint.put("thumb02_jnt_lf", "LThumbEnd");

        modelJointToAnimJoint.put("clavicle_jnt_rt", "RightShoulder");
        modelJointToAnimJoint.put("shoulder_jnt_rt", "RightArm");
        modelJointToAnimJoint.put("elbow_jnt_rt", "RightForeArm");
        modelJointToAnimJoint.put("wrist_jnt_rt", "RightHand");
        modelJointToAnimJoint.put("middle01_jnt_rt1", "RightHandIndex1");
        modelJointToAnimJoint.put("middle02_jnt_rt", "RightHandIndex1End");
        modelJointToAnimJoint.put("thumb02_jnt_rt", "RThumbEnd");

        return modelJointToAnimJoint;
    }
    /**
     * Keep set for that skeleton. It holds every hip, leg, spine, neck and head joint from its
     * map, and no arm or hand joints.
     */
    private static HashSet<String> getBerserkerKeepBindPose() {
        HashSet<String> keep = new HashSet<String>();
        keep.add("COG_jnt_c");
        keep.add("thigh_jnt_lf");
        keep.add("knee_jnt_lf");
        keep.add("ankle_jnt_lf");
        keep.add("ball_jnt_lf");
        keep.add("toe_jnt_lf");
        keep.add("thigh_jnt_rt");
        keep.add("knee_jnt_rt");
        keep.add("ankle_jnt_rt");
        keep.add("ball_jnt_rt");
        keep.add("toe_jnt_rt");
        keep.add("spine01_jnt_c");
        keep.add("spine02_jnt_c");
        keep.add("neck_jnt_c");
        keep.add("head_jnt_c");
        return keep;
    }

    /**
     * Picks one of four bundled BVH files. Math.random() times 5 truncates to 0..4, and % 4 turns
     * 4 into 0. So cases 1, 2 and 3 each have a 1/5 chance, and the default file gets 2/5.
     */
    private static Stream chooseAMotion() {
        final int numAnims = 4;
        String s;
        switch ((int) (Math.random() * (numAnims + 1)) % numAnims) {
            case 1:
                s = "/motions/89_01.bvh";
                break;
            case 2:
                s = "/motions/60_08.bvh";
                break;
            case 3:
                s = "/motions/124_03.bvh";
                break;
            default:
                s = "/motions/36_07.bvh";
                break;
        }
        return new Stream(s);
    }
}
