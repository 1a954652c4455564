// Stands for com.badlogic.gdx.Graphics (the type of Gdx.graphics); reads Gdx.graphics at call time.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.c_2;

public final class h {
	h() {
	}

	/** getGL20(): the GL of Gdx.gl. */
	public c_2 b() {
		return g.g;
	}

	/** getWidth() */
	public int d() {
		return Gdx.graphics.getWidth();
	}

	/** getHeight() */
	public int e() {
		return Gdx.graphics.getHeight();
	}

	/** getFramesPerSecond() */
	public int g() {
		return Gdx.graphics.getFramesPerSecond();
	}
}
