/*
 * A timed area tower: the constructor turns the level's row of Game.magicStats into a hit box,
 * damage and three tick counts, and update() counts the lifetime down, pulsing whenever the
 * remaining ticks divide evenly by the period. Each pulse may buff and then damages every enemy
 * inside the box centred on the tower, and starts the pulse animation that render() shows until
 * its last frame. The idle circle is drawn by renderOverlay() throughout, and finished is set when
 * the lifetime reaches zero.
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
 * Magic Array Tower — periodically damages enemies inside its area.
 */
public final class MagicArrayTower extends Tower {
    /** Magic circle animation (default) */
    private Player idleAnim;
    /** Pulse animation */
    private Player activeAnim;
    /** Whether activeAnim is currently showing */
    private boolean firing;
    /** Draw scale of both animations */
    private float rangeScale;
    /** Buff duration in ticks */
    private int duration;
    /** Ticks between pulses */
    private int period;
    /** Remaining lifetime in ticks */
    private int timer;

    /**
     * Creates magic array at position.
     *
     * @param x     Float Tower X position
     * @param y     Float Tower Y position
     * @param level int Initial tower level (0–3)
     */
    public MagicArrayTower(float x, float y, int level) {
        this.statTable = Game.magicStats;
        this.posX = x;
        this.posY = y;
        this.level = level;
        this.width = this.statTable[level][2][0];
        this.height = this.statTable[level][2][1];
        this.damage = this.statTable[level][0][0];
        // Stat values are multiplied by 30 and truncated, so 2.5 gives 75 ticks; the period must
        // come out at least 1, because update() takes the remainder by it.
        this.duration = (int) (this.statTable[level][3][0] * 30);
        this.period = (int) (this.statTable[level][4][0] * 30);
        this.timer = (int) (this.statTable[level][5][0] * 30);

        this.idleAnim = new Player((GameSettings.spriteDir + "bingzhen"), "fazhen");
        this.activeAnim = new Player((GameSettings.spriteDir + "bingzhen"), "fazhen");

        // Only levels 0 to 3 set a scale, and both animations are drawn with it.
        if (level == 0) {
            this.rangeScale = .55f;
        } else if (level == 1) {
            this.rangeScale = .70f;
        } else if (level == 2) {
            this.rangeScale = .85f;
        } else if (level == 3) {
            this.rangeScale = 1f;
        }

        // The achievement fires only when this shared counter lands exactly on 6, that is, on the
        // sixth magic tower built.
        GameScreen.counts[0]++;
        if (GameScreen.counts[0] == 6) {
            MenuScreen.achievements.unlock(16);
        }
    }

    /** Release all anims. */
    @Override
    public final void release() {
        this.idleAnim.dispose();
        this.activeAnim.dispose();
    }

    /** Draws the pulse animation while firing. */
    @Override
    public final void render(FontBatch g) {
        if (this.firing) {
            this.activeAnim.drawScaled(g, this.posX, this.posY, rangeScale, rangeScale);
        }
    }

    /** Single-frame update. */
    @Override
    public final void update() {
        this.idleAnim.advance(0, 1);
        // The timer drops before the check, so with timer 300 and period 60 pulses come at 240,
        // 180, 120, 60 and 0, the last on the tick finished is set.
        this.timer--;
        if ((this.timer % this.period) == 0) {
            this.firing = true;
            SoundPlayer.playThrottled(3);
            for (int i = 0; i < GameScreen.instance.enemies.size(); i++) {
                this.target = (Creature) GameScreen.instance.enemies.get(i);
                // The enemy point is shifted by -10 on both axes and tested against the box whose
                // corner is the tower position minus half its size.
                if (GameUtil.nearEnough((this.target.x - 10), (this.target.y - 10), (this.posX - (this.width / 2.0f)), (this.posY - (this.height / 2.0f)), this.width, this.height)) {
                    if (!GameScreen.instance.freeMode) {
                        if (this.target.buffType == 2) {
                            MenuScreen.achievements.unlock(15);
                        }
                        // Each enemy rolls separately: with a table chance of 0.3 the buff applies
                        // when the roll is at most 30.
                        if (GameUtil.randomInt(0, 100) <= (Game.magicStats[this.level][6][0] * 100)) {
                            this.target.applyBuff(5, this.duration);
                        }
                        // The aura row is buffType + 1 and is read after the buff call.
                        this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][0], 0);
                    } else if (this.target.getClass().equals(ShooterEnemy.class)) {
                        this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][0], 0);
                    }
                }
            }
        }
        if (this.firing) {
            this.activeAnim.advance(1, 1);
            // The pulse plays through once, then resets to its first frame for the next pulse.
            if (this.activeAnim.isLastFrame()) {
                this.firing = false;
                this.activeAnim.reset();
            }
        }

        if (this.timer == 0) {
            this.finished = true;
        }
    }

    /**
     * The idle circle is drawn every frame whether or not a pulse is showing.
     */
    @Override
    public final void renderOverlay(FontBatch g) {
        this.idleAnim.drawScaled(g, this.posX, this.posY, rangeScale, rangeScale);
    }
}
