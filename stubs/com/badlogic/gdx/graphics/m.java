// Stands for com.badlogic.gdx.graphics.Pixmap.Format.
package com.badlogic.gdx.graphics;

public final class m {
	public static final Pixmap.Format RGB565 = Pixmap.Format.RGB565;

	private m() {
	}
}
