/*
 * Moves a resource drop from where a creature died to the counter region for its type (regions 3,
 * 4 and 5 for type 0, type 1 and any other type), and adds its amount to that element count when
 * it arrives.
 */
package com.nortator.enemy;

import app.scene.Scene;
import app.text.FontBatch;
import app.util.GameUtil;
import com.nortator.game.screen.GameScreen;

/**
 * Resource drop that moves toward its counter after a creature is killed
 * and adds its amount on arrival.
 */
public final class Particle {

    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private float targetX;
    private float targetY;
    public int type;
    public int amount;
    public boolean arrived;

    public Particle(float sx, float sy, int t, int amt) {
        posX = sx;
        posY = sy;
        type = t;
        amount = amt;

        if (type == 0) {
            targetX = GameScreen.instance.gameRegions[3].centerX();
            targetY = GameScreen.instance.gameRegions[3].centerY();
        } else if (type == 1) {
            targetX = GameScreen.instance.gameRegions[4].centerX();
            targetY = GameScreen.instance.gameRegions[4].centerY();
        } else {
            targetX = GameScreen.instance.gameRegions[5].centerX();
            targetY = GameScreen.instance.gameRegions[5].centerY();
        }
    }

    /**
     * The first call moves by zero velocity and only aims. Each later call steps along the line to
     * the target, scaled to 15 per unit of GameUtil.distance, which is floored at 1 to avoid
     * dividing by zero. Arrival is tested on y alone, within 10 units, and every call made after
     * arrival adds the amount again.
     */
    public final void move() {
        posX += velX;
        posY += velY;
        if (Math.abs(posY - targetY) <= 10.0F) {
            posX = targetX;
            posY = targetY;
            arrived = true;
            GameScreen.instance.elements[type] += amount;
        } else {
            float dx = targetX - posX;
            float dy = targetY - posY;
            int steps = GameUtil.distance((int) posX, (int) posY, (int) targetX, (int) targetY);
            if (steps == 0) {
                steps = 1;
            }
            velX = dx / (float) steps * 15.0F;
            velY = dy / (float) steps * 15.0F;
        }
    }

    public final void render(FontBatch renderer) {
        renderer.drawAligned(Scene.elementImages[type], posX, posY, 3);
    }
}
