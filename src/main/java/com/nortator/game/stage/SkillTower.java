/*
 * A one-shot area skill: the constructor rolls the boost once, scatters orb animations around the
 * tower and plays a sound. update() advances the cast animation until its last frame; on the first
 * tick after that it damages every enemy in the hit box, with less damage toward the edge, and
 * from then on steps each orb through its start delay and its animation. finished is set once
 * every orb has played out; render() draws the cast and renderOverlay() the orbs.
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

/**
 * Skill Tower — casts an ultimate skill with animation.
 */
public final class SkillTower extends Tower {
    /** Skill cast animation */
    private Player castAnim;
    /** Orb animations */
    private Player[] orbAnims;
    /** Orb positions and start delays */
    private int[] orbX, orbY, orbDelay;
    /** Number of finished orbs */
    private int readyCount;
    /** Buff configuration */
    private int effectValue;
    /**
     * Rolled once per cast; when set, every enemy struck receives buff 5 for effectValue ticks.
     */
    private boolean boosted;
    /** Whether the strike is still to be dealt */
    private boolean firstStrike;

    /**
     * Creates skill tower at position.
     *
     * @param x     Float Tower X position
     * @param y     Float Tower Y position
     * @param level int Initial tower level (0–3)
     */
    public SkillTower(float x, float y, int level) {
        this.statTable = Game.skillStats;
        this.posX = x;
        this.posY = y;
        this.level = level;
        this.width = this.statTable[level][2][0];
        this.height = this.statTable[level][2][1];
        this.damage = this.statTable[level][0][0];
        this.effectValue = (int) (this.statTable[level][3][0] * 30);
        // The column 4 chance is compared as a percentage, so 0.25 boosts the cast when the roll
        // is under 25.
        if ((this.statTable[level][4][0] * 100) > GameUtil.randomInt(0, 100)) {
            this.boosted = true;
        }
        this.castAnim = new Player((GameSettings.spriteDir + "jineng2"), "jineng2-3");

        // Orb count is 3 + 2 * level, so level 0 makes 3 orbs and level 3 makes 9; the four arrays
        // share that length and index.
        this.orbAnims = new Player[(4 + (level * 2)) - 1];
        this.orbX = new int[(4 + (level * 2)) - 1];
        this.orbY = new int[(4 + (level * 2)) - 1];
        this.orbDelay = new int[(4 + (level * 2)) - 1];
        for (int i = 0; i < this.orbAnims.length; i++) {
            this.orbAnims[i] = new Player((GameSettings.spriteDir + "jineng2"), "jineng2-3");
            this.orbAnims[i].setActionLoops(1, 1);
            // Each axis gets a random sign and a distance from 20 up to 40 + 2 * orb count, e.g.
            // up to 50 for the five orbs of level 1.
            this.orbX[i] = (int) (((GameUtil.randomInt(0, 10) % 2) == 0 ? -1 : 1) * GameUtil.randomInt(20, 40 + (this.orbAnims.length * 2)) + x);
            this.orbY[i] = (int) (((GameUtil.randomInt(0, 10) % 2) == 0 ? -1 : 1) * GameUtil.randomInt(20, 40 + (this.orbAnims.length * 2)) + y);
            // Orb 0 starts at once and orb i waits 2i or 3i ticks, so the orbs appear one after
            // another; these delays only count down after the cast ends.
            this.orbDelay[i] = GameUtil.randomInt(2, 3) * i;
        }

        this.castAnim.setActionLoops(0, 1);
        // Start skill
        this.firstStrike = true;
        SoundPlayer.playThrottled(5);
    }

    /** Release anims. */
    @Override
    public final void release() {
        // The cast and every orb animation are disposed.
        this.castAnim.dispose();
        for (int i = 0; i < this.orbAnims.length; i++) {
            this.orbAnims[i].dispose();
        }
    }

    /**
     * Draws the cast animation until it finishes.
     */
    @Override
    public final void render(FontBatch g) {
        // The cast is hidden from its last frame on, the same point at which update() switches to
        // the strike and the orbs.
        if (!this.castAnim.isLastFrame()) {
            this.castAnim.draw(g, this.posX, this.posY);
        }
    }

