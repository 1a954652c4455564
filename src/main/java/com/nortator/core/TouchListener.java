/*
 * Gesture listener kept with its Engine; it overrides no GestureAdapter callbacks.
 */
package com.nortator.core;

final class TouchListener extends com.badlogic.gdx.input.GestureDetector.GestureAdapter {
	final Engine engine;

	TouchListener(Engine engine) {

		this.engine = engine;
	}

	
}
