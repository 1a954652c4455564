// Stands for com.badlogic.gdx.graphics.glutils.ShaderProgram (named only by the project's glutils.p).
package com.badlogic.gdx.graphics.glutils;

public class l extends ShaderProgram {
	public l(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}
}
