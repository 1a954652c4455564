/*
 * Drops a volley of ThunderBolt strikes around a point and damages the area as bolts complete. The
 * constructor creates 3 to 6 bolts by level, with random offsets and staggered delays. update
 * counts each delay down, plays bolts whose delay has gone negative, and removes and disposes
 * those that finish. Area damage is dealt when the remaining count drops to 3 and again when it
 * reaches zero, which also sets finished.
 */
package com.nortator.game.stage;

import app.assets.SoundPlayer;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.enemy.Creature;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.screen.GameScreen;
import app.text.FontBatch;
import java.util.Vector;

public final class ThunderRingSkill extends Tower {
    private Vector bolts;
    private ThunderBolt currentBolt;
    private int buffDuration;
    private int boltCount;
    private boolean buffed;

    public ThunderRingSkill(float x, float y, int lvl) {
        this.bolts = new Vector();
        this.statTable = Game.thunderRingStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.width = this.statTable[lvl][2][0];
        this.height = this.statTable[lvl][2][1];
        this.damage = (int) this.statTable[lvl][0][0];
        this.buffDuration = (int) (this.statTable[lvl][3][0] * 30.0f);
        if (lvl == 0) {
            this.boltCount = 3;
        } else if (lvl == 1) {
            this.boltCount = 4;
        } else if (lvl == 2) {
            this.boltCount = 5;
        } else if (lvl == 3) {
            this.boltCount = 6;
        }
        // The buff roll is made once, so all hits from this skill share its outcome.
        if (this.statTable[lvl][4][0] * 100.0f > GameUtil.randomInt(0, 100)) {
            this.buffed = true;
        }
        for (int i = 0; i < this.boltCount; ++i) {
            this.currentBolt = new ThunderBolt(this, GameUtil.randomInt(-30, 30) + x, GameUtil.randomInt(-30, 30) + y);
            // Bolt i waits between i*15 and i*15+15 updates, so with four bolts the last one waits
            // about 45 to 60.
            this.currentBolt.delay = GameUtil.randomInt(i * 15, i * 15 + 15);
            this.bolts.add(this.currentBolt);
        }
        SoundPlayer.playThrottled(7);
    }

    /**
     * Hits each enemy in the box centred on the ring's position. Outside free mode it may apply
     * buff 2 and deals damage type 2 scaled by the aura table. In free mode only exact
     * ShooterEnemy instances take damage.
     */
    private void hitEnemies() {
        SoundPlayer.playThrottled(8);
        for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
            this.target = (Creature) GameScreen.instance.enemies.get(i);
            if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width / 2.0f, this.posY - this.height / 2.0f, this.width, this.height)) continue;
            if (!GameScreen.instance.freeMode) {
                if (this.buffed) {
                    this.target.applyBuff(2, this.buffDuration);
                }
                this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][2], 2);
                continue;
            }
            if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
            this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][2], 2);
        }
    }

    @Override
    public final void release() {
        // Bolts removed in update were disposed there, so this disposes only the bolts still held.
        for (int i = 0; i < this.bolts.size(); ++i) {
            this.currentBolt = (ThunderBolt) this.bolts.get(i);
            this.currentBolt.bodySprite.dispose();
            this.currentBolt.flashSprite.dispose();
            this.currentBolt.boltSprite.dispose();
        }
        this.bolts.clear();
    }

    @Override
    public final void render(FontBatch gc) {
        for (int i = 0; i < this.bolts.size(); ++i) {
            this.currentBolt = (ThunderBolt) this.bolts.get(i);
            // Bolts with delay zero or above have not started and are not drawn.
            if (this.currentBolt.delay >= 0) continue;
            this.currentBolt.drawBolt(gc);
        }
    }

    @Override
    public final void update() {
        for (int i = 0; i < this.bolts.size(); ++i) {
            this.currentBolt = (ThunderBolt) this.bolts.get(i);
            ThunderBolt thunderBolt = this.currentBolt;
            // The decrement comes before the check, so a bolt with delay 0 starts on this same
            // update.
            --thunderBolt.delay;
            if (this.currentBolt.delay >= 0) continue;
            this.currentBolt.updateBolt();
            if (!this.currentBolt.finished) continue;
            this.bolts.remove(i);
            this.currentBolt.bodySprite.dispose();
            this.currentBolt.flashSprite.dispose();
            this.currentBolt.boltSprite.dispose();
            // Stepping the index back keeps the element that slid into slot i from being skipped.
            --i;
            if (this.bolts.size() == 0) {
                this.finished = true;
                this.hitEnemies();
                continue;
            }
            // The mid-volley hit fires when three bolts remain. Level 0 starts with three, so its
            // first removal goes straight to two and only the final hit happens.
            if (this.bolts.size() != 3) continue;
            this.hitEnemies();
        }
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
        for (int i = 0; i < this.bolts.size(); ++i) {
            this.currentBolt = (ThunderBolt) this.bolts.get(i);
            if (this.currentBolt.delay >= 0) continue;
            this.currentBolt.drawFlash(gc);
        }
    }
}
