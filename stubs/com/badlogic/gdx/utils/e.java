// Stands for com.badlogic.gdx.utils.Disposable: d() = dispose().
package com.badlogic.gdx.utils;

public interface e extends Disposable {
	void d();

	@Override
	default void dispose() {
		d();
	}
}
