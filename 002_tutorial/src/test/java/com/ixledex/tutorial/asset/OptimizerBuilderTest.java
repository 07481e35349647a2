/*
 * Runs OptimizerBuilder.main with a temporary output directory and checks it writes exactly one
 * Spawn.jmf holding the name and both compression flags. It then starts a separate JVM with the
 * same class path and no arguments, expecting only the usage line on the merged output and exit
 * code 1.
 */
package com.ixledex.tutorial.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptimizerBuilderTest {

	@Test
	void writesTheJmfNamedAfterTheModelAndWithoutArgumentPrintsUsageAndFails(@TempDir Path dir) throws Exception {
		OptimizerBuilder.main(new String[] { dir.toString() });
		assertEquals(List.of("Spawn.jmf"), List.of(dir.toFile().list()));
		List<String> written = Files.readAllLines(dir.resolve("Spawn.jmf"));
		assertTrue(written.containsAll(List.of("name=Spawn", "compressed=true", "lzmaCompression=true")), written.toString());

		// A child JVM is used so its exit code can be read; stderr is merged so the usage line is
		// captured on either stream.
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), OptimizerBuilder.class.getName())
				.redirectErrorStream(true).start();
		assertEquals("Usage: OptimizedModelFormat <out_dir>", new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		assertEquals(1, p.waitFor());
	}
}
