/*
 * Writes small binary level files into a temporary folder and checks that LevelLoader.loadLevel
 * reads them back: the grid bytes go into LevelLoader.gridData and each seven-value record becomes
 * a LevelEntry. Before each test, HeadlessGdx is installed on the temporary root, so the loader's
 * file lookups resolve inside that folder, and after each test it is restored.
 */
package com.nortator.game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.HeadlessGdx;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LevelLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void files() {
		HeadlessGdx.install(folder.getRoot(), null);
	}

	@After
	public void restore() {
		HeadlessGdx.restore();
	}

	/** Writes td/def/NAME: grid count and bytes, entry count, then the given entries (7 values each). */
	private void level(String name, int[] grid, int entries, float[]... records) throws IOException {
		File def = new File(folder.getRoot(), "td/def");
		def.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(def, name)))) {
			out.writeInt(grid.length);
			for (int g : grid) {
				out.writeByte(g);
			}
			// The entry count is written as given and need not match records.length, so a count
			// larger than the records written makes a short file on purpose.
			out.writeInt(entries);
			for (float[] r : records) {
				// Only the first six values are cast to int and written as four-byte ints, so any
				// fraction in them is dropped. The seventh keeps its fraction as a float.
				for (int i = 0; i < 6; i++) {
					out.writeInt((int) r[i]);
				}
				out.writeFloat(r[6]);
			}
		}
	}

	@Test
	public void readsTheGridAndEveryEntry() throws IOException {
		// The -2 is written as one byte and read back as -2, so the loader treats grid bytes as
		// signed.
		level("levA.bin", new int[] {1, -2, 3}, 2, new float[] {1, 3, 5, 10, 4, 2, 1.5f}, new float[] {2, 8, 11, 60, 1, 0, 1f});
		LevelEntry[] entries = LevelLoader.loadLevel("levA.bin");
		assertArrayEquals(new int[] {1, -2, 3}, LevelLoader.gridData);
		assertEquals(2, entries.length);
		LevelEntry e = entries[0];
		assertEquals(1, e.id);
		assertEquals(3, e.srcRow);
		assertEquals(5, e.dstCol);
		assertEquals(10, e.srcWidth);
		assertEquals(4, e.srcHeight);
		assertEquals(2, e.dstRow);
		assertEquals(1.5f, e.scale, 0f);
		assertEquals(11, entries[1].dstCol);
		assertEquals(60, entries[1].srcWidth);
	}

	@Test
	public void aTruncatedFileLeavesTheMissingEntriesNull() throws IOException {
		// Three entries are declared but only one record follows. The loader still returns an
		// array of the declared length and leaves the slots past the end of the data null.
		level("levB.bin", new int[0], 3, new float[] {1, 1, 1, 0, 1, 1, 1f});
		LevelEntry[] entries = LevelLoader.loadLevel("levB.bin");
		assertEquals(3, entries.length);
		assertEquals(1, entries[0].id);
		assertNull(entries[1]);
		assertNull(entries[2]);
	}
}
