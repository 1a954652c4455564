/*
 * Casts a single lightning strike. The body animation plays, and once it reaches strikeFrame the
 * bolt animation plays, a growing flash starts and the area is hit once. Damage falls off with
 * distance from the centre. finished is set when the flash scale passes 1.8, about 18 updates
 * after the strike. render draws the body and bolt, and renderOverlay draws the fading flash.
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

public final class ThunderSkill extends Tower {
    private int buffDuration;
    private int strikeFrame;
    private boolean flashing;
    private boolean buffed;
    private boolean strikePending;
    public float ringScale;
    public Player bodySprite;
    public Player flashSprite;
    public Player boltSprite;

    public ThunderSkill(float x, float y, int lvl) {
        this.statTable = Game.thunderStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.width = this.statTable[lvl][2][0];
        this.height = this.statTable[lvl][2][1];
        this.damage = (int) this.statTable[lvl][0][0];
        this.buffDuration = (int) (this.statTable[lvl][3][0] * 30.0f);
        // The buff roll is made once here, so every enemy hit shares its outcome.
        if (this.statTable[lvl][4][0] * 100.0f > GameUtil.randomInt(0, 100)) {
            this.buffed = true;
        }
        this.ringScale = 0.2f;
        this.bodySprite = new Player(String.valueOf(GameSettings.spriteDir) + "jineng8", "jineng8");
        this.flashSprite = new Player(String.valueOf(GameSettings.spriteDir) + "leiquan", "leiquan");
        this.boltSprite = new Player(String.valueOf(GameSettings.spriteDir) + "leiquan", "leiquan");
        this.strikeFrame = 5;
        // strikePending limits the area damage to a single update, even though the bolt branch
        // runs for several.
        this.strikePending = true;
        SoundPlayer.playThrottled(7);
    }

    @Override
    public final void release() {
        this.bodySprite.dispose();
        this.flashSprite.dispose();
        this.boltSprite.dispose();
    }

    @Override
    public final void render(FontBatch gc) {
        if (!this.bodySprite.isLastFrame()) {
            this.bodySprite.draw(gc, this.posX, this.posY);
        }
        if (!this.boltSprite.isLastFrame() && this.bodySprite.getFrameIndex() >= this.strikeFrame) {
            this.boltSprite.draw(gc, this.posX, this.posY);
        }
    }

    @Override
    public final void update() {
        if (!this.bodySprite.isLastFrame()) {
            this.bodySprite.update();
        }
        if (!this.boltSprite.isLastFrame() && this.bodySprite.getFrameIndex() >= this.strikeFrame) {
            this.boltSprite.advance(1, 1);
            this.flashing = true;
            if (this.strikePending) {
                SoundPlayer.playThrottled(8);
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
                        float hit = this.damage * Creature.auraTable[this.target.buffType + 1][2];
                        // damage falls off in five rings from the centre outwards
                        for (int j = 0; j < 5; ++j) {
                            // Ring j is a box (j+1)/5 of the full size around the centre. The
                            // first ring that holds the enemy sets the multiplier, from 1.0 in the
                            // innermost down to 0.2 in the outermost. Ring 4 equals the outer box
                            // already passed, so one ring always matches.
                            if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width * (j + 1) / 5.0f / 2.0f, this.posY - this.height * (j + 1) / 5.0f / 2.0f, this.width * (j + 1) / 5.0f, this.height * (j + 1) / 5.0f)) continue;
                            // The product is truncated to an int, so a hit of 100 in the outermost
                            // ring becomes 20 and a hit of 37 in ring 1 becomes 29.
                            hit = (int) (hit * (5 - j) * 0.2f);
                            break;
                        }
                        this.target.takeDamage(hit, 2);
                        continue;
                    }
                    // In free mode only exact ShooterEnemy instances are hit, with the same
                    // falloff but no buff or achievement.
                    if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
                    float hit = this.damage * Creature.auraTable[this.target.buffType + 1][2];
                    for (int j = 0; j < 5; ++j) {
                        if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width * (j + 1) / 5.0f / 2.0f, this.posY - this.height * (j + 1) / 5.0f / 2.0f, this.width * (j + 1) / 5.0f, this.height * (j + 1) / 5.0f)) continue;
                        hit = (int) (hit * (5 - j) * 0.2f);
                        break;
                    }
                    this.target.takeDamage(hit, 2);
                }
                this.strikePending = false;
            }
        }
        if (this.flashing) {
            this.flashSprite.advance(0, 1);
            // Starting at 0.2 and adding 0.09 per update, the scale passes 1.8 after 18 updates,
            // and the overlay alpha 1 - scale/1.8 falls toward zero along the way.
            this.ringScale += 0.09f;
            if (this.ringScale > 1.8f) {
                this.flashing = false;
                this.finished = true;
            }
        }
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
        if (this.flashing) {
            gc.setColor(1.0f,1.0f,1.0f,1.0f - this.ringScale / 1.8f);
            this.flashSprite.drawScaled(gc, this.posX, this.posY, this.ringScale, this.ringScale);
            gc.setColor(1.0f,1.0f,1.0f,1.0f);
        }
    }
}
