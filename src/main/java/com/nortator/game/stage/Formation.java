/*
 * Places a timed ground field that pulses damage over an area. The constructor reads per-level
 * stats and counts placements. update counts the remaining lifetime down and strikes every enemy
 * inside the width-by-height box centred on the position whenever the remaining count is a
 * multiple of the period. Each strike starts a one-shot loop animation that render shows until its
 * last frame. renderOverlay draws the base field on every frame, and finished is raised when the
 * count reaches zero.
 */
package com.nortator.game.stage;

import app.animation.Player;
import app.assets.SoundPlayer;
import app.text.FontBatch;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.core.MenuScreen;
import com.nortator.enemy.Creature;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;

public final class Formation extends Tower {
    private int damage2;
    private int period;
    private int remaining;
    private Player fieldSprite;
    private Player fieldSpriteLoop;
    private float scale;
    private boolean active;

    public Formation(float x, float y, int lvl) {
        this.statTable = Game.formationStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.width = this.statTable[lvl][2][0];
        this.height = this.statTable[lvl][2][1];
        this.damage = (int) this.statTable[lvl][0][0];
        // Stat values are multiplied by 30 to give counts of update calls. damage2 is passed as
        // the buff length, while period and remaining drive the pulse timing.
        this.damage2 = (int) (this.statTable[lvl][3][0] * 30.0f);
        this.period = (int) (this.statTable[lvl][4][0] * 30.0f);
        this.remaining = (int) (this.statTable[lvl][5][0] * 30.0f);
        // Levels outside 0 to 3 leave scale at 0.
        if (lvl == 0) {
            this.scale = 0.55f;
        } else if (lvl == 1) {
            this.scale = 0.7f;
        } else if (lvl == 2) {
            this.scale = 0.85f;
        } else if (lvl == 3) {
            this.scale = 1.0f;
        }
        // The achievement fires only on the call that brings the count to exactly 6.
        ++GameScreen.counts[1];
        if (GameScreen.counts[1] == 6) {
            MenuScreen.achievements.unlock(17);
        }
        this.fieldSprite = new Player(String.valueOf(GameSettings.spriteDir) + "huozhen", "fazhen");
        this.fieldSpriteLoop = new Player(String.valueOf(GameSettings.spriteDir) + "huozhen", "fazhen");
    }

    @Override
    public final void release() {
        this.fieldSprite.dispose();
        this.fieldSpriteLoop.dispose();
    }

    @Override
    public final void render(FontBatch gc) {
        if (this.active) {
            this.fieldSpriteLoop.drawScaled(gc, this.posX, this.posY, this.scale, this.scale);
        }
    }

    @Override
    public final void update() {
        this.fieldSprite.advance(0, 1);
        --this.remaining;
        // Strikes fall when remaining is a multiple of period, so with remaining 90 and period 30
        // they land at 60, 30 and 0 after the decrement. period must be nonzero or the modulo
        // throws.
        if (this.remaining % this.period == 0) {
            SoundPlayer.playThrottled(2);
            this.active = true;
            for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
                this.target = (Creature) GameScreen.instance.enemies.get(i);
                if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width / 2.0f, this.posY - this.height / 2.0f, this.width, this.height)) continue;
                // In free mode only enemies whose class is exactly ShooterEnemy are damaged, with
                // no buff or achievement.
                if (!GameScreen.instance.freeMode) {
                    if (this.target.buffType == 0) {
                        MenuScreen.achievements.unlock(13);
                    }
                    // Buff 4 is applied when the roll is at most the level's chance times 100, so
                    // a chance of 0.25 lets rolls up to 25 pass.
                    if (GameUtil.randomInt(0, 100) <= Game.formationStats[this.level][6][0] * 100.0f) {
                        this.target.applyBuff(4, this.damage2);
                    }
                    this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
                    continue;
                }
                if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
                this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
            }
        }
        if (this.active) {
            this.fieldSpriteLoop.advance(1, 1);
            if (this.fieldSpriteLoop.isLastFrame()) {
                this.active = false;
                // Resetting after the last frame lets the next strike replay the loop from its
                // start.
                this.fieldSpriteLoop.reset();
            }
        }
        if (this.remaining == 0) {
            this.finished = true;
        }
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
        this.fieldSprite.drawScaled(gc, this.posX, this.posY, this.scale, this.scale);
    }
}
