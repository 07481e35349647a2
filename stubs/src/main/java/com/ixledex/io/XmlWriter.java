// Stand-in for the IxleDex engine, which is not available: an ITagWriter that writes the tags as an XML document (JDK DOM) on close.
package com.ixledex.io;

import java.io.IOException;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlWriter implements ITagWriter {
	private final OutputStream os;
	private final Document document;
	private Node current;

	public XmlWriter(OutputStream os) throws IOException {
		this.os = os;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		current = document;
	}

	@Override
	public void writeTag(Enum<?> tag) throws IOException {
		if (current == document && document.getDocumentElement() != null) {
			throw new IOException("XML allows one root tag");
		}
		current = current.appendChild(document.createElement(tag.name()));
	}

	@Override
	public void writeTagAttribute(Enum<?> attrib, String value) throws IOException {
		if (!(current instanceof Element element)) {
			throw new IOException("attribute outside a tag: " + attrib);
		}
		if (value != null) {
			element.setAttribute(attrib.name(), value);
		}
	}

	@Override
	public void endTag() throws IOException {
		if (current == document) {
			throw new IOException("endTag without open tag");
		}
		current = current.getParentNode();
	}

	@Override
	public void close() throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(os));
		} catch (TransformerException e) {
			throw new IOException(e);
		} finally {
			os.close();
		}
	}
}
