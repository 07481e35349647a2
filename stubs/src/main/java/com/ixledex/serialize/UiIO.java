// Stand-in for the IxleDex engine, which is not available: builds a widget tree from the UI XML (one element per widget: panel, scrollPane, label, textField).
package com.ixledex.serialize;

import com.ixledex.font.Anchor;
import com.ixledex.io.Stream;
import com.ixledex.math.Color4;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.ui.widget.Constraint;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.LinearLayout;
import com.ixledex.ui.widget.Orientation;
import com.ixledex.ui.widget.Panel;
import com.ixledex.ui.widget.ScrollPane;
import com.ixledex.ui.widget.TextField;
import com.ixledex.ui.widget.Widget;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UiIO {
	public static Widget read(Stream stream, AssetManager assets) throws IOException {
		return widget(parse(stream));
	}

	static Element parse(Stream stream) throws IOException {
		try {
			InputStream in = stream.open();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch(IOException e) {
			throw e;
		} catch(Exception e) {
			throw new IOException(stream.getName() + ": " + e.getMessage(), e);
		} finally {
			stream.close();
		}
	}

	static ArrayList<Element> elements(Element parent) {
		ArrayList<Element> list = new ArrayList<>();
		for(Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if(n instanceof Element)
				list.add((Element)n);
		return list;
	}

	private static Widget widget(Element e) throws IOException {
		Widget w;
		switch(e.getTagName()) {
		case "panel": {
			Panel panel = new Panel();
			for(Element c : elements(e))
				panel.add(widget(c));
			if(e.hasAttribute("layout"))
				panel.setLayout(new LinearLayout(Orientation.valueOf(e.getAttribute("layout"))));
			w = panel;
			break;
		}
		case "scrollPane": {
			ScrollPane pane = new ScrollPane();
			for(Element c : elements(e))
				pane.setContents(widget(c));
			w = pane;
			break;
		}
		case "label": {
			Label label = new Label(e.getAttribute("text"));
			if(e.hasAttribute("color"))
				label.setColor(color(e.getAttribute("color")));
			if(e.hasAttribute("colorOver"))
				label.setColorOver(color(e.getAttribute("colorOver")));
			w = label;
			break;
		}
		case "textField": {
			TextField field = new TextField();
			field.setText(e.getAttribute("text"));
			w = field;
			break;
		}
		default:
			throw new IOException("Unknown widget <" + e.getTagName() + ">");
		}
		if(e.hasAttribute("id"))
			w.setId(e.getAttribute("id"));
		if(e.hasAttribute("style"))
			w.setStyle(e.getAttribute("style"));
		Constraint c = w.getConstraint();
		c.fillWidth = Boolean.parseBoolean(e.getAttribute("fillWidth"));
		c.fillHeight = Boolean.parseBoolean(e.getAttribute("fillHeight"));
		if(e.hasAttribute("weightX"))
			c.weightX = Float.parseFloat(e.getAttribute("weightX"));
		if(e.hasAttribute("weightY"))
			c.weightY = Float.parseFloat(e.getAttribute("weightY"));
		if(e.hasAttribute("anchor"))
			c.anchor = (Anchor)constant(Anchor.class, e.getAttribute("anchor"));
		return w;
	}

	private static Color4 color(String value) throws IOException {
		if(Character.isLetter(value.charAt(0)))
			return (Color4)constant(Color4.class, value);
		String[] v = value.trim().split("[\\s,]+");
		return new Color4(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), v.length > 3 ? Float.parseFloat(v[3]) : 1f);
	}

	private static Object constant(Class<?> type, String name) throws IOException {
		try {
			return type.getField(name).get(null);
		} catch(ReflectiveOperationException ex) {
			throw new IOException("Unknown " + type.getSimpleName() + " " + name, ex);
		}
	}
}
