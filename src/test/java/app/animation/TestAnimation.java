/*
 * Writes the binary animation that AnimationDataTest and PlayerTest read, then loads it through
 * AnimationData with a headless Gdx and an atlas built in memory. DataOutputStream writes each
 * short as two big-endian bytes, each byte as one byte, and writeUTF with a two-byte length first.
 * The order of the records must match the order in which AnimationData reads them, field by field.
 * load leaves HeadlessGdx installed, so every caller must call HeadlessGdx.restore afterwards.
 */
package app.animation;

import app.HeadlessGdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.l;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small animation in the layout AnimationData reads: one region name, two parts, two frames (the
 * first with a hit box), one action over both frames (100 ms, then 50 ms).
 */
final class TestAnimation {
	static final String BIN = "anim.bin";

	static void write(File root) throws IOException {
		// try-with-resources closes the file before load hands its name to AnimationData.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root, BIN)))) {
			// region names
			out.writeByte(1);
			out.writeUTF("arm");
			// parts: type 0 = x, y, width, height, region index
			out.writeShort(2);
			// Part 0 is type 0 at (0, 0), 10 by 20, on region 0 ("arm"); part 1 starts at x 10 and
			// is 6 by 8.
			out.writeByte(0);
			out.writeShort(0); out.writeShort(0); out.writeShort(10); out.writeShort(20); out.writeByte(0);
			out.writeByte(0);
			out.writeShort(10); out.writeShort(0); out.writeShort(6); out.writeShort(8); out.writeByte(0);
			// frames: parts (part index, x, y, flag), then hit boxes (id, x, y, width, height)
			out.writeShort(2);
			// Frame 0 has two parts: part 0 at (-5, -10) and part 1 at (3, 4), both with flag 0.
			out.writeShort(2);
			out.writeShort(0); out.writeShort(-5); out.writeShort(-10); out.writeByte(0);
			out.writeShort(1); out.writeShort(3); out.writeShort(4); out.writeByte(0);
			// One hit box follows: id 7 at (1, 2), 30 wide and 40 high.
			out.writeByte(1);
			out.writeShort(7); out.writeShort(1); out.writeShort(2); out.writeShort(30); out.writeShort(40);
			// Frame 1 has one part, part 1 at (0, 0) with flag 2, and a hit box count of 0.
			out.writeShort(1);
			out.writeShort(1); out.writeShort(0); out.writeShort(0); out.writeByte(2);
			out.writeByte(0);
			// actions: frame count, then (frame index, duration in ms) per frame
			out.writeShort(1);
			// The only action has two frames: frame 0 for 100 ms, then frame 1 for 50 ms.
			out.writeShort(2);
			out.writeShort(0); out.writeShort(100);
			out.writeShort(1); out.writeShort(50);
		}
	}

	/** Reads the test animation against an atlas holding the region "arm" (64x64). */
	static AnimationData load(File root) throws IOException {
		write(root);
		// Installed before any Texture is built, because the Texture constructor calls Gdx.gl and
		// must reach the quiet proxy. Audio stays null because nothing here plays sound.
		HeadlessGdx.install(root, null);
		l atlas = new l(new TextureAtlasData());
		atlas.addRegion("arm", texture(64, 64), 0, 0, 64, 64);
		return new AnimationData(BIN, true, atlas);
	}

	/**
	 * The Custom type, reported as already prepared, uploads no pixels, so only the width and
	 * height matter. isManaged false keeps the texture out of libGDX's list of managed textures.
	 */
	private static Texture texture(final int width, final int height) {
		return new Texture(new TextureData() {
			public TextureDataType getType() { return TextureDataType.Custom; }
			public boolean isPrepared() { return true; }
			public void prepare() { }
			public Pixmap consumePixmap() { return null; }
			public boolean disposePixmap() { return false; }
			public void consumeCustomData(int target) { }
			public int getWidth() { return width; }
			public int getHeight() { return height; }
			public Pixmap.Format getFormat() { return Pixmap.Format.RGBA8888; }
			public boolean useMipMaps() { return false; }
			public boolean isManaged() { return false; }
		});
	}
}
