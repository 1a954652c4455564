// Stands for com.badlogic.gdx.ApplicationListener: a() = create, b() = render.
package com.badlogic.gdx;

public interface c_2 extends ApplicationListener {
	void a();

	void b();

	@Override
	default void create() {
		a();
	}

	@Override
	default void render() {
		b();
	}

	@Override
	default void resize(int width, int height) {
	}

	@Override
	default void pause() {
	}

	@Override
	default void resume() {
	}

	@Override
	default void dispose() {
	}
}
