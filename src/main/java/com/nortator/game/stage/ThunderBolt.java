/*
 * Holds the visuals of one lightning strike for ThunderRingSkill, which counts down delay, calls
 * updateBolt and the draw methods, and removes the bolt once finished is set. The body animation
 * plays to its last frame. Once it reaches strikeFrame, the bolt animation plays and a flash
 * starts that grows from 0.2 by 0.09 per update. finished is set after about 18 updates, when the
 * flash scale passes 1.8.
 */
package com.nortator.game.stage;

import app.animation.Player;
import app.text.FontBatch;
import game.GameSettings;

public final class ThunderBolt {
    private float posX;
    private float posY;
    public float scale;
    public Player bodySprite;
    public Player flashSprite;
    public Player boltSprite;
    private int strikeFrame;
    int delay;
    boolean finished;
    private boolean flashing;
    final ThunderRingSkill owner;

    public ThunderBolt(ThunderRingSkill ringSkill, float x, float y) {
        this.owner = ringSkill;
        this.posX = x;
        this.posY = y;
        this.scale = 0.2f;
        this.bodySprite = new Player(String.valueOf(GameSettings.spriteDir) + "jineng8", "jineng8");
        this.flashSprite = new Player(String.valueOf(GameSettings.spriteDir) + "leiquan", "leiquan");
        this.boltSprite = new Player(String.valueOf(GameSettings.spriteDir) + "leiquan", "leiquan");
        this.strikeFrame = 5;
    }

    public final void updateBolt() {
        if (!this.bodySprite.isLastFrame()) {
            this.bodySprite.update();
        }
        if (!this.boltSprite.isLastFrame() && this.bodySprite.getFrameIndex() >= this.strikeFrame) {
            this.boltSprite.advance(1, 1);
            this.flashing = true;
        }
        if (this.flashing) {
            this.flashSprite.advance(0, 1);
            this.scale += 0.09f;
            if (this.scale > 1.8f) {
                this.finished = true;
                this.flashing = false;
            }
        }
    }

    public final void drawBolt(FontBatch gc) {
        if (!this.bodySprite.isLastFrame()) {
            this.bodySprite.draw(gc, this.posX, this.posY);
        }
        if (!this.boltSprite.isLastFrame() && this.bodySprite.getFrameIndex() >= this.strikeFrame) {
            this.boltSprite.draw(gc, this.posX, this.posY);
        }
    }

    public final void drawFlash(FontBatch gc) {
        if (this.flashing) {
            // Alpha is 1 - scale/1.8, so the flash is nearly opaque at 0.2 and fades to
            // transparent as it nears 1.8.
            gc.setColor(1.0f,1.0f,1.0f,1.0f - this.scale / 1.8f);
            this.flashSprite.drawScaled(gc, this.posX, this.posY, this.scale, this.scale);
            gc.setColor(1.0f,1.0f,1.0f,1.0f);
        }
    }
}
