/*
 * Wraps SpriteBatch so callers draw in top-down coordinates shifted by originX and originY; each
 * sprite or shape draw adds the origin and flips y against GameConfig.designHeight. begin resets
 * the origin to the viewport size and the clip to a full-screen default, which setClip compares
 * against to decide whether to turn on the GL scissor. Filled rectangles go to a ShapeDrawer that
 * shares the batch's projection and colour, and are drawn while the sprite batch is flushed. The
 * three fonts are static and loaded by the first instance only.
 */
package app.text;

import app.assets.AssetFiles;

import game.GameConfig;
import game.GameSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

public final class FontBatch extends SpriteBatch {
    public int originY;
    private int color;
    private int savedW;
    private int savedH;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;
    private int savedX;
    private int savedY;
    private static String fontName;
    public static a_2 regularFont;
    public static a_2 boldFont;
    public static a_2 italicFont;
    private static String boldName;
    private static String italicName;
    public int viewWidth;
    public int viewHeight;
    public int originX;
    private s tempBounds;
    private OrthographicCamera camera;
    public float fontScaleY;
    public float fontScaleX;
    private float colorRed;
    private float colorGreen;
    private float colorBlue;
    private float colorAlpha;
    private float drawOffsetX;
    private float drawOffsetY;
    private float drawScaleX;
    private float drawScaleY;
    private int offsetX;
    private int offsetY;
    private ShapeDrawer shapeRenderer;

    static {
        FontBatch.fontName = "font";
        FontBatch.boldName = "font_bold";
        FontBatch.italicName = "font_italic";
    }

