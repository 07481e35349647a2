// Stand-in for lzma.jar's LZMA.LzmaInputStream, which is not available: reads the .lzma "alone" format through org.tukaani:xz.
package LZMA;

import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.LZMAInputStream;

public class LzmaInputStream extends LZMAInputStream {
	public LzmaInputStream(InputStream in) throws IOException {
		super(in);
	}
}
