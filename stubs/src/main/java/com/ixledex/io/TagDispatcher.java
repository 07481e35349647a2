// Stand-in for the IxleDex engine, which is not available: hands the tags a document reader finds to an ITagParser, skipping unknown tags with their children.
package com.ixledex.io;

import java.util.HashMap;
import java.util.Map;

final class TagDispatcher<T extends Enum<T>, A extends Enum<A>> {
	private final ITagParser<T, A> parser;
	private final Map<String, Enum<?>> attribNames = new HashMap<>();
	private Entry current;
	private int skipDepth;

	TagDispatcher(ITagParser<T, A> parser) {
		this.parser = parser;
		Class<?>[] classes = parser.getAttributeClasses();
		if (classes != null) {
			for (Class<?> c : classes) {
				for (Object constant : c.getEnumConstants()) {
					attribNames.putIfAbsent(((Enum<?>) constant).name(), (Enum<?>) constant);
				}
			}
		}
	}

	void start(String name, Map<String, String> attributes) {
		if (skipDepth > 0) {
			skipDepth++;
			return;
		}
		T tag = parser.getTag(name);
		if (tag == null) {
			skipDepth = 1;
			return;
		}
		Entry entry = new Entry(tag, current);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			Enum<?> attrib = attribNames.get(a.getKey());
			if (attrib != null) {
				entry.values.put(attrib, a.getValue());
			}
		}
		current = entry;
		parser.parseTag(tag, entry);
	}

	void end() {
		if (skipDepth > 0) {
			skipDepth--;
			return;
		}
		Entry entry = current;
		parser.parseTagEnd(entry.tag, entry);
		current = entry.parent;
	}

	void finish() {
		parser.parseEnd();
	}

	private final class Entry implements ITagParser.TagAttributes<T, A> {
		final T tag;
		final Entry parent;
		final Map<Enum<?>, String> values = new HashMap<>();

		Entry(T tag, Entry parent) {
			this.tag = tag;
			this.parent = parent;
		}

		@Override
		public String getAttribValue(A attrib) {
			return values.get(attrib);
		}

		@Override
		public T getTagAt(int depth) {
			Entry e = this;
			for (int i = 0; i < depth && e != null; i++) {
				e = e.parent;
			}
			return e == null ? null : e.tag;
		}
	}
}
