package com.badlogic.gdx.graphics.glutils;

import java.nio.FloatBuffer;

public interface p extends com.badlogic.gdx.utils.e {
	public FloatBuffer a();
	public void a(l shader);
	/**
	 * The count travels apart from the array, so it need not equal vertices.length.
	 */
	public void a(float[] vertices, int count);
	public void b();
	public void b(l shader);
	public void c();
	@Override
	public void d();
}
