// Stands for com.badlogic.gdx.InputProcessor: a(int) = keyDown, b(int) = keyUp, a(char) = keyTyped,
// a(4 int) = touchDown, b(4 int) = touchUp, a(3 int) = touchDragged.
package com.badlogic.gdx;

public interface p extends InputProcessor {
	boolean a(int keycode);

	boolean b(int keycode);

	boolean a(char character);

	boolean a(int screenX, int screenY, int pointer, int button);

	boolean b(int screenX, int screenY, int pointer, int button);

	boolean a(int screenX, int screenY, int pointer);

	@Override
	default boolean keyDown(int keycode) {
		return a(keycode);
	}

	@Override
	default boolean keyUp(int keycode) {
		return b(keycode);
	}

	@Override
	default boolean keyTyped(char character) {
		return a(character);
	}

	@Override
	default boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return a(screenX, screenY, pointer, button);
	}

	@Override
	default boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return b(screenX, screenY, pointer, button);
	}

	@Override
	default boolean touchDragged(int screenX, int screenY, int pointer) {
		return a(screenX, screenY, pointer);
	}

	@Override
	default boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	default boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
