// Stand-in for the IxleDex engine, which is not available: receives the tags and attributes that XmlTagParser and JsonTagParser read.
package com.ixledex.io;

public interface ITagParser<T extends Enum<T>, A extends Enum<A>> {
	T getTag(String tag);

	<C extends Enum<C>> Class<C>[] getAttributeClasses();

	void parseTag(T tag, TagAttributes<T, A> attribs);

	void parseTagContains(T tag, TagContains<T, A> contains);

	void parseTagEnd(T tag, TagAttributes<T, A> attribs);

	void parseEnd();

	interface TagAttributes<T extends Enum<T>, A extends Enum<A>> {
		String getAttribValue(A attrib);

		T getTagAt(int depth);
	}

	interface TagContains<T extends Enum<T>, A extends Enum<A>> {
	}
}
