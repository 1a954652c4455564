/*
 * A frame's hit box with its file id; copy makes an independent duplicate, and getX and getY
 * report its centre.
 */
package app.animation;

import app.util.Rect;

/**
 * A hit box of a frame: a Rect with the id it was given in the animation file.
 */
public final class HitRegion extends Rect {
	public int id;

	public final HitRegion copy() {
		HitRegion box = new HitRegion();
		box.id = this.id;
		box.x = this.x;
		box.y = this.y;
		box.width = this.width;
		box.height = this.height;
		return box;
	}

	/**
	 * The centre, not the box's corner field x.
	 */
	public final float getX() {
		return this.centerX();
	}

	public final float getY() {
		return this.centerY();
	}
}
