// Stands for com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment; each value carries the matching
// com.badlogic.gdx.utils.Align value that the 1.11.0 font draws take.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Align;

public enum d {
	LEFT(Align.left), CENTER(Align.center), RIGHT(Align.right);

	final int align;

	d(int align) {
		this.align = align;
	}
}
