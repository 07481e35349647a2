/*
 * Builds a small distribution tree before each test, runs IxleDexTutInstaller on it and checks the
 * files it leaves. The tree holds LZMA-compressed Pack200 jars for libraries and natives, plain
 * JOGL native jars, plain files, an LZMA-compressed theme jar and two application jars that carry
 * sources. One test checks the full result, one a rerun over a longer existing copy, and one the
 * error box shown when a packed jar is missing.
 */
package ixledex.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.java.util.jar.Pack200;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

/**
 * Runs the installer in the test's working directory (see the surefire configuration), on a small
 * distribution tree that the test builds there, and answers its message boxes.
 */
public class IxleDexTutInstallerTest {

	/**
	 * Base paths of library jars stored as .jar.pack.lzma. Each jar holds one entry,
	 * org/example/<base name>.txt, which is looked for after unpacking.
	 */
	private static final String[] PACKED = {
			"lib/third-party/lwjgl/lwjgl", "lib/third-party/lzma/lzma-os", "lib/third-party/json-simple/json_simple",
			"lib/ixledex/ixledex" };
	/**
	 * Base paths of native jars, also stored as .jar.pack.lzma. Each holds a <base name>.so entry
	 * and a META-INF entry.
	 */
	private static final String[] PACKED_NATIVES = {
			"lib/third-party/lwjgl/windows_natives", "lib/third-party/lwjgl/windows_natives_64",
			"lib/third-party/lwjgl/macosx_natives", "lib/third-party/lwjgl/linux_natives",
			"lib/third-party/lwjgl/linux_natives_64", "lib/ixledex/ixledex-native-win32",
			"lib/ixledex/ixledex-native-win64", "lib/ixledex/ixledex-native-linux32",
			"lib/ixledex/ixledex-native-linux64", "lib/ixledex/ixledex-native-mac" };
	/**
	 * Each of these is written with its own path as content, so the text of a copy shows where it
	 * came from.
	 */
	private static final String[] PLAIN_FILES = {
			"lib/ixledex/LICENSE-IxleDex.txt", "lib/ixledex/README-IxleDex.txt", "lib/ixledex/THIRDPARTY-IxleDex.txt",
			"lib/ixledex/ixledex.jnlp", "lib/third-party/lzma/lzma.jar", "lib/third-party/lzma/LICENSE-LZMA.txt",
			"lib/third-party/jogl/gluegen-rt.jar", "lib/third-party/jogl/jogl-all.jar",
			"lib/third-party/jogl/LICENSE-JOGL.txt", "lib/third-party/applet-launcher/applet-launcher.jar",
			"lib/third-party/applet-launcher/COPYRIGHT-applet-launcher.txt",
			"lib/third-party/applet-launcher/LICENSE-applet-launcher.txt",
			"lib/third-party/niftygui/nifty-gui-license.txt", "lib/third-party/json-simple/LICENSE-json_simple.txt",
			"lib/third-party/lwjgl/lwjgl_util_applet.jar", "lib/third-party/lwjgl/LICENSE-LWJGL.txt" };

	/**
	 * The working directory, whose whole content is deleted before each test.
	 */
	private final File root = new File("").getAbsoluteFile();
	/**
	 * The answering thread fills this list and the test thread reads it, hence the synchronized
	 * list.
	 */
	private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