    @Override
    public final void update() {
        if (this.castAnim.isLastFrame()) {
            // firstStrike limits the damage to the first tick after the cast ends.
            if (this.firstStrike) {
                // Hit enemies
                SoundPlayer.playThrottled(6);
                for (int i = 0; i < GameScreen.instance.enemies.size(); i++) {
                    this.target = (Creature) GameScreen.instance.enemies.get(i);
                    if (GameUtil.nearEnough((this.target.x - 10), (this.target.y - 10), (this.posX - (this.width / 2.0f)), (this.posY - (this.height / 2.0f)), this.width, this.height)) {
                        if (!GameScreen.instance.freeMode) {
                            if (this.target.buffType == 2) {
                                MenuScreen.achievements.unlock(15);
                            }
                            if (this.boosted) {
                                this.target.applyBuff(5, this.effectValue);
                            }
                            float hit = this.damage * Creature.auraTable[this.target.buffType + 1][0];
                            for (int ringStep = 0; ringStep < 5; ringStep++) {
                                // Boxes around the tower grow in fifths of the full size, and the
                                // smallest one holding the enemy sets the factor (5 - ringStep) *
                                // 0.2. An enemy in the innermost fifth takes the full hit; one
                                // first found in the 3/5 box takes 0.6, e.g. 100 becomes 60. The
                                // fifth box equals the outer hit box, so every struck enemy takes
                                // at least 0.2 of the hit.
                                if (GameUtil.nearEnough((this.target.x - 10), (this.target.y - 10), (this.posX - ((this.width * (ringStep + 1)) / 5.0f) / 2.0f), (this.posY - ((this.height * (ringStep + 1)) / 5.0f) / 2.0f), ((this.width * (ringStep + 1)) / 5.0f), ((this.height * (ringStep + 1)) / 5.0f))) {
                                    hit = hit * (5 - ringStep) * 0.2f;
                                    break;
                                }
                            }
                            this.target.takeDamage(hit, 0);
                        } else if (this.target.getClass().equals(ShooterEnemy.class)) {
                            float hit = this.damage * Creature.auraTable[this.target.buffType + 1][0];
                            for (int ringStep = 0; ringStep < 5; ringStep++) {
                                if (GameUtil.nearEnough((this.target.x - 10), (this.target.y - 10), (this.posX - ((this.width * (ringStep + 1)) / 5.0f) / 2.0f), (this.posY - ((this.height * (ringStep + 1)) / 5.0f) / 2.0f), ((this.width * (ringStep + 1)) / 5.0f), ((this.height * (ringStep + 1)) / 5.0f))) {
                                    hit = hit * (5 - ringStep) * 0.2f;
                                    break;
                                }
                            }
                            this.target.takeDamage(hit, 0);
                        }
                    }
                }
                this.firstStrike = false;
            }
            // readyCount is rebuilt from zero each tick, counting orbs whose delay is spent and
            // whose animation is on its last frame.
            this.readyCount = 0;
            for (int i = 0; i < this.orbAnims.length; i++) {
                if (this.orbDelay[i] != 0) {
                    this.orbDelay[i]--;
                } else if (!this.orbAnims[i].isLastFrame()) {
                    this.orbAnims[i].advance(1, 1);
                } else {
                    this.readyCount++;
                }
            }
            // The tower finishes only when every orb has reached its last frame.
            if (this.readyCount >= this.orbAnims.length) {
                this.finished = true;
            }
        } else {
            this.castAnim.advance(0, 1);
        }
    }

    @Override
    public final void renderOverlay(FontBatch g) {
        // Orbs show only after the cast ends, once their delay is zero, and disappear on their
        // last frame.
        if (this.castAnim.isLastFrame()) {
            for (int i = 0; i < this.orbAnims.length; i++) {
                if (this.orbDelay[i] == 0) {
                    if (!this.orbAnims[i].isLastFrame()) {
                        this.orbAnims[i].draw(g, this.orbX[i], this.orbY[i]);
                    }
                }
            }
        }
    }
}
