/*
 * Axis-aligned box with top-left corner (x, y), a half-open hit test and centre helpers.
 */
package app.util;

public class Rect {
    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * True only when width and height are non-negative and x <= px < x + width and y <= py < y +
     * height. Example: (10, 10, 20, 20) contains (29, 29) but not (30, 10); a zero width contains
     * nothing.
     */
    public final boolean contains(float px, float py) {
        float width = this.width;
        float height = this.height;
        float left = this.x;
        float top = this.y;
        if(!(width < 0)) {
            if(!(height < 0)) {
                if(!(px < left)) {
                    if(!(py < top)) {
                        width += left;
                        height += top;
                        if((width < left) || (width > px)) {
                            if((height >= top) && (height <= py)) {
                                return false;
                            }

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public final float centerX() {
        return this.x + this.width / 2f;
    }

    public final float centerY() {
        return this.y + this.height / 2f;
    }
}
