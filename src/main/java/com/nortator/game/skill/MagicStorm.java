/*
 * A one-shot skill. The first update hits every enemy in GameScreen.instance.enemies with damage
 * 50 once for each element 0 to 2. After that, each update advances the ring animation and grows
 * its scale until it passes 6, which sets finished. render draws the ring at the design's centre,
 * with alpha falling as it grows, then restores opaque white so later draws are unaffected.
 */
package com.nortator.game.skill;

import app.animation.Player;
import app.assets.SoundPlayer;
import app.text.FontBatch;
import com.nortator.enemy.Creature;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.stage.Tower;
import game.GameConfig;
import game.GameSettings;

/**
 * Magic storm: detonates the elements, hitting every monster on the field once with ice, fire and
 * thunder, while a flash ring grows over the screen. posY stays 0, so the storm sorts first among
 * the skills.
 */
public class MagicStorm extends Tower {
    private Player ring;
    private float ringScale;
    private boolean struck;

    public MagicStorm() {
        this.posX = GameConfig.halfDesignWidth;
        this.posY = 0.0f;
        this.damage = 50.0f;
        this.ringScale = 0.5f;
        this.ring = new Player(GameSettings.spriteDir + "leiquan", "leiquan");
        // The cast sound plays at once, when the storm is created, not on its first update.
        SoundPlayer.playThrottled(10);
    }

    @Override
    public final void release() {
        this.ring.dispose();
    }

    @Override
    public final void update() {
        // struck makes the hit happen only once, even though update runs every tick.
        if (!this.struck) {
            for (int i = 0; i < GameScreen.instance.enemies.size(); i++) {
                this.target = (Creature) GameScreen.instance.enemies.get(i);
                for (int element = 0; element < 3; element++) {
                    // Three separate calls, one per element, so each monster's multiplier for
                    // every element applies to its own 50.
                    this.target.takeDamage(this.damage, element);
                }
            }
            this.struck = true;
        }
        this.ring.advance(0, 1);
        // The ring grows 0.2 per tick from 0.5 and passes 6 after 28 ticks, which ends the storm.
        this.ringScale += 0.2f;
        if (this.ringScale > 6.0f) {
            this.finished = true;
        }
    }

    @Override
    public final void render(FontBatch gc) {
        // Alpha is 1 - scale / 6.5: at scale 0.5 it is about 0.92, and at scale 6 about 0.08, so
        // the ring fades while the alpha stays above zero.
        gc.setColor(1.0f, 1.0f, 1.0f, 1.0f - this.ringScale / 6.5f);
        this.ring.drawScaled(gc, this.posX, GameConfig.halfDesignHeight, this.ringScale, this.ringScale);
        gc.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
