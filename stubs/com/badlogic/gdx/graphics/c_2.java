// Stands for com.badlogic.gdx.graphics.GL20 (the GL of Gdx.gl); the calls go to Gdx.gl at call time.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;

public final class c_2 {
	public void glClear(int mask) {
		Gdx.gl.glClear(mask);
	}

	public void glEnable(int cap) {
		Gdx.gl.glEnable(cap);
	}

	public void glDisable(int cap) {
		Gdx.gl.glDisable(cap);
	}

	public void glScissor(int x, int y, int width, int height) {
		Gdx.gl.glScissor(x, y, width, height);
	}
}
