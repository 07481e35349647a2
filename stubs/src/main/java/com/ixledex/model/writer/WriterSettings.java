// Stand-in for the IxleDex engine, which is not available: where and how a writer writes.
package com.ixledex.model.writer;

import com.ixledex.io.Stream;

public class WriterSettings {
	public Stream stream;
	public boolean lzmaCompression;
}
