package app.scene;

import app.text.FontBatch;
import app.text.ImageAsset;

import game.EmptyState;
import game.SimpleGame;

import java.util.ArrayList;

/**
 * Base scene whose input, render and lifecycle callbacks all do nothing; a subclass overrides only
 * the ones it needs.
 */
public class Scene extends EmptyState {
    /**
     * The STATE_ values are public, static and not final, so any code can reassign them; state
     * starts as STATE_HIDDEN.
     */
    public static int STATE_HIDDEN = 0;
    public static int spareCount = 0;
    public static int STATE_SHOWN = 1;
    public static int STATE_CLOSING = 2;
    public ArrayList items = new ArrayList();
    public ArrayList buttons = new ArrayList();
    public ArrayList labels = new ArrayList();
    public ArrayList events = new ArrayList();
    public ArrayList pending = new ArrayList();
    public ArrayList removed = new ArrayList();
    public boolean visible;
    public boolean dirty;
    public ImageAsset cursor;
    public boolean pressed;
    public SimpleGame owner;
    public int state = STATE_HIDDEN;
    /**
     * Static, so every Scene shares the same three slots.
     */
    public static ImageAsset[] slots = new ImageAsset[3];
    public byte[][] pixelData;
    public ImageAsset border;
    public ImageAsset icon;
    public ImageAsset background;
    public ImageAsset label;

    public Scene(SimpleGame game) {
        this.owner = game;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
    }

    @Override
    public void render(FontBatch batch) {
    }

    @Override
    public void update() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void touchDown(float x, float y, int pointer) {
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
    }

    @Override
    public void enter() {
    }
}
