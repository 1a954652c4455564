/*
 * Pairs an image with a position and a hover flag, tied to the Scene it was created for.
 */
package app.scene;

import app.text.ImageAsset;

public final class SceneNode {
    public int posY;
    public boolean hovered;
    public int posX;
    final Scene scene;
    public ImageAsset sprite;

    public SceneNode(Scene scene, ImageAsset sprite, int posX, int posY) {
        this.scene = scene;
        this.sprite = sprite;
        this.posX = posX;
        this.posY = posY;
    }
}
