/*
 * Loads a model from the tutorial model library and, when the GL reports shader support, gives
 * every material's default surface one hand-written GLSL program that colours each fragment by its
 * normal scaled by a float uniform. One ShaderUniform object is added to every surface's shader
 * state, so a single value change affects all materials at once. render loads any pending shaders
 * before the base class draws. renderUi shows whether the shader is on and the current intensity.
 * processInput toggles shader use and steps the intensity in tenths, clamped to 0..1.
 */
package com.ixledex.tutorial.material;

import com.ixledex.camera.View;
import com.ixledex.font.Anchor;
import com.ixledex.font.FontPacket;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.input.IInput;
import com.ixledex.material.MaterialShader;
import com.ixledex.material.SurfaceStandard;
import com.ixledex.math.Percent;
import com.ixledex.math.Vec3;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.MaterialLibrary;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.GLApiExt;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.opengl.helper.ViewHelper;
import com.ixledex.scene.IComponent;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.shader.ShaderIn;
import com.ixledex.shader.ShaderList;
import com.ixledex.shader.ShaderType;
import com.ixledex.shader.ShaderUniform;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.asset.model.ModelLoading;

import java.awt.event.KeyEvent;
import java.io.IOException;

@Tutorial("Simple GLSL Shader")
public class ShaderGlslTutorial extends ModelLoading {

	/**
	 * Every surface holds this same object. It stays null when shaders are unsupported, which is
	 * why renderUi and processInput check it before use.
	 */
	private ShaderUniform<Percent> colorScaleParam;
	
	public ShaderGlslTutorial(TutorialSelector scene) throws IOException {
		super(scene);
	}
	
