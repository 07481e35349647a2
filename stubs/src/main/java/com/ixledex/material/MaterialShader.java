// Stand-in for the IxleDex engine, which is not available: a named shader holding its vertex and fragment source.
package com.ixledex.material;

import com.ixledex.model.asset.AssetManager;

public class MaterialShader {
	private final AssetManager assets;
	private final String name;
	private String vertexShader;
	private String fragmentShader;

	public MaterialShader(AssetManager assets, String name) {
		this.assets = assets;
		this.name = name;
	}

	public void set(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}
}
