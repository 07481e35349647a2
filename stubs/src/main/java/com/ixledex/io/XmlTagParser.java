// Stand-in for the IxleDex engine, which is not available: reads an XML document (JDK SAX) into an ITagParser.
package com.ixledex.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlTagParser {
	private XmlTagParser() {
	}

	public static <T extends Enum<T>, A extends Enum<A>> void parse(ITagParser<T, A> parser, InputStream is) throws IOException {
		TagDispatcher<T, A> dispatcher = new TagDispatcher<>(parser);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					Map<String, String> values = new LinkedHashMap<>();
					for (int i = 0; i < attributes.getLength(); i++) {
						values.put(attributes.getQName(i), attributes.getValue(i));
					}
					dispatcher.start(qName, values);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					dispatcher.end();
				}
			});
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException("XML parse error: " + e.getMessage(), e);
		}
		dispatcher.finish();
	}
}
