// Stands for com.badlogic.gdx.graphics.Texture.TextureFilter.
package com.badlogic.gdx.graphics;

public final class r {
	public static final Texture.TextureFilter Linear = Texture.TextureFilter.Linear;

	private r() {
	}
}
