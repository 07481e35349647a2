// Stand-in for the IxleDex engine, which is not available: the UI theme, holding the fonts that ThemeIO loaded, by name.
package com.ixledex.ui;

import com.ixledex.font.IFont;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Theme {
	private volatile Map<String, IFont> fonts = Collections.emptyMap();

	public Theme() {
	}

	public IFont getFontIfLoaded(String name) {
		return fonts.get(name);
	}

	public void setFonts(Map<String, IFont> fonts) {
		this.fonts = new HashMap<>(fonts);
	}
}
