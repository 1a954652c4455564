/*
 * A Disposable contract: expose a FloatBuffer, accept a float array plus count, and take
 * ShaderProgram arguments.
 */
package com.badlogic.gdx.graphics.glutils;

import java.nio.FloatBuffer;

public interface p extends com.badlogic.gdx.utils.Disposable {
	public FloatBuffer a();
	public void a(ShaderProgram shader);
	public void a(float[] vertices, int count);
	public void b();
	public void b(ShaderProgram shader);
	public void c();
	@Override
	public void dispose();
}
