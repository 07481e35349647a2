/*
 * Tests World directly on ModelInstance objects: the name rules when adding, making one instance
 * from another, and removing a source together with its copies. It also checks that reload fails
 * when a copy's source is not in the world, and the render order of opaque and transparent
 * instances, traced through calls to getRenderMode.
 */
package com.ixledex.tutorial.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.model.ModelInstance;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.util.RenderMode;
import com.ixledex.opengl.GLc;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.scene.ISceneTarget;

import java.util.List;

import org.junit.jupiter.api.Test;

class WorldTest {

	private final World world = new World(AssetManager.create());

	private ModelInstance add(String name) {
		ModelInstance instance = new ModelInstance(name);
		world.addInstance(instance);
		return instance;
	}

	@Test
	void namesDerivationAndRemoval() {
		ModelInstance a = add("a"), b = add("b"), c = add("c");
		// Empty and duplicate names are refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> add(""));
		assertThrows(IllegalArgumentException.class, () -> add("a"));

		assertTrue(world.instanciate(b, a));
		// a is a source now, so it may not be made from another instance
		assertFalse(world.instanciate(a, c));
		assertFalse(a.isCreatedFromInstance());

		// Removing a also removes b, the instance made from it, and the list returned holds both;
		// only c is left.
		assertEquals(List.of(a, b), world.removeInstances(a));
		assertEquals(1, world.getNumInstances());
		// c may now be made from a, because c is not a source, even though a is no longer in the
		// world.
		assertTrue(world.instanciate(c, a));
	}

	@Test
	void reloadFailsWhenADuplicatesSourceIsMissing() {
		ModelInstance a = add("a");
		add("b").instanciate(a);
		assertTrue(world.reloadInstances(null));
		// c's source was never added to the world, so reload now fails.
		add("c").instanciate(new ModelInstance("outside"));
		assertFalse(world.reloadInstances(null));
	}

	@Test
	void transparentPassRunsInReverseOrder() {
		StringBuilder log = new StringBuilder();
		for (String name : new String[] {"p", "s", "r"}) {
			// Each anonymous RenderOptions logs its name whenever getRenderMode is read. s is
			// opaque with mode 0, while p and r are transparent.
			add(name).renderOptions = new RenderOptions() {
				{
					setRenderMode(name.equals("s") ? 0 : RenderMode.Transparent.mode);
				}

				@Override
				public int getRenderMode() {
					log.append(name);
					return super.getRenderMode();
				}
			};
		}
		GLc glc = new GLc();
		IGLApi api = new IGLApi() {
			public IGL getGL() {
				return () -> glc;
			}

			public ISceneTarget getSceneTarget() {
				return null;
			}
		};
		// opaque pass in order, then the transparent ones backwards
		assertEquals(3, world.render(api, null).getNumBatches());
		// In the log, p, s and r are read once in order, and then only r and p, last to first;
		// three batches result.
		assertEquals("psrrp", log.toString());
	}
}
