/*
 * Loads the "xwing" model and builds a material graph in which a texture lookup samples a diffuse
 * map at UVs panned over time. The graph is compiled into a shader and placed on a new material
 * together with the diffuse map taken from material index 7. Each geometry of the listed meshes is
 * then pointed at the new material by its key, so those meshes show the scrolling texture. render
 * loads shaders on every frame before drawing.
 */
package com.ixledex.tutorial.material;

import com.ixledex.io.Stream;
import com.ixledex.material.Map;
import com.ixledex.material.Material;
import com.ixledex.material.MaterialShader;
import com.ixledex.material.Surface;
import com.ixledex.material.SurfaceStandard;
import com.ixledex.material.graph.MaterialGraph;
import com.ixledex.material.graph.compiler.Compiler;
import com.ixledex.material.graph.nodes.BuiltInUniform;
import com.ixledex.material.graph.nodes.Panner;
import com.ixledex.material.graph.nodes.PixelUv;
import com.ixledex.material.graph.nodes.Texture2d;
import com.ixledex.math.Vec2;
import com.ixledex.model.GeometryData;
import com.ixledex.model.Mesh;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.MaterialLibrary;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Utils;
import com.ixledex.opengl.IGLApi;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.shader.ShaderList;
import com.ixledex.shader.ShaderUniform;
import com.ixledex.tutorial.Tutorial;
import com.ixledex.tutorial.TutorialSelector;
import com.ixledex.tutorial.asset.model.ModelLoading;

import java.io.IOException;

@Tutorial("Simple material graph shader")
public class ShaderGraphTutorial extends ModelLoading {
	
	public ShaderGraphTutorial(TutorialSelector scene) throws IOException {
		super(scene);
	}
	
	@Override
	protected Model loadModel(AssetManager assets) throws IOException {
		ModelLibraryIO modelLibraryIO = ModelLibraryIO.read(new Stream("/tutorial.model.xml"));
		ModelReaderSettings xmlModel = modelLibraryIO.find("xwing");
		Model model = assets.loadModel(xmlModel);
		model.setCullBackFace(false, true);
		Utils.setMaterialsTwoSided(model, true);

		// The diffuse map of material index 7 is reused as the texture the graph samples.
		SurfaceStandard surface = model.getMaterial(7).getSurfaceDefault();
		Map map = surface.getMapList().get(Map.MapType.Diffuse);
		
		MaterialGraph materialGraph = createMaterialGraph();
		MaterialShader shader = new MaterialShader(assets, "scroller");
		Compiler compiler = new Compiler(materialGraph);
		// The compiler turns the node graph into the shader held by the "scroller" MaterialShader.
		compiler.compile(shader);
		
		Surface surface2 = new Surface();
		surface2.setShader(shader);
		// The Texture2d node looks its texture up by the Diffuse map type, so this surface needs a
		// map of that type.
		surface2.getMapList().put(map);
		
		Material material2 = new Material("scroller", false);
		material2.addSurface("surface", surface2);
		
		// The asset lists are replaced, leaving the material library with the scroller material as
		// its only entry.
		assets.materials = new MaterialLibrary();
		assets.materials.add(material2);
		assets.shaders = new ShaderList();
		
		// Geometries refer to materials by key, so setting this key on each geometry switches it
		// to the new material.
		Object key2 = material2.getKey();
		for (Mesh mesh : Utils.listMeshes(model, 0, true)) {
			for (GeometryData geom : mesh.getGeometries()) {
				geom.setMaterialKey(key2);
			}
		}
		
		return model;
	}
	
	/**
	 * The pixel UV feeds panner input 0 and the built-in time uniform feeds input 1. A speed of
	 * (0.1, 0) moves the sampling position along U only, which scrolls the texture sideways.
	 */
	private static MaterialGraph createMaterialGraph() {
		PixelUv pixelUv = new PixelUv();
		BuiltInUniform builtInUniform = new BuiltInUniform(ShaderUniform.BuiltIn.time);
		Panner panner = new Panner();
		panner.connect(0, pixelUv);
		panner.connect(1, builtInUniform);
		panner.setSpeed(new Vec2(0.1F, 0.0F));
		Texture2d texture2d = new Texture2d(Map.MapType.Diffuse, panner);
		MaterialGraph materialGraph = new MaterialGraph();
		materialGraph.setFragColor(texture2d);
		return materialGraph;
	}
	
	public void render(IGLApi glApi, SceneView sceneView) {
		// Unlike the other tutorials, load is called on every frame without a hasPendingLoading
		// check.
		assets.shaders.load(glApi.getGL());
		super.render(glApi, sceneView);
	}
}
