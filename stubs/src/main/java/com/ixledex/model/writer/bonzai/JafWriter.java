// Stand-in for the IxleDex engine, which is not available: writes a small text file holding the motion's animation and the settings given.
package com.ixledex.model.writer.bonzai;

import com.ixledex.model.Motion;
import com.ixledex.model.writer.WriterSettings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class JafWriter {
	public void write(Motion motion, WriterSettings settings) throws IOException {
		try (PrintWriter out = new PrintWriter(new File(settings.stream.getPath()), StandardCharsets.UTF_8)) {
			out.println("stand-in motion");
			out.println("animation=" + motion.animation.name + "\t" + motion.animation.getTime(1f));
			out.println("lzmaCompression=" + settings.lzmaCompression);
			if (out.checkError())
				throw new IOException("Cannot write " + settings.stream.getPath());
		}
	}
}
