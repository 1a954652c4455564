// Stands for com.badlogic.gdx.math.Vector2: g = x, h = y, a(x, y) = set. A class of its own, not
// a Vector2, so that g and h are the only fields holding the point.
package com.badlogic.gdx.math;

public class i {
	public float g;
	public float h;

	public i a(float x, float y) {
		this.g = x;
		this.h = y;
		return this;
	}
}
