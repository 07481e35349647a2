// Stand-in for the IxleDex engine, which is not available: what and how a model reader reads.
package com.ixledex.model.reader;

import com.ixledex.io.Stream;
import com.ixledex.model.util.Optimizer;

public class ModelReaderSettings {
	public Stream stream;
	public LightingMode lighting;
	public boolean animated;
	public AnimationSplitInfo[] animationSplit;
	public Stream[] animationAdditional;
	public Optimizer optimizer;
	public final Options options = new Options();

	public static class Options {
		private boolean readerDaeNormals = true;

		public void setReaderDaeNormals(boolean readerDaeNormals) {
			this.readerDaeNormals = readerDaeNormals;
		}
	}
}
