// Stand-in for the IxleDex engine, which is not available: a named data source, a classpath resource for a path with a leading "/" when one exists there, otherwise a file.
package com.ixledex.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Stream {
	private final String path;
	private InputStream in;

	public Stream(String path) {
		this.path = path;
	}

	public Stream(String dir, String name) {
		this(new File(dir, name).getPath());
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	public Stream withExtension(String ext) {
		String name = getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? path.substring(0, path.length() - name.length() + dot) : path;
		return new Stream(base + "." + ext);
	}

	public InputStream open() throws IOException {
		close();
		InputStream is = path.startsWith("/") ? Stream.class.getResourceAsStream(path) : null;
		in = is != null ? is : new FileInputStream(path);
		return in;
	}

	public void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
			in = null;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Stream s && s.path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
