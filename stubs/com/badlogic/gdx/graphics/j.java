// Stands for com.badlogic.gdx.graphics.OrthographicCamera: a() = update().
package com.badlogic.gdx.graphics;

public class j extends OrthographicCamera {
	public void a() {
		update();
	}
}
