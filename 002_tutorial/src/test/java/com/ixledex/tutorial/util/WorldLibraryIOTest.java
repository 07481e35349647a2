/*
 * Checks WorldIO records and their library. A library of two worlds written as XML and as JSON
 * reads back to the same summary text. The reader keeps only a transform placed directly under an
 * instance. Loading into a World keeps only records whose model or source instance can be found.
 * describe builds that summary from names, linked libraries, instance sources and transform parts.
 */
package com.ixledex.tutorial.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixledex.io.Stream;
import com.ixledex.math.Quat;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.serialize.ModelLibraryIO;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldLibraryIOTest {

	@TempDir
	Path dir;

	@Test
	void xmlAndJsonReadBackTheSameWorldsAndReadPicksJsonBySuffix() throws IOException {
		WorldLibraryIO library = new WorldLibraryIO();
		WorldIO world = new WorldIO();
		world.setName("first");
		world.linkModelLibrary("tutorial");
		world.linkModelLibrary("extra");
		world.linkTextureLibrary("tex");
		world.linkSplineLibrary("spl");
		world.linkAnimGraphLibrary("anim");
		world.linkMaterialGraphLibrary("mat");
		// a names a model directly. b, below, is made from instance a and names no model.
		ModelInstanceIO a = record(world, "a", "xwing", null);
		Transform t = new Transform();
		t.setPosition(new Vec3(1, -2.5f, 3));
		// (0, 0.6, 0, 0.8) is a unit quaternion, since 0.36 + 0.64 = 1.
		t.setRotation(new Quat(0, 0.6f, 0, 0.8f));
		t.setScale(new Vec3(2, 2, 2));
		a.setTransform(t);
		record(world, "b", "xwing", "a");
		library.add(world);
		WorldIO second = new WorldIO();
		second.setName("second");
		record(second, "c", "F40", null).setTransform(new Transform().setPosition(new Vec3(0, 4, 0)));
		library.add(second);

		// The summary of the in-memory library is the reference that both read-backs must match.
		String expected = describe(library);
		assertEquals(expected, describe(WorldLibraryIO.read(write(library, "lib.world.xml", WorldLibraryIO.XML_EXT))));
		// JSON given to the XML parser would fail: the upper-case suffix must select JSON
		assertEquals(expected, describe(WorldLibraryIO.read(write(library, "lib.WORLD.JSON", WorldLibraryIO.JSON_EXT))));
		// A format of "world.XML" makes write throw, unlike the upper-case file suffix that read
		// accepts.
		assertThrows(IllegalArgumentException.class, () -> library.write(new ByteArrayOutputStream(), "world.XML"));
	}

	@Test
	void transformNotDirectlyUnderAnInstanceIsDropped() throws IOException {
		Path file = dir.resolve("nested.world.xml");
		// Instance a has its transform as a direct child, while b's transform sits inside its
		// model element.
		Files.writeString(file, "<worlds><world name='w'>"
				+ "<instance name='a'><model value='m'/><transform><pos value='1 2 3'/></transform></instance>"
				+ "<instance name='b'><model value='m'><transform><pos value='9 9 9'/></transform></model></instance>"
				+ "</world></worlds>");
		WorldIO world = WorldLibraryIO.read(new Stream(file.toString())).find("w");
		// vec prints float components, so 1 appears as 1.0.
		assertEquals("1.0 2.0 3.0", vec(world.getModelInstance("a").getTransform().translation));
		assertNull(world.getModelInstance("b").getTransform());
	}

	@Test
	void loadSkipsRecordsWhoseSourceIsMissing() throws IOException {
		AssetManager assets = AssetManager.create();
		// The tutorial model library is read and loaded into the assets, so load can find models
		// such as xwing and F40.
		ModelLibraryIO.read(new Stream("/tutorial.model.xml")).load(assets);
		WorldIO io = new WorldIO();
		io.setName("w");
		record(io, "a", "xwing", null).setTransform(new Transform().setPosition(new Vec3(5, 0, 0)));
		// lost names a source instance that does not exist, and ghost names a missing model; b's
		// source a is a record of the same world.
		record(io, "lost", null, "nobody");
		record(io, "b", null, "a");
		record(io, "ghost", "no-such-model", null);
		record(io, "c", "F40", null);

		World world = io.load(assets);
		assertEquals("w", world.getName());
		// Of the five records, lost and ghost are skipped, leaving a, b and c.
		assertEquals(3, world.getNumInstances());
		assertSame(world.getInstance("a"), world.getInstance("b").getFromInstance());
		assertEquals("F40", world.getInstance("c").getModelID());
		assertEquals("5.0 0.0 0.0", vec(world.getInstance("a").getTransform().translation));
	}

	/**
	 * Adds a record to the world's list with the given model or source instance (either may be
	 * null). It returns the record so a transform can be set on it.
	 */
	private static ModelInstanceIO record(WorldIO world, String name, String model, String from) {
		ModelInstanceIO record = new ModelInstanceIO(name);
		record.setInstancedFromModel(model);
		record.setInstancedFromInstance(from);
		world.getModelInstances().add(record);
		return record;
	}

	/**
	 * Writes the library to a file in the temporary directory and returns a Stream over that path
	 * for read. Read picks the format from the file name's suffix.
	 */
	private Stream write(WorldLibraryIO library, String name, String format) throws IOException {
		Path file = dir.resolve(name);
		library.write(new FileOutputStream(file.toFile()), format);
		return new Stream(file.toString());
	}

	/**
	 * Produces one line per world with its name and linked library lists, then one line per
	 * instance. A missing transform prints "none" and a missing rotation or scale prints "-", so
	 * any dropped part changes the text.
	 */
	private static String describe(WorldLibraryIO library) {
		StringBuilder s = new StringBuilder();
		for (WorldIO w : library.getEntries()) {
			s.append(w.getName()).append(w.getModelLibraries()).append(w.getTextureLibraries()).append(w.getSplineLibraries())
					.append(w.getAnimGraphLibraries()).append(w.getMaterialGraphLibraries()).append('\n');
			for (ModelInstanceIO i : w.getModelInstances()) {
				Transform t = i.getTransform();
				s.append(' ').append(i.getInstanceName()).append(" from=").append(i.getInstancedFromInstance())
						.append(" model=").append(i.getInstancedFromModel()).append(" t=")
						.append(t == null ? "none" : vec(t.translation) + "|" + (t.rotation == null ? "-"
								: Arrays.toString(new float[] {t.rotation.x, t.rotation.y, t.rotation.z, t.rotation.w}))
								+ "|" + (t.scale == null ? "-" : vec(t.scale)))
						.append('\n');
			}
		}
		return s.toString();
	}

	private static String vec(Vec3 v) {
		return v.x + " " + v.y + " " + v.z;
	}
}
