// Stands for com.badlogic.gdx.graphics.g2d.TextureRegion: k() = getRegionWidth, l() =
// getRegionHeight, h() = getTexture, a(x, y) = flip.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture;

public class s extends TextureRegion {
	public s() {
	}

	public s(Texture texture) {
		super(texture);
	}

	public s(Texture texture, int x, int y, int width, int height) {
		super(texture, x, y, width, height);
	}

	public s(TextureRegion region, int x, int y, int width, int height) {
		super(region, x, y, width, height);
	}

	s(TextureRegion region) {
		super(region);
	}

	public int k() {
		return getRegionWidth();
	}

	public int l() {
		return getRegionHeight();
	}

	public Texture h() {
		return getTexture();
	}

	public void a(boolean x, boolean y) {
		flip(x, y);
	}
}