	@BeforeEach
	public void makeDistribution() throws IOException {
		// Empties the working directory, so files from an earlier test can neither satisfy nor
		// break the checks.
		for (File f : root.listFiles()) {
			delete(f);
		}
		for (String p : PACKED) {
			packLzma(p, jar("org/example/" + new File(p).getName() + ".txt"));
		}
		for (String p : PACKED_NATIVES) {
			packLzma(p, jar(new File(p).getName() + ".so", "META-INF/native.txt"));
		}
		// Writes gluegen and jogl native jars for each platform. The gluegen jar also holds
		// sub/skip.so, which the test expects not to be extracted.
		for (String os : new String[] { "windows-i586", "windows-amd64", "macosx-universal", "linux-i586", "linux-amd64" }) {
			write("lib/third-party/jogl/gluegen-rt-natives-" + os + ".jar", jar("gluegen-" + os + ".so", "sub/skip.so"));
			write("lib/third-party/jogl/jogl-all-natives-" + os + ".jar", jar("jogl-" + os + ".so"));
		}
		for (String p : PLAIN_FILES) {
			write(p, p.getBytes(StandardCharsets.UTF_8));
		}
		// The theme jar holds nested font files, which are expected under src/fonts with their sub
		// folder.
		lzma("lib/third-party/niftygui/theme-niftygui.jar.lzma", jar("fonts/a.fnt", "fonts/sub/b.fnt", "theme/x.xml"));
		// The application jars mix sources, classes, a folder of generated classes and META-INF,
		// and only the .java files should reach src.
		write("bin/application/ixledex-tutorials.jar", jar("com/t/A.java", "com/t/A.class", "com/t/gen/G.class", "META-INF/x.txt"));
		write("bin/gamekit-demo/ixledex-gamekit-demo.jar", jar("demo/B.java", "demo/B.class"));
		// Empty applet folders for the installer to fill.
		new File(root, "bin/applet-jogl").mkdirs();
		new File(root, "bin/applet-lwjgl").mkdirs();
	}

	@Test
	public void installsEveryPart() throws Exception {
		runInstaller();
		// A successful run shows exactly one box, the completion message.
		assertEquals(List.of("<html><body>Installation complete.</body></html>"), messages);

		// Each packed library is unpacked to a .jar that holds its entry. The .jar.pack.lzma
		// stays, while the intermediate .jar.pack is gone.
		for (String p : PACKED) {
			try (JarFile jar = new JarFile(file(p + ".jar"))) {
				assertTrue(jar.getEntry("org/example/" + new File(p).getName() + ".txt") != null, p);
			}
			assertTrue(file(p + ".jar.pack.lzma").exists());
			assertFalse(file(p + ".jar.pack").exists());
		}
		// linux_natives_64 is extracted and its jar removed, while the mac native keeps its jar
		// next to the extracted .so.
		assertTrue(file("lib/third-party/lwjgl/linux_natives_64.so").exists());
		assertFalse(file("lib/third-party/lwjgl/linux_natives_64.jar").exists());
		assertTrue(file("lib/ixledex/ixledex-native-mac.so").exists());
		assertTrue(file("lib/ixledex/ixledex-native-mac.jar").exists());
		// Entries in subfolders, such as sub/skip.so, do not come out flat into the jogl folder,
		// and neither does any native.txt.
		assertTrue(file("lib/third-party/jogl/gluegen-linux-amd64.so").exists());
		assertFalse(file("lib/third-party/jogl/skip.so").exists());
		assertFalse(file("lib/third-party/jogl/native.txt").exists());

		// These are exact file counts, so a file added to or dropped from the installer's applet
		// copy lists changes them.
		assertEquals(34, file("bin/applet-jogl").list().length);
		assertEquals(25, file("bin/applet-lwjgl").list().length);
		assertTrue(file("bin/applet-jogl/theme-niftygui.jar").exists());
		assertTrue(file("bin/applet-lwjgl/ixledex.jar.pack.lzma").exists());

		// Only .java sources are extracted, with their package folders. Class files, the folder
		// holding only classes, and META-INF are left out.
		assertTrue(file("src/tutorials/com/t/A.java").exists());
		assertFalse(file("src/tutorials/com/t/A.class").exists());
		assertFalse(file("src/tutorials/com/t/gen").exists());
		assertFalse(file("src/tutorials/META-INF").exists());
		assertTrue(file("src/gamekit-demo/demo/B.java").exists());
		assertFalse(file("src/gamekit-demo/demo/B.class").exists());
		// A nested font file keeps its path and content, and fonts-tmp is removed afterwards.
		assertEquals("fonts/sub/b.fnt", new String(Files.readAllBytes(file("src/fonts/sub/b.fnt").toPath()), StandardCharsets.UTF_8));
		assertTrue(file("src/fonts/a.fnt").exists());
		assertFalse(file("src/fonts-tmp").exists());
	}

