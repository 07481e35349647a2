// Stand-in for the IxleDex engine, which is not available: an ITagWriter that writes the tags as JSON (json-simple) on close, a tag being {"name": {attribute: "value", ..., "children": [tag, ...]}}.
package com.ixledex.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.simple.JSONValue;

public class JsonWriter implements ITagWriter {
	private final OutputStream os;
	private final List<Object> roots = new ArrayList<>();
	private final Deque<Map<String, Object>> open = new ArrayDeque<>();

	public JsonWriter(OutputStream os) {
		this.os = os;
	}

	@Override
	public void writeTag(Enum<?> tag) throws IOException {
		Map<String, Object> body = new LinkedHashMap<>();
		Map<String, Object> node = new LinkedHashMap<>();
		node.put(tag.name(), body);
		Map<String, Object> parent = open.peek();
		if (parent == null) {
			roots.add(node);
		} else {
			@SuppressWarnings("unchecked")
			List<Object> children = (List<Object>) parent.computeIfAbsent(JsonTagParser.CHILDREN, k -> new ArrayList<>());
			children.add(node);
		}
		open.push(body);
	}

	@Override
	public void writeTagAttribute(Enum<?> attrib, String value) throws IOException {
		Map<String, Object> body = open.peek();
		if (body == null) {
			throw new IOException("attribute outside a tag: " + attrib);
		}
		if (value != null) {
			body.put(attrib.name(), value);
		}
	}

	@Override
	public void endTag() throws IOException {
		if (open.poll() == null) {
			throw new IOException("endTag without open tag");
		}
	}

	@Override
	public void close() throws IOException {
		try {
			Writer writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
			JSONValue.writeJSONString(roots.size() == 1 ? roots.get(0) : roots, writer);
			writer.flush();
		} finally {
			os.close();
		}
	}
}
