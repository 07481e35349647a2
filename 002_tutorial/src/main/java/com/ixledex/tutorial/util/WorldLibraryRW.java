/*
 * Reads and writes a list of worlds, each holding library names by kind plus model instances with
 * optional transforms, as tagged XML or JSON. Parsing is event-driven: parseTag runs once per
 * opening tag and uses lastWorld, lastInstance and lastTransform as a cursor, so child tags attach
 * to the most recently opened parent. Tags must therefore arrive in document order: a world before
 * its libraries and instances, an instance before its model and transform, and a transform before
 * pos, rot and scl. get hands back the accumulated list. writeWorldLibrary emits the same nesting
 * from a WorldLibraryIO, using addInstance for each instance, and closes the writer in a finally
 * block.
 */
package com.ixledex.tutorial.util;

import com.ixledex.io.ITagParser;
import com.ixledex.io.ITagWriter;
import com.ixledex.io.JsonWriter;
import com.ixledex.io.ParserUtils;
import com.ixledex.io.XmlWriter;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.serialize.TransformRW;
import com.ixledex.util.Array;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds all mappings between libraries that are used by the assigned worlds.
 */
final class WorldLibraryRW implements ITagParser<WorldLibraryIO.Tag, WorldLibraryRW.Attrib> {

	// INITIALIZE
	// ************************************************************************************
	private Array<WorldIO> worlds = new Array<WorldIO>();

	/**
	 * Cursor state shared between successive parseTag calls; it is never reset, so parsing a
	 * second document with the same object appends to the same list.
	 */
	private WorldIO lastWorld = null;
	private ModelInstanceIO lastInstance = null;
	private Transform lastTransform = null;

	// *XML PARSER***********************************************************************
	@Override
	public WorldLibraryIO.Tag getTag(String tag) {
		return WorldLibraryIO.Tag.findTag(tag);
	}

	@SuppressWarnings("unchecked")
	public <T extends Enum<T>> Class<T>[] getAttributeClasses() {
		// Java cannot create a generic array, so a raw Class array is returned under the unchecked
		// suppression.
		return new Class[]{Attrib.class};
	}