	@Test
	public void rerunOverALongerCopyLeavesOnlyTheSource() throws Exception {
		// A 1000-byte file, longer than the source README, already sits at the target. After the
		// run it must hold exactly the source text, so no byte of the old file may remain.
		write("bin/applet-jogl/README-IxleDex.txt", new byte[1000]);
		runInstaller();
		assertEquals("lib/ixledex/README-IxleDex.txt",
				new String(Files.readAllBytes(file("bin/applet-jogl/README-IxleDex.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void missingPackedFileShowsTheError() throws Exception {
		// With one packed jar gone, the only box shows an error naming that file, and nothing is
		// written to src.
		assertTrue(file("lib/third-party/json-simple/json_simple.jar.pack.lzma").delete());
		runInstaller();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Error while installing: "), messages.get(0));
		assertTrue(messages.get(0).contains("json_simple.jar.pack.lzma"), messages.get(0));
		assertFalse(file("src").exists());
	}

	/** A box is answered once its caller waits in it: closed any earlier, it would wait for good. */
	private void runInstaller() throws InterruptedException {
		// The answering thread uses this thread's state to tell when the installer is blocked in a
		// box.
		Thread runner = Thread.currentThread();
		Thread answer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					// WAITING on the test thread means a modal box is up and its caller waits in
					// it. The dialog's first content component is taken as the JOptionPane.
					if (w instanceof JDialog && w.isShowing() && runner.getState() == Thread.State.WAITING) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						messages.add(String.valueOf(pane.getMessage()));
						try {
							// Setting the value on the event thread closes the box as if OK were
							// pressed.
							SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
						} catch (Exception e) {
							// If the answer cannot be given, the answering thread stops.
							return;
						}
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.start();
		new IxleDexTutInstaller().run();
		// Stops the answering thread after the installer returns, and joins it so no late answer
		// is added to messages.
		answer.interrupt();
		answer.join();
	}

	private File file(String path) {
		return new File(root, path);
	}

	/**
	 * Pack200 packs from a JarFile, so the jar goes to a temporary file first. That file is
	 * deleted after packing, and the pack is stored LZMA-compressed at base plus .jar.pack.lzma.
	 */
	private void packLzma(String base, byte[] jar) throws IOException {
		File plain = file(base + ".tmp.jar");
		write(base + ".tmp.jar", jar);
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (JarFile in = new JarFile(plain)) {
			Pack200.newPacker().pack(in, packed);
		}
		plain.delete();
		lzma(base + ".jar.pack.lzma", packed.toByteArray());
	}

	/**
	 * Writes the .lzma format with the uncompressed size in its header.
	 */
	private void lzma(String path, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (LZMAOutputStream out = new LZMAOutputStream(bytes, new LZMA2Options(), data.length)) {
			out.write(data);
		}
		write(path, bytes.toByteArray());
	}

	/**
	 * Builds an in-memory jar in which each entry's content is its own name, so extracted files
	 * can be checked by their content.
	 */
	private static byte[] jar(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes)) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				out.write(e.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Creates parent folders as needed and replaces any existing file.
	 */
	private void write(String path, byte[] data) throws IOException {
		File f = file(path);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	/**
	 * Deletes depth first, because a folder can only be deleted once it is empty. For a plain
	 * file, listFiles gives null, so only the file itself is deleted.
	 */
	private static void delete(File f) {
		File[] sub = f.listFiles();
		if (sub != null) {
			for (File s : sub) {
				delete(s);
			}
		}
		f.delete();
	}
}
