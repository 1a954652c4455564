/*
 * Places a lasting field that strikes enemies on a fixed cycle, using pulse as a countdown rather
 * than for drawing. Every interval updates, expanding is cleared and pulse falls by 0.05 per
 * update. When pulse reaches zero the area is hit, expanding is set again and the ring animation
 * restarts, while pulse climbs back to 1. finished is raised once elapsed reaches duration.
 * renderOverlay draws the base sprite, plus the ring while its cycle has not ended.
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

public final class PulseSkill extends Tower {
    private int interval;
    private int duration;
    private int elapsed;
    private int buffDuration;
    private Player pulseSprite;
    private Player ringSprite;
    private float pulse;
    private float scale;
    private boolean expanding;
    private boolean buffed;

    public PulseSkill(float x, float y, int lvl) {
        this.statTable = Game.pulseStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.width = this.statTable[lvl][2][0];
        this.height = this.statTable[lvl][2][1];
        this.damage = (int) this.statTable[lvl][0][0];
        // Stat values times 30 give counts of update calls. interval must be nonzero for the
        // modulo in update.
        this.interval = (int) (this.statTable[lvl][5][0] * 30.0f);
        this.duration = (int) (this.statTable[lvl][6][0] * 30.0f);
        this.buffDuration = (int) (this.statTable[lvl][3][0] * 30.0f);
        if (this.statTable[lvl][4][0] * 100.0f > GameUtil.randomInt(0, 100)) {
            this.buffed = true;
        }
        this.pulseSprite = new Player(String.valueOf(GameSettings.spriteDir) + "jineng7", "jineng7");
        this.ringSprite = new Player(String.valueOf(GameSettings.spriteDir) + "jineng7", "jineng7");
        this.expanding = true;
        if (lvl == 0) {
            this.scale = 0.55f;
        } else if (lvl == 1) {
            this.scale = 0.7f;
        } else if (lvl == 2) {
            this.scale = 0.85f;
        } else if (lvl == 3) {
            this.scale = 1.0f;
        }
        ++GameScreen.counts[2];
        if (GameScreen.counts[2] == 6) {
            MenuScreen.achievements.unlock(18);
        }
    }

    @Override
    public final void release() {
        this.pulseSprite.dispose();
        this.ringSprite.dispose();
    }

    @Override
    public final void render(FontBatch gc) {
    }

    @Override
    public final void update() {
        ++this.elapsed;
        if (this.expanding) {
            // While expanding, pulse rises and holds at 1.0, which is where the next countdown
            // starts from.
            this.pulse += 0.05f;
            if (this.pulse >= 1.0f) {
                this.pulse = 1.0f;
            }
        } else {
            this.pulse -= 0.05f;
            // From 1.0 the fall takes about 20 updates, so with interval 60 the check at elapsed
            // 60 starts it and the strike lands near elapsed 80.
            if (this.pulse <= 0.0f) {
                SoundPlayer.playThrottled(4);
                this.pulse = 0.0f;
                this.expanding = true;
                // Clearing the flag lets the ring animation be advanced and drawn again until its
                // cycle ends.
                this.ringSprite.cycleEnded = false;
                for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
                    this.target = (Creature) GameScreen.instance.enemies.get(i);
                    if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width / 2.0f, this.posY - this.height / 2.0f, this.width, this.height)) continue;
                    if (!GameScreen.instance.freeMode) {
                        // The achievement check reads the buff type before this hit's buff is
                        // applied.
                        if (this.target.buffType == 1) {
                            MenuScreen.achievements.unlock(14);
                        }
                        if (this.buffed) {
                            this.target.applyBuff(3, this.buffDuration);
                        }
                        this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][2], 2);
                        continue;
                    }
                    if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
                    this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][2], 2);
                }
            }
        }
        if (this.elapsed >= this.duration) {
            this.finished = true;
        }
        // This runs after the pulse step, so the countdown begins on the next update.
        if (this.elapsed % this.interval == 0) {
            this.expanding = false;
        }
        this.pulseSprite.update();
        if (!this.ringSprite.isCycleEnded()) {
            this.ringSprite.advance(1, 1);
        }
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
        this.pulseSprite.drawScaled(gc, this.posX, this.posY, this.scale, this.scale);
        if (!this.ringSprite.isCycleEnded()) {
            this.ringSprite.drawScaled(gc, this.posX, this.posY, this.scale, this.scale);
        }
    }
}