	@Override
	public void parseTag(WorldLibraryIO.Tag tag, ITagParser.TagAttributes<WorldLibraryIO.Tag, Attrib> attribs) {		
		switch (tag) {
		case world:
			// The new world becomes the target of every following library and instance tag until
			// the next world tag replaces it.
			lastWorld = new WorldIO();
			lastWorld.setName(attribs.getAttribValue(Attrib.name));
			worlds.add(lastWorld);
			break;
		case model_library:
			String library = attribs.getAttribValue(Attrib.value);
			// A library tag without a value attribute is skipped; adding relies on a preceding
			// world tag having set lastWorld.
			if (library != null) {
				lastWorld.getModelLibraries().add(library);
			}
			break;
		case spline_library:
			library = attribs.getAttribValue(Attrib.value);
			if (library != null) {
				lastWorld.getSplineLibraries().add(library);
			}
			break;
		case animgraph_library:
			library = attribs.getAttribValue(Attrib.value);
			if (library != null) {
				lastWorld.getAnimGraphLibraries().add(library);
			}
			break;
		case materialgraph_library:
			library = attribs.getAttribValue(Attrib.value);
			if (library != null) {
				lastWorld.getMaterialGraphLibraries().add(library);
			}
			break;
		case texture_library:
			library = attribs.getAttribValue(Attrib.value);
			if (library != null) {
				lastWorld.getTextureLibraries().add(library);
			}
			break;
		case instance:
			lastInstance = new ModelInstanceIO(attribs.getAttribValue(Attrib.name));
			lastInstance.setInstancedFromInstance( attribs.getAttribValue(Attrib.from) );
			lastWorld.getModelInstances().add(lastInstance);
			break;
		case model:
			String modelName = attribs.getAttribValue(Attrib.value);
			// Unlike libraries, the model name is stored even when the value attribute is absent,
			// so it can be null.
			lastInstance.setInstancedFromModel( modelName );
			break;
		case transform:
			// only transforms directly below an instance are kept
			switch(attribs.getTagAt(1)) {
			// Clearing lastTransform for any other parent makes the following pos, rot and scl
			// tags be ignored, instead of overwriting the transform of an earlier instance.
			case instance:
				lastTransform = new Transform();
				lastInstance.setTransform(lastTransform);
				break;
			default:
				lastTransform = null;
				break;
			}
			break;
		case pos:
			Vec3 pos = ParserUtils.parseVec3( attribs.getAttribValue(Attrib.value) );
			// A value that fails to parse, or one outside a kept transform, is dropped and the
			// transform keeps its previous position.
			if (pos != null && lastTransform != null) lastTransform.setPosition(pos);
			break;
		case rot:
			// The type attribute is passed along with the value so TransformRW.parseRot can
			// interpret the rotation text.
			Quat q = TransformRW.parseRot(attribs.getAttribValue(Attrib.value), attribs.getAttribValue(Attrib.type));
			if (q != null && lastTransform != null) lastTransform.setRotation(q);
			break;
		case scl:
			Vec3 scl = ParserUtils.parseVec3( attribs.getAttribValue(Attrib.value) );
			if (scl != null && lastTransform != null) lastTransform.setScale(scl);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty because all state is built when opening tags arrive.
	 */
	@Override
	public void parseTagContains(WorldLibraryIO.Tag tag, ITagParser.TagContains<WorldLibraryIO.Tag, Attrib> contains) {}

	@Override
	public void parseTagEnd(WorldLibraryIO.Tag tag, ITagParser.TagAttributes<WorldLibraryIO.Tag, Attrib> attribs) {}


	public void parseEnd() {}

	/**
	 * Returns the live list that parsing fills, not a copy.
	 */
	public Array<WorldIO> get() {
		return worlds;
	}

	public static final void writeWorldLibrary(OutputStream os, boolean xml, WorldLibraryIO worlds) throws IOException {
		ITagWriter writer = getTagWriter(os, xml);
		try {
			writer.writeTag(WorldLibraryIO.Tag.worlds);
			for (WorldIO world: worlds.getEntries()) {
				writer.writeTag(WorldLibraryIO.Tag.world);
				writer.writeTagAttribute(Attrib.name, world.getName());
				// Library kinds are written in a fixed order (model, texture, spline, animgraph,
				// materialgraph), then instances; the parser dispatches each tag on its own, so it
				// accepts them in any order.
				for (String library: world.getModelLibraries()) {
					writer.writeTag(WorldLibraryIO.Tag.model_library);
					writer.writeTagAttribute(Attrib.value, library);
					writer.endTag();
				}
				for (String library: world.getTextureLibraries()) {
					writer.writeTag(WorldLibraryIO.Tag.texture_library);
					writer.writeTagAttribute(Attrib.value, library);
					writer.endTag();
				}
				for (String library: world.getSplineLibraries()) {
					writer.writeTag(WorldLibraryIO.Tag.spline_library);
					writer.writeTagAttribute(Attrib.value, library);
					writer.endTag();
				}
				for (String library: world.getAnimGraphLibraries()) {
					writer.writeTag(WorldLibraryIO.Tag.animgraph_library);
					writer.writeTagAttribute(Attrib.value, library);
					writer.endTag();
				}
				for (String library: world.getMaterialGraphLibraries()) {
					writer.writeTag(WorldLibraryIO.Tag.materialgraph_library);
					writer.writeTagAttribute(Attrib.value, library);
					writer.endTag();
				}
				for (ModelInstanceIO instance: world.getModelInstances()) {
					addInstance(writer, instance);
				}
				// Closes the world tag, so its instances end up nested inside it.
				writer.endTag();
			}
			// Closes the root worlds tag opened before the loop.
			writer.endTag();		
		} finally {
			writer.close();
		}
	}


	private final static void addInstance(ITagWriter writer, ModelInstanceIO instance) throws IOException {
		writer.writeTag( WorldLibraryIO.Tag.instance );
		writer.writeTagAttribute( Attrib.name, instance.getInstanceName() );
		// The from attribute is written only when set, which matches the parser storing null when
		// it is absent.
		if (instance.getInstancedFromInstance() != null) writer.writeTagAttribute( Attrib.from, instance.getInstancedFromInstance() );
		writer.writeTag( WorldLibraryIO.Tag.model );
		writer.writeTagAttribute( Attrib.value, instance.getInstancedFromModel() );
		writer.endTag();
		// Written before the instance tag is closed, so the transform sits directly under the
		// instance, which is the only place the parser keeps it.
		if (instance.getTransform() != null) TransformRW.writeTransform(writer, instance.getTransform());
		writer.endTag();
	}

	protected final static ITagWriter getTagWriter(OutputStream os, boolean xml) throws IOException {
		ITagWriter writer = null;
		if (xml) {
			// The xml flag selects the output format; otherwise JSON is produced.
			writer = new XmlWriter(os); 
		} else {
			writer = new JsonWriter(os);
		}
		return writer;
	}


	// *ATTRIBUTES*****************************************************************************************
	public enum Attrib {		
		type,		
		name,
		value,
		from;

		public static Attrib findAttrib(String name) {
			try {
				// Unknown names make valueOf throw and null input throws too; both are caught and
				// turned into a null result.
				return Attrib.valueOf(name);
			} catch (Throwable t) {
				return null;
			}
		}
	}

}
