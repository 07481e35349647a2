// Stand-in for the IxleDex engine, which is not available: the engine singleton, holding the workers and the renderer, and reading models.
package com.ixledex;

import com.ixledex.animation.Animation;
import com.ixledex.io.Stream;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.reader.AnimationSplitInfo;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.renderer.Renderer;
import com.ixledex.threading.IWorker;
import com.ixledex.threading.WorkerQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class IxleDex {
	private static final IxleDex INSTANCE = new IxleDex();
	private static final String MODEL_FILE = "stand-in model";
	private static final String MOTION_FILE = "stand-in motion";

	private volatile IWorker worker;
	private volatile IWorker internalWorker;
	private Renderer renderer;

	private IxleDex() {
	}

	public static IxleDex get() {
		return INSTANCE;
	}

	public IWorker getWorker() {
		return worker;
	}

	public void setWorker(IWorker worker) {
		this.worker = worker;
	}

	public IWorker getInternalWorker() {
		return internalWorker;
	}

	public void setInternalWorker(IWorker internalWorker) {
		this.internalWorker = internalWorker;
	}

	public synchronized IWorker requestWorker() {
		if (worker == null)
			worker = new WorkerQueue();
		return worker;
	}

	public synchronized Renderer getRenderer() {
		if (renderer == null)
			renderer = new Renderer();
		return renderer;
	}

	public Model read(AssetManager assets, ModelReaderSettings settings) throws IOException {
		Stream stream = settings == null ? null : settings.stream;
		if (stream == null)
			throw new IOException("No model stream given");
		String name = stream.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		List<Animation> animations = new ArrayList<>();
		List<String> lines = readLines(stream);
		if (!lines.isEmpty() && lines.get(0).equals(MODEL_FILE)) {
			String written = value(lines, "name");
			if (written != null)
				name = written;
			readAnimations(lines, animations);
		}
		if (settings.animationSplit != null) {
			for (AnimationSplitInfo info : settings.animationSplit)
				animations.add(new Animation(info.name, 0f));
		}
		if (settings.animationAdditional != null) {
			for (Stream additional : settings.animationAdditional) {
				List<String> motion = readLines(additional);
				if (!motion.isEmpty() && (motion.get(0).equals(MOTION_FILE) || motion.get(0).equals(MODEL_FILE)))
					readAnimations(motion, animations);
			}
		}
		return new Model(name, assets, animations);
	}

	private static List<String> readLines(Stream stream) throws IOException {
		List<String> lines = new ArrayList<>();
		try {
			InputStream in = stream.open();
			if (in == null)
				throw new IOException("Cannot open " + stream.getPath());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			stream.close();
		}
		return lines;
	}

	private static String value(List<String> lines, String key) {
		for (String line : lines)
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1);
		return null;
	}

	private static void readAnimations(List<String> lines, List<Animation> animations) {
		for (String line : lines) {
			if (line.startsWith("animation=")) {
				String[] parts = line.substring("animation=".length()).split("\t");
				float duration = parts.length > 1 ? Float.parseFloat(parts[1]) : 0f;
				animations.add(new Animation(parts[0], duration));
			}
		}
	}
}
