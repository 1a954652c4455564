/*
 * Wraps a_2 so screens can call setFontScale and drawText; each passes its arguments unchanged to
 * the inherited a or b.
 */
package app.text;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.s;

/** The game's fonts (Game.font, boldFont, numberFont, aboutFont): the font, with the calls the screens make under their own names. */
public class GameFont extends a_2 {
	public GameFont(FileHandle file, s region) {
		super(file, region);
	}

	public void setFontScale(float scale) {
		a(scale);
	}

	/**
	 * Width and alignment are handed on exactly as given; nothing here clamps or changes them.
	 */
	public void drawText(FontBatch batch, String text, float x, float y, float width, d alignment) {
		b(batch, text, x, y, width, alignment);
	}
}
