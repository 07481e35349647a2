// Stand-in for the IxleDex engine, which is not available: writes a small text file holding the model's name, its animations and the settings given.
package com.ixledex.model.writer.bonzai;

import com.ixledex.model.Model;
import com.ixledex.model.writer.ModelWriterSettings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class JmfWriter {
	public void write(Model model, ModelWriterSettings settings) throws IOException {
		try (PrintWriter out = new PrintWriter(new File(settings.stream.getPath()), StandardCharsets.UTF_8)) {
			out.println("stand-in model");
			out.println("name=" + model.name);
			for (int i = 0; i < model.getNumAnimations(); i++)
				out.println("animation=" + model.getAnimation(i).name + "\t" + model.getAnimation(i).getTime(1f));
			out.println("compressed=" + settings.compressed);
			out.println("lzmaCompression=" + settings.lzmaCompression);
			if (settings.motionsDir != null)
				out.println("motionsDir=" + settings.motionsDir.getPath());
			if (out.checkError())
				throw new IOException("Cannot write " + settings.stream.getPath());
		}
	}
}
