// Stands for com.badlogic.gdx.input.GestureDetector.
package com.badlogic.gdx.d;

import com.badlogic.gdx.input.GestureDetector;

public class a_2 extends GestureDetector {
	public a_2(c_2 listener) {
		super(listener);
	}
}
