// Stand-in for the IxleDex engine, which is not available: where and how a model writer writes, with its texture options.
package com.ixledex.model.writer;

import com.ixledex.io.Stream;
import com.ixledex.material.Map;
import com.ixledex.math.Size;
import com.ixledex.model.util.Optimizer;

import java.util.Arrays;
import java.util.List;

public class ModelWriterSettings extends WriterSettings {
	public boolean compressed;
	public Optimizer optimizer;
	public Stream motionsDir;
	private List<Object> textureWriterOptions;

	public void setTextureWriterOptions(String dir, boolean option1, boolean option2, boolean option3, Size maxSize,
			boolean option4, boolean option5, Map.MapType[] mapTypes, Object option6, boolean option7) {
		textureWriterOptions = Arrays.asList(dir, option1, option2, option3, maxSize, option4, option5,
				mapTypes == null ? null : Arrays.asList(mapTypes), option6, option7);
	}
}
