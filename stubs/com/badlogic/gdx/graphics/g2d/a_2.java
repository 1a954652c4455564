// Stands for com.badlogic.gdx.graphics.g2d.BitmapFont: a(r, g, b, a) = setColor, a(scale) = setScale,
// a(batch, str, x, y, width, align) = drawMultiLine, b(batch, str, x, y, width, align) = drawWrapped,
// b() = getScaleX, c() = getScaleY, e() = getLineHeight, f() = getSpaceWidth.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

public class a_2 extends BitmapFont {
	public a_2(FileHandle fontFile) {
		super(fontFile);
	}

	public a_2(FileHandle fontFile, FileHandle imageFile) {
		super(fontFile, imageFile, false);
	}

	public a_2(FileHandle fontFile, TextureRegion region) {
		super(fontFile, region);
	}

	public void a(float r, float g, float b, float a) {
		setColor(r, g, b, a);
	}

	public void a(float scale) {
		setScale(scale);
	}

	public void setScale(float scale) {
		getData().setScale(scale);
	}

	/**
	 * Returns the GlyphLayout of the 1.x draw, where BitmapFont's own drawMultiLine and
	 * drawWrapped returned a TextBounds.
	 */
	public GlyphLayout a(Batch batch, CharSequence str, float x, float y, float alignmentWidth, d alignment) {
		return drawMultiLine(batch, str, x, y, alignmentWidth, alignment);
	}

	public GlyphLayout drawMultiLine(Batch batch, CharSequence str, float x, float y, float alignmentWidth, d alignment) {
		return draw(batch, str, x, y, alignmentWidth, alignment.align, false);
	}

	public GlyphLayout b(Batch batch, CharSequence str, float x, float y, float wrapWidth, d alignment) {
		return draw(batch, str, x, y, wrapWidth, alignment.align, true);
	}

	public float b() {
		return getScaleX();
	}

	public float c() {
		return getScaleY();
	}

	public float e() {
		return getLineHeight();
	}

	public float f() {
		return getSpaceXadvance();
	}
}