    public FontBatch() {
        this.tempBounds = new s();
        this.fontScaleX = 1f;
        this.fontScaleY = 1f;
        this.drawScaleX = 1f;
        this.drawScaleY = 1f;
        this.shapeRenderer = new ShapeDrawer(this);
        // Only warns: construction carries on, and on a first run the font fields stay null.
        if(!AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.fontName).append(".fnt").toString()).exists()) {
            System.err.println("Warning! no font file! unable to drawString");
        }

        // The null check makes later instances reuse the fonts the first one loaded.
        if((FontBatch.regularFont == null) && (AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.fontName).append(".fnt").toString()).exists())) {
            FontBatch.regularFont = new a_2(AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.fontName).append(".fnt").toString()));
            // Italic gets its own .fnt and .png only when GameConfig.isPaused is set at
            // construction; otherwise it shares the regular font.
            if(GameConfig.isPaused) {
                FontBatch.italicFont = new a_2(AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.italicName).append(".fnt").toString()), AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.italicName).append(".png").toString()));
            }
            else {
                FontBatch.italicFont = FontBatch.regularFont;
            }

            // Unless GameConfig.isMuted is set, bold shares the regular font and the constructor
            // returns before the separate bold load below.
            if(!GameConfig.isMuted) {
                FontBatch.boldFont = FontBatch.regularFont;
                return;
            }

            FontBatch.boldFont = new a_2(AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.boldName).append(".fnt").toString()), AssetFiles.resolve(new StringBuilder(String.valueOf(GameSettings.fontDir)).append(FontBatch.boldName).append(".png").toString()));
        }
    }

    @Override
    public void begin() {
        // Runs on every begin, including the end/begin pair inside setClip; these default clip
        // values are what setClip treats as no clip.
        super.begin();
        this.originX = this.viewWidth;
        this.originY = this.viewHeight;
        this.clipX = -this.viewWidth;
        this.clipY = -this.viewHeight;
        this.clipW = GameConfig.designWidth;
        this.clipH = GameConfig.designHeight;
    }

    @Override
    public void setColor(float red, float green, float blue, float alpha) {
        super.setColor(red, green, blue, alpha);
        this.shapeRenderer.setColor(red, green, blue, alpha);
    }

    /**
     * Only the shape colour changes; sprites keep the tint from setColor. Example: 0x80FF0000
     * gives red 1, green 0, blue 0 and alpha 128/255, about 0.50; 0x00FF0000 gives opaque red
     * because zero alpha is read as 1.
     */
    public void setColorArgb(int argb) {
        this.color = argb;
        this.colorRed = ((argb >> 16 & 255)) / 255f;
        this.colorGreen = ((argb >> 8 & 255)) / 255f;
        this.colorBlue = ((argb >> 0 & 255)) / 255f;
        this.colorAlpha = ((argb >> 24 & 255)) / 255f;
        if(this.colorAlpha == 0f) {
            this.colorAlpha = 1f;
        }

        this.shapeRenderer.setColor(this.colorRed, this.colorGreen, this.colorBlue, this.colorAlpha);
    }

    /**
     * Takes effect at the next begin, which copies these into originX, originY and the default
     * clip.
     */
    public void setViewport(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    // Stores the clip in bottom-up screen coordinates and applies it as a GL scissor box.
    public void setClip(int x, int y, int width, int height) {
        // Only one level is saved, the clip in effect just before this call.
        this.savedX = this.clipX;
        this.savedY = this.clipY;
        this.savedW = this.clipW;
        this.savedH = this.clipH;
        // Calling end() and then begin() resets originX and originY to the viewport size before the
        // offsets below are added.
        this.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        this.begin();
        x += this.originX;
        int clipY = this.originY + y;
        this.clipX = x;
        // Flips to bottom-up. Example with a 0 by 0 viewport and designHeight 480: setClip(10, 20,
        // 100, 50) stores clipX 10 and clipY 480 - 20 - 50 = 410.
        this.clipY = GameConfig.designHeight - clipY - height;
        this.clipW = width;
        this.clipH = height;
        // When the result equals begin's default clip, scissoring is turned off instead of set to
        // a full-screen box.
        if(((x == -this.viewWidth) && (this.clipY == -this.viewHeight)) && ((width == GameConfig.designWidth) && (height == GameConfig.designHeight))) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }
        else {
            // Design units become pixels through GameConfig's scale, the batch's draw scale and
            // the pixel offset, each product truncated to int.
            Gdx.gl.glScissor(((int)(((float)x) * GameConfig.scaleX * this.drawScaleX)) + this.offsetX, ((int)(((float)this.clipY) * GameConfig.scaleY * this.drawScaleY)) + this.offsetY, ((int)(((float)width) * GameConfig.scaleX * this.drawScaleX)), ((int)(((float)height) * GameConfig.scaleY * this.drawScaleY)));
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        }
    }

    public void drawCentered(ImageAsset asset, float x, float y) {
        float drawY;
        // Shifts by half of k() and l(), which draw takes as width and height, and rotates 180
        // degrees about the image's centre; >>> 1 halves, rounding down for non-negative values.
        drawY = (float)(y - (asset.region.l() >>> 1));
        x -= (float)(asset.region.k() >>> 1);
        this.draw(asset.region, x, drawY, ((float)(asset.region.k() / 2)), ((float)(asset.region.l() / 2)), ((float)asset.region.k()), ((float)asset.region.l()), 1f, 1f, 180f);
    }

    public void drawAligned(ImageAsset asset, float x, float y, int alignment) {
        float drawX;
        float drawY;
        // 0 means the default 20, which sets none of the bits tested below, so the image's
        // top-left corner lands on (x, y).
        if(alignment == 0) {
            alignment = 20;
        }

        // Vertical anchor: bit 32 puts the bottom edge at y, bit 2 centres on y, and 32 wins when
        // both are set.
        if((alignment & 32) != 0) {
            drawY = (float)(y - asset.region.l());
            drawX = x;
        }
        else if((alignment & 2) != 0) {
            drawY = (float)(y - (asset.region.l() >>> 1));
            drawX = x;
        }
        else {
            drawY = y;
            drawX = x;
        }

        // Horizontal anchor: bit 8 puts the right edge at x, bit 1 centres on x, and 8 wins.
        // Example: alignment 3 with k() 40 and l() 20 at (100, 100) draws from (80, 90).
        if((alignment & 8) != 0) {
            drawX = (float)(x - asset.region.k());
        }
        else if((alignment & 1) != 0) {
            drawX = (float)(x - (asset.region.k() >>> 1));
        }

        this.draw(asset.region, drawX, drawY, 0f, 0f, ((float)asset.region.k()), ((float)asset.region.l()), 1f, 1f, 0f);
    }

    public void drawScaled(ImageAsset asset, float x, float y, int alignment, float scaleX, float scaleY, float rotation) {
        if(alignment == 0) {
            alignment = 20;
        }

        // These are fields but are reset on every call, so no offset carries over between draws.
        this.drawOffsetX = 0f;
        this.drawOffsetY = 0f;
        if((alignment & 32) != 0) {
            this.drawOffsetY = (float)asset.region.l();
        }
        else if((alignment & 2) != 0) {
            this.drawOffsetY = (float)(asset.region.l() >>> 1);
        }

        if((alignment & 8) != 0) {
            this.drawOffsetX = (float)asset.region.k();
            x -= this.drawOffsetX;
            y -= this.drawOffsetY;
            this.draw(asset.region, x, y, this.drawOffsetX, ((float)asset.region.l()) - this.drawOffsetY, ((float)asset.region.k()), ((float)asset.region.l()), scaleX, scaleY, rotation);
            return;
        }

        if((alignment & 1) != 0) {
            this.drawOffsetX = (float)(asset.region.k() >>> 1);
        }

        x -= this.drawOffsetX;
        y -= this.drawOffsetY;
        // The pivot is the anchor point; its y is counted from the region's bottom because draw
        // flips y, hence l() minus the offset. Scaling and rotation therefore keep the anchor on
        // (x, y).
        this.draw(asset.region, x, y, this.drawOffsetX, ((float)asset.region.l()) - this.drawOffsetY, ((float)asset.region.k()), ((float)asset.region.l()), scaleX, scaleY, rotation);
    }

    public void drawCenteredRegion(s region, float x, float y) {
        float drawY;
        drawY = (float)(y - (region.l() >>> 1));
        this.draw(region, x - (((float)(region.k() >>> 1))), drawY, 0f, 0f, ((float)region.k()), ((float)region.l()), 1f, 1f, 0f);
    }

    // Converts top-down coordinates to the batch's bottom-up space.
    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        // Example with origin 0 and designHeight 480: y 100 and height 20 become bottom-up y 360.
        // Font scale multiplies the caller's scale for every sprite drawn this way.
        x += ((float)this.originX);
        y += ((float)this.originY);
        super.draw(region, x, ((float)GameConfig.designHeight) - y - height, originX, originY, width, height, scaleX * this.fontScaleX, scaleY * this.fontScaleY, rotation);
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, boolean clockwise) {
        // Unlike the overload above, adds no origin and no flip: coordinates are passed through as
        // given.
        super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
    }

    public void attach(OrthographicCamera camera) {
        this.camera = camera;
    }

    @Override
    public void draw(Texture texture, float[] vertices, int offset, int count) {
        super.draw(texture, vertices, offset, count);
    }

    @Override
    public void end() {
        // The scissor is turned off after the flush so a clip does not outlive the pass; setClip
        // turns it back on after its own end/begin.
        super.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public void fillShapeRect(float x, float y, float width, float height) {
        // Same origin shift and y flip as the sprite draw, so shapes and sprites share one
        // coordinate space.
        x += ((float)this.originX);
        y += ((float)this.originY);
        this.shapeRenderer.drawRect(x, ((float)GameConfig.designHeight) - y - height, width, height);
    }

    public void drawShapeNoClip(float x, float y, float width, float height) {
        // Uses super.end and super.begin rather than the overrides, so the scissor stays as set
        // and the origin and clip fields are not reset; queued sprites are drawn first, so the
        // rectangle lands on top.
        super.end();
        x += ((float)this.originX);
        y += ((float)this.originY);
        this.shapeRenderer.drawRect(x, ((float)GameConfig.designHeight) - y - height, width, height);
        super.begin();
    }

    /**
     * setClip saves the current clip first, so this also replaces the saved clip. The saved values
     * are stored shifted and bottom-up, so they are turned back into setClip's terms.
     */
    public void restoreClip() {
        this.setClip(this.savedX - this.viewWidth, GameConfig.designHeight - this.savedY - this.savedH - this.viewHeight, this.savedW, this.savedH);
    }

    /**
     * Each frame starts in opaque white, whatever colour the last frame ended with.
     */
    public void reset() {
        this.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * fillShapeRect calls go between these two: the sprites queued so far are drawn first, so the
     * shapes land on top of them.
     */
    public void beginShapes() {
        // super.end leaves the scissor as it is, unlike this class's end.
        super.end();
    }

    public void endShapes() {
        // super.begin keeps originX, originY and the clip fields unchanged.
        super.begin();
    }

    public void drawRegion(s region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        this.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public void draw(ImageAsset asset, float x, float y, int alignment) {
        this.drawAligned(asset, x, y, alignment);
    }

    public void draw(ImageAsset asset, float x, float y, int alignment, float scaleX, float scaleY, float rotation) {
        this.drawScaled(asset, x, y, alignment, scaleX, scaleY, rotation);
    }

    public void fillRect(float x, float y, float width, float height) {
        // Flushes and restarts the batch for each rectangle.
        this.drawShapeNoClip(x, y, width, height);
    }
}
