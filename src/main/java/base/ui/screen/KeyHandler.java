package base.ui.screen;

import com.badlogic.gdx.p;

/**
 * First input processor of the game: every key and touch event is handed to the stage.
 */
public final class KeyHandler implements p {
	private GameStage stage;

	public final void setStage(GameStage stage) {
		this.stage = stage;
	}

	@Override
	public final boolean a(int keycode) {
		return stage.a(keycode);
	}

	@Override
	public final boolean b(int keycode) {
		return stage.b(keycode);
	}

	@Override
	public final boolean a(char character) {
		return stage.a(character);
	}

	@Override
	public final boolean a(int screenX, int screenY, int pointer, int button) {
		return stage.a(screenX, screenY, pointer, button);
	}

	@Override
	public final boolean b(int screenX, int screenY, int pointer, int button) {
		return stage.b(screenX, screenY, pointer, button);
	}

	@Override
	public final boolean a(int screenX, int screenY, int pointer) {
		return stage.a(screenX, screenY, pointer);
	}
}
