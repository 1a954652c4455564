// Stands for com.badlogic.gdx.InputMultiplexer: a(InputProcessor) = addProcessor.
package com.badlogic.gdx;

public class o extends InputMultiplexer {
	public void a(InputProcessor processor) {
		addProcessor(processor);
	}
}
