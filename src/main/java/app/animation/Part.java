/*
 * Plain data for one animation piece: AnimationData fills these fields, and this class holds no
 * logic of its own.
 */
package app.animation;

import com.badlogic.gdx.graphics.g2d.s;

/**
 * One image piece of an animation, cut from a region of its owner. Which fields are read depends
 * on type (see AnimationData.readData).
 */
public final class Part {
	public AnimationData owner;
	public int index;
	public byte type;
	public int x, y, width, height;
	public int originX, originY;
	public byte regionIndex;
	public int value, value2;
	public String text;
	public s sprite;
}
