/*
 * Command-line tool that reads one animated model from a resource and writes it as a compressed
 * JMF file into the directory given as its first argument. main checks the argument and runs the
 * builder directly on the calling thread. run loads the model through a simple asset manager, then
 * sets up writer options for compression, textures and an optimizer chosen for that model. An
 * IOException is logged, not thrown, so the tool still exits normally after a failure.
 */
package com.ixledex.tutorial.asset;

import com.ixledex.io.Stream;
import com.ixledex.io.log.Log;
import com.ixledex.material.Map;
import com.ixledex.math.Size;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.model.util.Optimizer;
import com.ixledex.model.util.Utils;
import com.ixledex.model.writer.ModelWriterSettings;
import com.ixledex.model.writer.bonzai.JmfWriter;

import java.io.File;
import java.io.IOException;

/**
 * Build and optimize a GL model into optimized model format
 * 
 */
public class OptimizerBuilder implements Runnable {
	public static void main(String[] args) {
		// With no argument it prints usage and exits with status 1 before touching any file.
		if (args.length == 0) {
			System.out.println("Usage: OptimizedModelFormat <out_dir>");
			System.exit(1);
		}
		File out = new File(args[0]);
		new OptimizerBuilder(out).run();
	}
	
	private final boolean motionInSeparateJma = false;
	private final File out;
	public OptimizerBuilder(File out) {
		this.out = out;
	}
	
	@Override
	public void run() {
		try {
			String file = "/models/ase/Spawn/Spawn.ase";
			ModelReaderSettings readerSettings = new ModelReaderSettings();
			readerSettings.stream = new Stream(file);
			readerSettings.animated = true;
			readerSettings.lighting = LightingMode.Default;
			AssetManager assets = Utils.simpleAssets();
			Model model = assets.loadModel(readerSettings);
			
			ModelWriterSettings writerSettings = new ModelWriterSettings();
			// The output is named after the loaded model inside the given directory, with the jmf
			// extension.
			writerSettings.stream = new Stream(new File(out, model.name).getAbsolutePath()).withExtension("jmf");
			writerSettings.compressed = true;
			writerSettings.lzmaCompression = true;
			writerSettings.setTextureWriterOptions("tex", true, false, true, new Size(1024, 1024), true, true, new Map.MapType[0], null, true);
			// The optimizer options are chosen from the loaded model itself.
			writerSettings.optimizer = Optimizer.getBestOptions(model);
			writerSettings.motionsDir = null;
			JmfWriter writer = new JmfWriter();
			writer.write(model, writerSettings);
			
		}catch (IOException e) {
			// Errors from reading or writing end up here, and run then returns without writing
			// anything further.
			Log.printStack(e);
		}
	}
}
