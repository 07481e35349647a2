// Stand-in for the IxleDex engine, which is not available: reads a JSON document (json-simple) into an ITagParser, a tag being {"name": {attribute: "value", ..., "children": [tag, ...]}}.
package com.ixledex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class JsonTagParser {
	static final String CHILDREN = "children";

	private JsonTagParser() {
	}

	public static <T extends Enum<T>, A extends Enum<A>> void parse(ITagParser<T, A> parser, InputStream is) throws IOException {
		Object document;
		try {
			document = new JSONParser().parse(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (ParseException e) {
			throw new IOException("JSON parse error: " + e, e);
		}
		TagDispatcher<T, A> dispatcher = new TagDispatcher<>(parser);
		readTags(dispatcher, document);
		dispatcher.finish();
	}

	private static void readTags(TagDispatcher<?, ?> dispatcher, Object node) throws IOException {
		if (node instanceof List<?> list) {
			for (Object child : list) {
				readTags(dispatcher, child);
			}
		} else if (node instanceof Map<?, ?> map) {
			for (Map.Entry<?, ?> tag : map.entrySet()) {
				if (!(tag.getValue() instanceof Map<?, ?> body)) {
					throw new IOException("JSON tag " + tag.getKey() + " is not an object");
				}
				Map<String, String> attributes = new LinkedHashMap<>();
				for (Map.Entry<?, ?> a : body.entrySet()) {
					if (!CHILDREN.equals(a.getKey()) && a.getValue() != null) {
						attributes.put(String.valueOf(a.getKey()), String.valueOf(a.getValue()));
					}
				}
				dispatcher.start(String.valueOf(tag.getKey()), attributes);
				readTags(dispatcher, body.get(CHILDREN));
				dispatcher.end();
			}
		} else if (node != null) {
			throw new IOException("JSON tag expected, found " + node);
		}
	}
}
