package app.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.e;

/**
 * Draws filled rectangles in the color last set here; FontBatch forwards its color changes so
 * shapes match sprites.
 */
public final class ShapeDrawer {
    private float[] circlePoints;
    private FontBatch font;
    private float red;
    private float green;
    private float blue;
    private float alpha;
    private e shapes;

    public ShapeDrawer(FontBatch batch) {
        super();
        // 722 floats hold 361 cosine/sine pairs.
        this.circlePoints = new float[722];
        this.font = batch;
        this.shapes = new e();
        // Cosine/sine pair for every degree; the last pair repeats the first to close the circle.
        int index = 0;
        int degree = 0;
        float angle = 0f;
        while(degree < 360) {
            float cos = (float)Math.cos(Math.toRadians(angle));
            float sin = (float)Math.sin(Math.toRadians(angle));
            int next = index + 1;
            this.circlePoints[index] = cos;
            index = next + 1;
            this.circlePoints[next] = sin;
            ++degree;
            ++angle;
        }

        this.circlePoints[this.circlePoints.length - 2] = this.circlePoints[0];
        this.circlePoints[this.circlePoints.length - 1] = this.circlePoints[1];
    }

    /**
     * Stored only; takes effect on the next drawRect.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Expects bottom-up coordinates; FontBatch flips them before calling. The corners go in order
     * around the rectangle, each one preceded by the current color.
     */
    public void drawRect(float x, float y, float width, float height) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        this.shapes.a();
        this.shapes.a(this.red, this.green, this.blue, this.alpha);
        this.shapes.a(x, y);
        this.shapes.a(this.red, this.green, this.blue, this.alpha);
        this.shapes.a(x + width, y);
        this.shapes.a(this.red, this.green, this.blue, this.alpha);
        this.shapes.a(x + width, y + height);
        this.shapes.a(this.red, this.green, this.blue, this.alpha);
        this.shapes.a(x, y + height);
        this.shapes.b();
    }
}
