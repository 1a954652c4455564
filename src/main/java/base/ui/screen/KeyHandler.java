/*
 * Forwards key and touch events to the GameStage given by setStage and returns the stage's result,
 * so the stage decides whether each event is consumed.
 */
package base.ui.screen;

import com.badlogic.gdx.InputAdapter;

/**
 * First input processor of the game: every key and touch event is handed to the stage.
 */
public final class KeyHandler extends InputAdapter {
	/**
	 * Must be set before the first event arrives, because every handler dereferences it.
	 */
	private GameStage stage;

	public final void setStage(GameStage stage) {
		this.stage = stage;
	}

	@Override
	public final boolean keyDown(int keycode) {
		return stage.keyDown(keycode);
	}

	@Override
	public final boolean keyUp(int keycode) {
		return stage.keyUp(keycode);
	}

	@Override
	public final boolean keyTyped(char character) {
		return stage.keyTyped(character);
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return stage.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return stage.touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * Events not overridden here, such as mouseMoved and scrolled, keep InputAdapter's answer of
	 * false.
	 */
	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		return stage.touchDragged(screenX, screenY, pointer);
	}
}
