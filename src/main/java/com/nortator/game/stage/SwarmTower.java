/*
 * A summon tower: the constructor creates a level-dependent number of orbs around the tower with
 * staggered cooldowns. update() counts each cooldown down, then plays that orb's animation and
 * removes the orb when it ends. The number of orbs left drives the damage: strikeTargets() runs
 * when the count drops to 6 and again at 2, and finished is set when none remain. render() draws
 * only orbs whose cooldown has run out.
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

import java.util.Vector;

/**
 * Swarm Tower — summons sprite orbs and damages enemies in its area as they fade.
 */
public final class SwarmTower extends Tower {
    /** Sprite orb list */
    private Vector orbs;
    /** Buff configuration */
    private int effectValue;
    /**
     * Rolled once at construction, so both strikes either apply buff 0 for effectValue ticks or
     * neither does.
     */
    private boolean boosted;
    /** Number of summoned sprites */
    private int orbCount;
    /** Orb being processed */
    private Orb currentOrb;

    /**
     * Creates swarm tower at position.
     * @param x     float Tower X position
     * @param y     float Tower Y position
     * @param level int Initial tower level (0–3)
     */
    public SwarmTower(final float x, final float y, final int level) {
        this.orbs = new Vector();
        this.statTable = Game.swarmStats;
        this.posX = x;
        this.posY = y;
        this.level = level;
        this.width = this.statTable[level][2][0];
        this.height = this.statTable[level][2][1];
        this.damage = this.statTable[level][0][0];
        this.effectValue = (int)(this.statTable[level][3][0] * 30);
        // The counts 5, 7, 9 and 11 decide the strikes: at level 0 the count never drops to 6, so
        // that tower strikes only at 2.
        if (level == 0) {
            this.orbCount = 5;
        }
        else if (level == 1) {
            this.orbCount = 7;
        }
        else if (level == 2) {
            this.orbCount = 9;
        }
        else if (level == 3) {
            this.orbCount = 11;
        }
        if (this.statTable[level][4][0] * 100 > GameUtil.randomInt(0, 100)) {
            this.boosted = true;
        }
        // currentOrb serves as a scratch reference here and in the other methods.
        for (int i = 0; i < this.orbCount; ++i) {
            (this.currentOrb = new Orb(this)).anim = new Player((GameSettings.spriteDir + "jineng2"), "jineng2-3");
            // Orbs sit up to 20 units off the tower on each axis; orb i waits 4i to 4i + 4 ticks,
            // e.g. 8 to 12 for orb 2, so they play roughly in turn.
            this.currentOrb.x = GameUtil.randomInt(-20, 20) + x;
            this.currentOrb.y = GameUtil.randomInt(-20, 20) + y;
            this.currentOrb.cooldown = GameUtil.randomInt(i * 4, i * 4 + 4);
            this.orbs.add(this.currentOrb);
        }
        SoundPlayer.playThrottled(5);
    }

    /**
     * Damages every enemy inside the tower's area.
     */
    private void strikeTargets() {
        SoundPlayer.playThrottled(6);
        for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
            this.target = (Creature) GameScreen.instance.enemies.get(i);
            // The enemy point is shifted by -10 and tested against the box centred on the tower.
            if (GameUtil.nearEnough(this.target.x - 10, this.target.y - 10, this.posX - this.width / 2.0f, this.posY - this.height / 2.0f, this.width, this.height)) {
                if (!GameScreen.instance.freeMode) {
                    if (this.target.buffType == 2) {
                        MenuScreen.achievements.unlock(15);
                    }
                    // The buff is applied before the damage, so the aura row is read after it.
                    if (this.boosted) {
                        this.target.applyBuff(0, this.effectValue);
                    }
                    this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][0], 0);
                }
                else if (this.target.getClass().equals(ShooterEnemy.class)) {
                    this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][0], 0);
                }
            }
        }
    }

    /**
     * Release animations.
     */
    @Override
    public final void release() {
        for (int i = 0; i < this.orbs.size(); ++i) {
            this.currentOrb = (Orb) this.orbs.get(i);
            this.currentOrb.anim.dispose();
        }
        // Clearing the list after disposal leaves update() and render() nothing to touch.
        this.orbs.clear();
    }

    /**
     * Draws orbs whose delay has run out.
     */
    @Override
    public final void render(FontBatch g) {
        for (int i = 0; i < this.orbs.size(); ++i) {
            this.currentOrb = (Orb) this.orbs.get(i);
            // cooldown goes below zero only in update(), so an orb is first drawn on the tick its
            // animation starts.
            if (this.currentOrb.cooldown < 0) {
                this.currentOrb.anim.draw(g, this.currentOrb.x, this.currentOrb.y);
            }
        }
    }

    @Override
    public final void update() {
        for (int i = 0; i < this.orbs.size(); ++i) {
            this.currentOrb = (Orb) this.orbs.get(i);
            // Because the decrement comes first, an orb with cooldown 0 starts on the first
            // update.
            if (--this.currentOrb.cooldown < 0) {
                this.currentOrb.anim.advance(2, 1);
                if (this.currentOrb.anim.isLastFrame()) {
                    // Removal shifts the later orbs down, so i steps back to visit the orb now at
                    // this index. Orbs are removed one at a time, so the sizes 6, 2 and 0 are each
                    // reached once.
                    this.orbs.remove(i);
                    this.currentOrb.anim.dispose();
                    --i;
                    if (this.orbs.size() == 2) {
                        this.strikeTargets();
                    }
                    else if (this.orbs.size() == 6) {
                        this.strikeTargets();
                    }
                    else if (this.orbs.size() == 0) {
                        this.finished = true;
                    }
                }
            }
        }
    }

    /**
     * Draws nothing; the orbs are drawn by render().
     */
    @Override
    public final void renderOverlay(FontBatch g) {
    }
}
