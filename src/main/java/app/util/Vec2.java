/*
 * Mutable 2D float vector with a separate angle field.
 */
package app.util;

public final class Vec2 {
    public float x;
    public float y;
    public double angle;

    public Vec2() {
        this.x = 0f;
        this.y = 0f;
    }
}
