// Stands for com.badlogic.gdx.Files (the type of Gdx.files); reads Gdx.files at call time.
package com.badlogic.gdx;

public final class f {
	f() {
	}

	/** internal(String) */
	public com.badlogic.gdx.c.a b(String path) {
		return new com.badlogic.gdx.c.a(Gdx.files.internal(path));
	}
}
