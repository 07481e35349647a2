// Stand-in for the IxleDex engine, which is not available: reads a theme XML naming its fonts (<font name file/>), loads each as a bitmap font and switches the given theme to them.
package com.ixledex.serialize;

import com.ixledex.font.BmfFont;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.ui.Theme;

import org.w3c.dom.Element;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeIO {
	public static void read(Stream stream, AssetManager assets, Theme theme) throws IOException {
		Element root = UiIO.parse(stream);
		Map<String, IFont> fonts = new LinkedHashMap<>();
		for(Element e : UiIO.elements(root))
			if(e.getTagName().equals("font"))
				fonts.put(e.getAttribute("name"), new BmfFont(assets, new Stream(e.getAttribute("file"))));
		theme.setFonts(fonts);
	}
}
