/*
 * Loads a skeletal model with one long frame timeline, cuts it into named clips at load time, and
 * lets the user step through those clips with the numpad. loadModel fills reader settings with the
 * clip table and optimizer choices, then passes them to the asset manager. renderUi draws a single
 * notice in the top right corner inside an orthographic pass. processInput runs the inherited key
 * handling first and then adds clip selection and restart on the model's shared animation context.
 */
package com.ixledex.tutorial.animation;

import com.ixledex.animation.Animation;
import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Vec3;
import com.ixledex.model.AnimationContext;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.reader.AnimationSplitInfo;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Optimizer;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.scene.IComponent;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.asset.model.ModelLoading;

import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Split an animated model to several segments 
 * 
 */
@Tutorial("Skeleton animation split")
public class AnimationSplit extends ModelLoading {
	
	public AnimationSplit(TutorialSelector scene) throws IOException {
		super(scene);
	}
	
	@Override
	public Model loadModel(AssetManager assets) throws IOException {
		// The reader settings carry everything the asset manager needs: source stream, lighting
		// mode, animation flag, clip table and optimizer.
		ModelReaderSettings settings = new ModelReaderSettings();
		settings.lighting = LightingMode.Default;
		settings.animated = true;
		settings.stream = new Stream("D:/Assets/models/characters/barbarian820/barbarian_low.ms3d");
		
		//Add all animation segments present in the model
		settings.animated = true;
		// Each entry gives a clip name, then its first and last frame. The ranges follow on from
		// one another without gaps, so "walk" starts at 49, right after "idle" ends at 48, and
		// spans 92 - 49 + 1 = 44 frames.
		settings.animationSplit = new AnimationSplitInfo[]{
				new AnimationSplitInfo("idle", 1, 48, -1, 0.0f),
				new AnimationSplitInfo("walk", 49, 92, -1, 0.0f),
				new AnimationSplitInfo("run", 93, 117, -1, 0.0f),
				new AnimationSplitInfo("attack_idle", 118, 150, -1, 0.0f),
				new AnimationSplitInfo("attack 1", 151, 192, -1, 0.0f),
				new AnimationSplitInfo("attack 2", 193, 232, -1, 0.0f),
				new AnimationSplitInfo("attack 3", 233, 278, -1, 0.0f),
				new AnimationSplitInfo("attack 4", 279, 347, -1, 0.0f),
				new AnimationSplitInfo("attack 5", 348, 450, -1, 0.0f),
				new AnimationSplitInfo("hit", 451, 510, -1, 0.0f),
				new AnimationSplitInfo("death", 511, 526, -1, 0.0f),
				new AnimationSplitInfo("recover", 527, 600, -1, 0.0f),
				new AnimationSplitInfo("taunt", 601, 740, -1, 0.0f),
				new AnimationSplitInfo("strafe right", 741, 790, -1, 0.0f),
				new AnimationSplitInfo("strafe left", 791, 815, -1, 0.0f),
				new AnimationSplitInfo("dodge right", 816, 840, -1, 0.0f),
				new AnimationSplitInfo("dodge left", 841, 865, -1, 0.0f),
				new AnimationSplitInfo("dodge left", 866, 889, -1, 0.0f)
				};
		
		// Start from the optimizer's best preset, then also remove hidden objects and use
		// animation compression level 1.
		settings.optimizer = Optimizer.getBestOptions(true);
		settings.optimizer.setRemoveHiddenObject(true);
		settings.optimizer.setAnimationCompressionLevel(1);
		return assets.loadModel(settings);
	} 
	
	@Override
	protected void renderUi(IGLApi glApi, View view) {
		IFont font = scene.getFont();
		// Without a font there is nothing to draw, so the ortho pass is skipped as well.
		if (font == null)
			return;
		
		IComponent component = glApi.getSceneTarget().getComponent();
		int height = component.getSize().height;
		int width = component.getSize().width;
		IGL gl = glApi.getGL();
		// Text positions below are in window pixels, so the ortho pass must be opened here and
		// closed by endOrtho after the last render.
		ViewHelper.beginOrtho(glApi, view.viewport);
		Vec3 pos = new Vec3();
		
		String topRight = "";
		topRight += "Model is not provided with the tutorial\n";
		
		// The text is anchored to its top right corner and placed 10 pixels in from the window's
		// top right corner.
		font.render(gl, 
				new FontPacket(topRight, Anchor.TopRight, 
						pos.set(width - 10, height - 10, 0)), false);
		ViewHelper.endOrtho(glApi);
	}
	
	@Override
	protected void processInput(IGLApi glApi, IInput input) {
		// Inherited key handling runs before the clip keys are checked.
		super.processInput(glApi, input);
		
		// The context holds the clip that is currently playing; changing it here changes what the
		// model shows from the next update on.
		AnimationContext context = model.getAnimationContext();
		Animation animation = context.getAnimation();
		if (input.isKeyClicked(KeyEvent.VK_ADD) > 0) {
			// Numpad '+': set next animation
			int animID = (model.getAnimationIndex(animation)+1) % model.getNumAnimations();
			context.setAnimation(model.getAnimation(animID));
		}else if (input.isKeyClicked(KeyEvent.VK_SUBTRACT) > 0) {
			// Numpad '-': set previous animation
			int animID = model.getAnimationIndex(animation)-1;
			if (animID < 0) 
				animID = model.getNumAnimations()-1;
			context.setAnimation(model.getAnimation(animID));
		}
		
		// 'R': allow restarting of animation time to 0
		if (input.isKeyClicked(KeyEvent.VK_R) > 0) 
			model.restartAnimations();
	}
}
