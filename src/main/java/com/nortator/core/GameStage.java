/*
 * Stage used by Engine that passes key events to Engine's handlers before the base stage's own
 * handling, and hands touch events to the GameApp. Touches are converted from screen to stage
 * coordinates and mirrored vertically against the design height. They are forwarded only while
 * Engine.ready is set and the asset manager reports loading complete.
 */
package com.nortator.core;

import app.text.FontBatch;
import app.util.GameUtil;

import game.GameConfig;

import com.badlogic.gdx.math.Vector2;

final class GameStage extends base.ui.screen.GameStage {
	final Engine engine;
	/**
	 * Reused for every touch conversion instead of a new vector per event.
	 */
	final Vector2 touchPoint = new Vector2();

	GameStage(Engine engine, float width, float height, FontBatch fontBatch) {
		super(width, height, fontBatch);

		this.engine = engine;
	}

	@Override
	public final boolean keyTyped(char character) {
		engine.keyTyped(character);
		return super.keyTyped(character);
	}

	@Override
	public final boolean keyDown(int keycode) {
		engine.keyDown(keycode);
		return super.keyDown(keycode);
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		
		// The camera is updated first so the conversion uses its current state.
		engine.camera.update();
		screenToStageCoordinates(touchPoint.set(screenX, screenY));
		if (engine.ready) {
			if (GameUtil.assets.update()) {
				engine.app.touchDragged(touchPoint.x, GameConfig.designHeight - touchPoint.y, pointer);
			}
		}
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		engine.keyUp(keycode);
		return super.keyUp(keycode);
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		engine.camera.update();
		screenToStageCoordinates(touchPoint.set(screenX, screenY));
		if (engine.ready) {
			if (GameUtil.assets.update()) {
				// With a design height of 960, a stage y of 100 reaches the GameApp as 860;
				// returning false leaves the event unhandled.
				engine.app.touchDown(touchPoint.x, GameConfig.designHeight - touchPoint.y, pointer);
			}
		}
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {

		engine.camera.update();
		screenToStageCoordinates(touchPoint.set(screenX, screenY));
		if (engine.ready) {
			if (GameUtil.assets.update()) {
				engine.app.touchUp(touchPoint.x, GameConfig.designHeight - touchPoint.y, pointer);
			}
		}
		return false;
	}

}