	@Override
	protected Model loadModel(AssetManager assets) throws IOException {
		ModelLibraryIO modelLibraryIO = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));
		ModelReaderSettings xmlModel = modelLibraryIO.find("spawn");
		Model model = assets.loadModel(xmlModel);
		model.setCullBackFace(false, true);
		Utils.setMaterialsTwoSided(model, true);
		return model;
	}
	
	protected void initModelAndCamera(IGLApi glApi, SceneView sceneView) {
		super.initModelAndCamera(glApi, sceneView);
		
		IGL gl = glApi.getGL();
		
		// Without shader support nothing below runs, so the model keeps its normal materials and
		// colorScaleParam stays null.
		if (gl.isSupported(GLApiExt.shader)) {
			// The vertex position is multiplied by the model-view-projection matrix, and the
			// normal is multiplied by the normal matrix and passed on as vNormal. The attribute
			// and matrix names come from engine constants so they match what the engine binds.
			String vertexShader = 
					"attribute vec3 " + ShaderIn.vertex + ";\n" +
					"attribute vec3 " + ShaderIn.normal + ";\n" +
					"uniform mat4 " + ShaderUniform.BuiltIn.modelviewProjMatrix + ";\n" +
					"uniform mat3 " + ShaderUniform.BuiltIn.normalMatrix + ";\n" +
					"varying vec3 vNormal;\n" +
					"void main() {\n" +
					"vNormal = " + ShaderUniform.BuiltIn.normalMatrix + " * normal;\n" +
					"gl_Position = " + ShaderUniform.BuiltIn.modelviewProjMatrix + " * vec4(" + ShaderIn.vertex + ", 1.0);\n" +
					"}\n";
			// The fragment colour is the re-normalized interpolated normal times colorScale, with
			// alpha 1. For example, normal (0,0,1) with colorScale 0.5 gives (0,0,0.5,1).
			String fragmentShader = 
					"varying vec3 vNormal;\n" +
					"uniform float colorScale;\n" +
					"void main() {\n" +
					"gl_FragColor = vec4(normalize(vNormal) * colorScale, 1.0);\n" +
					"}\n";
			
			// The name must match the "colorScale" uniform declared in the fragment shader, or the
			// value never reaches the program.
			colorScaleParam = new ShaderUniform<>("colorScale", ShaderType.Float);
			// The intensity starts at full scale, which renderUi shows as 100%.
			colorScaleParam.setValue(new Percent(1.0F));
			
			// A single shader instance is shared by all materials, not created per material.
			MaterialShader shader = new MaterialShader(assets, "GLSLDemoShader");
			shader.set(vertexShader, fragmentShader);
			
			// Each material's default surface gets both the shared uniform and the shader, so one
			// keypress changes every material.
			for (int i=0, n=model.getNumMaterials(); i<n; ++i) {
				SurfaceStandard surface = model.getMaterial(i).getSurfaceDefault();
				
				surface.getShaderState().addUniform(colorScaleParam);
				surface.setShader(shader);
			}
			model.assets.materials = new MaterialLibrary();
			model.assets.shaders = new ShaderList();
		}
	}
	
	@Override
	public void render(IGLApi glApi, SceneView sceneView) {
		IGL gl = glApi.getGL();
		// Loading takes the GL handle, so it happens here in the render pass, only while something
		// is pending, and before super.render draws with those shaders.
		if (assets.shaders.hasPendingLoading()) {
			assets.shaders.load(gl);
		}
		
		super.render(glApi, sceneView);
	}
	
	protected void renderUi(IGLApi glApi, View view) {
		super.renderUi(glApi, view);
		IFont font = scene.getFont();
		if (font == null) return;
		
		IComponent component = glApi.getSceneTarget().getComponent();
		int width = component.getSize().width;
		IGL gl = glApi.getGL();

		ViewHelper.beginOrtho(glApi, view.viewport);
			
		Vec3 pos = new Vec3();
		String s = "";
		
		// The help text depends on GL shader support. The intensity line appears only when the
		// uniform was created.
		if (gl.isSupported(GLApiExt.shader)) {
		    s += "S: Enable / Disable shader (" + (renderOptions.isUseShader() ? "On" : "Off") + ")" + "\n";
		    if (colorScaleParam != null) {
			// The fraction is scaled to a whole percent, for example 0.5 becomes 50.
			int intensity = (int)(colorScaleParam.getValue().get() * 100.0F);
			s += "Intensity: " + intensity + "% (+/-)" + "\n";
		    }
		} else {
			s += "Shader not loaded" + "\n";
		}
		
		// The text is anchored by its bottom-right corner at 10 units in from the right edge of
		// the component and at y 10.
		font.render(gl, new FontPacket(s, Anchor.BotRight, pos.set(width - 10, 10, 0)), false);
			
		ViewHelper.endOrtho(glApi);
	}
	
	protected void processInput(IGLApi glApi, IInput input) {
		super.processInput(glApi, input);
		
		// The S key flips shader use whether or not shaders are supported.
		if (input.isKeyClicked(KeyEvent.VK_S) > 0) {
		    renderOptions.setUseShader(!renderOptions.isUseShader());
		}

		if (colorScaleParam != null) {
		    // The Percent returned here is changed in place and then passed to updateValue to
		    // apply the new value.
		    Percent alpha = colorScaleParam.getValue();
		    // numpad '+'
    		if (input.isKeyClicked(KeyEvent.VK_ADD) > 0) {
    		    alpha.add(0.1F);
    		    // Clamped at the top: 0.95 + 0.1 = 1.05 becomes 1.0.
    		    if (alpha.get() > 1.0F) alpha.set(1.0F);
    		    colorScaleParam.updateValue(alpha);
    		}
    		
    		// numpad '-'
    		if (input.isKeyClicked(KeyEvent.VK_SUBTRACT) > 0) {
    		    alpha.subtract(0.1F);
    		    // Clamped at the bottom: 0.05 - 0.1 = -0.05 becomes 0.0.
    		    if (alpha.get() < 0.0F) alpha.set(0.0F);
    		    colorScaleParam.updateValue(alpha);
    		}
		}
	}
}
