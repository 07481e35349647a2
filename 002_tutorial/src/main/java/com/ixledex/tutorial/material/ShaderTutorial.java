/*
 * Installs a shader generator on the asset manager, then starts loading the "F40" model
 * asynchronously and returns the handle for the base class to track. processInput loads pending
 * shaders, passing 1 to load, before the usual input handling. The S key toggles shader use on the
 * instance's render options, and renderUi shows the current state.
 */
package com.ixledex.tutorial.material;

import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.math.Vec3;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.scene.IComponent;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.shader.ShaderGenerator;
import com.ixledex.shader.ShaderGeneratorConfig;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.asset.model.ModelLoadingAsync;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Shader generation (asynchronous)")
public class ShaderTutorial extends ModelLoadingAsync {

	public ShaderTutorial(TutorialSelector scene) throws IOException {
		super(scene);
	}
	
	@Override
	protected AsyncModel loadModelAsync(AssetManager assets) throws IOException {
		ShaderGeneratorConfig shaderConfig = new ShaderGeneratorConfig();
		// The generator is installed before the model load starts below, so it is already in place
		// for anything that load requests.
		assets.setShaderGenerator(new ShaderGenerator(shaderConfig));
		
		// model loading
		ModelLibraryIO xmlModelLibrary = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));
		ModelReaderSettings xmlModel = xmlModelLibrary.find("F40");
		
		// start model loading
		return assets.models.use(assets, xmlModel);
	}
	
	@Override
	protected void renderUi(IGLApi glApi, View view) {
		super.renderUi(glApi, view);
		IFont font = scene.getFont();
		if (font == null) return;
		
		IGL gl = glApi.getGL();
		IComponent component = glApi.getSceneTarget().getComponent();
		int width = component.getSize().width;
		
		ViewHelper.beginOrtho(glApi, view.viewport);
		
		Vec3 pos = new Vec3();
		// The text shows the shader setting held by instance's render options, which S toggles.
		String s = "S: Enable / Disable shader (" + (instance.renderOptions.isUseShader() ? "On" : "Off") + ")" + "\n";
		
		font.render(gl, new FontPacket(s, Anchor.BotRight, pos.set(width - 10, 10, 0)), false);

		ViewHelper.endOrtho(glApi);
	}
	
	@Override
	protected void processInput(IGLApi glApi, IInput input) {
		IGL gl = glApi.getGL();
		// Shader loading is done here, ahead of the base input handling, and only while something
		// is pending. It takes the GL handle for the work.
		if (assets.shaders.hasPendingLoading()) {
			assets.shaders.load(gl, 1);
		}
		
		super.processInput(glApi, input);
		
		// S flips the shader flag on the instance's render options, not on a field of this class.
		if (input.isKeyClicked(KeyEvent.VK_S) > 0) {
			instance.renderOptions.setUseShader(!instance.renderOptions.isUseShader());
		}
	}
}
