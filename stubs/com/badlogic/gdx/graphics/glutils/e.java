// Stands for the GL10-era com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer, drawn with
// ImmediateModeRenderer20: a() = begin (a filled fan), a(r, g, b, a) = color, a(x, y) = vertex,
// b() = end. GL10 drew with the projection the sprite batch had set; GL20 is given it here:
// projection is the sprite batch's own projection matrix (set by the batch i).
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

public class e {
	public static Matrix4 projection = new Matrix4();

	private final ImmediateModeRenderer20 renderer = new ImmediateModeRenderer20(false, true, 0);

	public void a() {
		renderer.begin(projection, GL20.GL_TRIANGLE_FAN);
	}

	public void a(float r, float g, float b, float a) {
		renderer.color(r, g, b, a);
	}

	public void a(float x, float y) {
		renderer.vertex(x, y, 0);
	}

	public void b() {
		renderer.end();
	}
}
