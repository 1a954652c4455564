// Stands for com.badlogic.gdx.Input (the type of Gdx.input); reads Gdx.input at call time.
package com.badlogic.gdx;

public final class k {
	k() {
	}

	/** setInputProcessor(InputProcessor) */
	public void a(InputProcessor processor) {
		Gdx.input.setInputProcessor(processor);
	}

	/** setCatchBackKey(true): the back key (keycode 4) comes to the game instead of closing it. */
	public void c() {
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}
}
