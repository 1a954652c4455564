// Stands for com.badlogic.gdx.Audio (the type of Gdx.audio); reads Gdx.audio at call time.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public final class a_2 {
	a_2() {
	}

	/** newSound(FileHandle) */
	public com.badlogic.gdx.b.b_2 a(FileHandle file) {
		return new com.badlogic.gdx.b.b_2(Gdx.audio.newSound(file));
	}

	/** newMusic(FileHandle) */
	public com.badlogic.gdx.b.a_2 b(FileHandle file) {
		return new com.badlogic.gdx.b.a_2(Gdx.audio.newMusic(file));
	}
}
