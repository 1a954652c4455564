/*
 * Holds the shared state of one game screen: six untyped lists for enemies, towers, skills,
 * bullets, drops and effects, a byte grid, image slots, three buff flags and the owning
 * SimpleGame. Every lifecycle and touch hook is overridden with an empty body, so the screen
 * itself draws and updates nothing.
 */
package app.scene;

import app.text.FontBatch;
import app.text.ImageAsset;

import game.EmptyState;
import game.SimpleGame;

import java.util.ArrayList;

public class Scene extends EmptyState {
    /**
     * The element ids are public, static and not final, so any code can reassign them;
     * selectedElement starts as iceElement.
     */
    public static int iceElement = 0;
    public static int state = 0;
    public static int fireElement = 1;
    public static int thunderElement = 2;
    /**
     * Raw ArrayLists: element types are not checked, so readers must cast what they take out.
     */
    public ArrayList enemies = new ArrayList();
    public ArrayList towers = new ArrayList();
    public ArrayList skills = new ArrayList();
    public ArrayList bullets = new ArrayList();
    public ArrayList drops = new ArrayList();
    public ArrayList effects = new ArrayList();
    public boolean buff1Pending;
    public boolean buff2Pending;
    public ImageAsset buffImage1;
    public boolean buff3Pending;
    public SimpleGame game;
    public int selectedElement = iceElement;
    /**
     * Static, so every Scene shares these three slots; they start null until something fills them.
     */
    public static ImageAsset[] elementImages = new ImageAsset[3];
    public byte[][] grid;
    public ImageAsset border;
    public ImageAsset buffImage2;
    public ImageAsset background;
    public ImageAsset buffImage3;

    public Scene(SimpleGame game) {
        this.game = game;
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
