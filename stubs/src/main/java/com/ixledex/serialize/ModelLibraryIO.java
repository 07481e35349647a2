// Stand-in for the IxleDex engine, which is not available: a model library read from XML, <models><model key="..." file="..." lighting="..." animated="..."/></models>, mapping keys to reader settings.
package com.ixledex.serialize;

import com.ixledex.IxleDex;
import com.ixledex.io.Stream;
import com.ixledex.model.Model;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.LightingMode;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.threading.Task;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelLibraryIO {
	private final LinkedHashMap<String, ModelReaderSettings> models = new LinkedHashMap<>();

	private ModelLibraryIO() {
	}

	public static ModelLibraryIO read(Stream stream) throws IOException {
		ModelLibraryIO library = new ModelLibraryIO();
		NodeList nodes;
		try {
			nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream.open()).getElementsByTagName("model");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Bad model library " + stream.getPath() + ": " + e.getMessage(), e);
		} finally {
			stream.close();
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			Element model = (Element) nodes.item(i);
			ModelReaderSettings settings = new ModelReaderSettings();
			settings.stream = new Stream(model.getAttribute("file"));
			String lighting = model.getAttribute("lighting");
			settings.lighting = lighting.isEmpty() ? LightingMode.Default : LightingMode.valueOf(lighting);
			settings.animated = Boolean.parseBoolean(model.getAttribute("animated"));
			library.models.put(model.getAttribute("key"), settings);
		}
		return library;
	}

	public ModelReaderSettings find(String key) {
		return models.get(key);
	}

	public void load(final AssetManager assets) {
		for (Map.Entry<String, ModelReaderSettings> entry : models.entrySet()) {
			if (assets.models.get(entry.getKey()) != null)
				continue;
			final ModelReaderSettings settings = entry.getValue();
			AsyncModel asyncModel = new AsyncModel(assets, entry.getKey(), new Task<Model>() {
				@Override
				public Model process() throws Throwable {
					return IxleDex.get().read(assets, settings);
				}
			});
			assets.models.add(settings, asyncModel);
		}
	}
}
