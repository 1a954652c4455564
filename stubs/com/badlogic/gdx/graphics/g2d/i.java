// Stands for com.badlogic.gdx.graphics.g2d.SpriteBatch: a() = begin, b() = end, a(r, g, b, a) =
// setColor, a(region, 9 floats) = draw(region, x, y, originX, originY, width, height, scaleX,
// scaleY, rotation), a(region, 9 floats, clockwise), a(texture, vertices, offset, count) = draw.
// The real names call the short ones, so a subclass that overrides a short name gets the calls
// made under the real name too.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class i extends SpriteBatch {
	public i() {
		com.badlogic.gdx.graphics.glutils.e.projection = getProjectionMatrix();
	}

	@Override
	public void begin() {
		a();
	}

	public void a() {
		super.begin();
	}

	@Override
	public void end() {
		b();
	}

	public void b() {
		super.end();
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		a(r, g, b, a);
	}

	public void a(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		if (region instanceof s) {
			a((s) region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		} else {
			super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}
	}

	public void a(s region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, boolean clockwise) {
		if (region instanceof s) {
			a((s) region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
		} else {
			super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
		}
	}

	public void a(s region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, boolean clockwise) {
		super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
	}

	public void a(Texture texture, float[] spriteVertices, int offset, int count) {
		super.draw(texture, spriteVertices, offset, count);
	}
}
