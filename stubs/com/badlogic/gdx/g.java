// Stands for com.badlogic.gdx.Gdx: b = graphics, c = audio, d = input, e = files, g = gl.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.c_2;

public final class g {
	public static final h b = new h();
	public static final a_2 c = new a_2();
	public static final k d = new k();
	public static final f e = new f();
	public static final c_2 g = new c_2();

	private g() {
	}
}
