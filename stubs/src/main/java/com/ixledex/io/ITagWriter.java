// Stand-in for the IxleDex engine, which is not available: writes nested tags with string attributes.
package com.ixledex.io;

import java.io.IOException;

public interface ITagWriter {
	void writeTag(Enum<?> tag) throws IOException;

	void writeTagAttribute(Enum<?> attrib, String value) throws IOException;

	void endTag() throws IOException;

	void close() throws IOException;
}
