// Stands for com.badlogic.gdx.input.GestureDetector.GestureListener; every gesture is left unhandled
// unless the implementing class overrides it.
package com.badlogic.gdx.d;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;

public interface c_2 extends GestureListener {
	@Override
	default boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	default boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	default boolean longPress(float x, float y) {
		return false;
	}

	@Override
	default boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	default boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	default boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	default boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	default boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	default void pinchStop() {
	}
}
