/*
 * Draws solid single-colour rectangles through an immediate-mode renderer, using the owning
 * FontBatch's current projection matrix so shapes share the batch's coordinates. setColor stores
 * the colour that every vertex of later rectangles gets.
 */
package app.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;

public final class ShapeDrawer {
    private float[] circlePoints;
    private FontBatch batch;
    private float red;
    private float green;
    private float blue;
    private float alpha;
    private ImmediateModeRenderer20 shapes;

    public ShapeDrawer(FontBatch batch) {
        // 722 floats hold 361 cosine/sine pairs: one per degree plus the closing pair.
        this.circlePoints = new float[722];
        this.batch = batch;
        // No normals, per-vertex colours, no texture coordinates.
        this.shapes = new ImmediateModeRenderer20(false, true, 0);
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

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public void drawRect(float x, float y, float width, float height) {
        // Blending is turned on so alpha below 1 lets what is underneath show, and it is left on
        // afterwards.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Four corners as a triangle fan make two triangles; each vertex needs its colour set
        // before it.
        this.shapes.begin(this.batch.getProjectionMatrix(), GL20.GL_TRIANGLE_FAN);
        this.shapes.color(this.red, this.green, this.blue, this.alpha);
        this.shapes.vertex(x, y, 0);
        this.shapes.color(this.red, this.green, this.blue, this.alpha);
        this.shapes.vertex(x + width, y, 0);
        this.shapes.color(this.red, this.green, this.blue, this.alpha);
        this.shapes.vertex(x + width, y + height, 0);
        this.shapes.color(this.red, this.green, this.blue, this.alpha);
        this.shapes.vertex(x, y + height, 0);
        this.shapes.end();
    }
}
