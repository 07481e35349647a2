/*
 * Two checks of asynchronous model loading. The first swaps the engine worker for a list that only
 * holds queued tasks, so the tutorial shows its loading text, then restores the worker, queues the
 * held tasks and waits for the text to go. The second asks the asset manager for the same model
 * twice, gets the same AsyncModel, and expects hasAsyncModelLoaded to be true once and false on
 * the next call.
 */
package com.ixledex.tutorial.asset.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.IxleDex;
import com.ixledex.io.Stream;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.asset.AsyncModel;
import com.ixledex.model.reader.ModelReaderSettings;
import com.ixledex.serialize.ModelLibraryIO;
import com.ixledex.threading.IWorker;
import com.ixledex.threading.Task;
import com.ixledex.tutorial.Selector;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModelLoadingAsyncTest {

	@AfterEach
	void close() {
		Selector.close();
	}

	@Test
	void showsLoadingUntilTheWorkerHasLoadedTheModel() {
		Selector.start();
		IWorker worker = IxleDex.get().getWorker();
		List<Task<?>> held = new ArrayList<>();
		// held::add works as an IWorker, so queued tasks are only stored and nothing runs until
		// they are handed back.
		IxleDex.get().setWorker(held::add);
		Selector.open("Asynchronous loading");
		String hud = Selector.screen();
		assertTrue(hud.contains("H: render HUD\nF: Fullscreen mode\nD: Render Mode (SolidOutlined)\nB: Bounding Volume (off)\nT: BV Type (Box)\n"), hud);
		assertTrue(hud.startsWith("Loading model ...\nVmMem="), hud);
		IxleDex.get().setWorker(worker);
		// Tasks reach the saved worker in the order they were queued.
		held.forEach(worker::queue);
		assertTrue(Selector.until(s -> !s.contains("Loading model")).startsWith("VmMem="));
		Selector.key(27);
		assertTrue(Selector.screen().contains(" 2) Asynchronous loading"), Selector.screen());
	}

	@Test
	void aSharedModelIsReportedLoadedOnce() throws Exception {
		AssetManager assets = AssetManager.create();
		ModelReaderSettings xwing = ModelLibraryIO.read(new Stream("/tutorial.model.xml")).find("xwing");
		AsyncModel model = assets.models.use(assets, xwing);
		assertSame(model, assets.models.use(assets, xwing));
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms for up to 5 s; the flag is read as true once here, and the next call
		// asserts it was cleared.
		while (!assets.hasAsyncModelLoaded()) {
			assertTrue(System.currentTimeMillis() < end, "never loaded");
			Thread.sleep(10);
		}
		assertFalse(assets.hasAsyncModelLoaded());
	}
}
