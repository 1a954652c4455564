/*
 * Runs an area attack in three phases driven by update. First the glow fades in over about 20
 * updates. Then four arrow animations play at their own offsets and start delays, each advanced
 * until it has reported finished three times. Once the last arrow reaches its third finish, the
 * glow fades out, and hitEnemies deals the damage during that fade-out. finished is set when the
 * fade reaches zero. render shows arrows only at full fade, while renderOverlay draws the glow
 * using the current fade as alpha.
 */
package com.nortator.game.stage;

import app.animation.Player;
import app.assets.SoundPlayer;
import app.text.FontBatch;
import app.text.ImageAsset;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.core.MenuScreen;
import com.nortator.enemy.Creature;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;

public final class MultiArrowSkill extends Tower {
    private Player[] arrows;
    private int[] offsetX;
    private int[] offsetY;
    private int[] hitCount;
    private int[] startDelay;
    private int slowDuration;
    private int tickCounter;
    private float fade;
    private boolean slows;
    private boolean fadingOut;
    private ImageAsset glow;

    public MultiArrowSkill(float x, float y, int lvl) {
        // These are parallel arrays indexed by arrow: arrow i starts once tickCounter exceeds
        // startDelay[i] and is drawn at the position plus offsetX[i], offsetY[i].
        this.startDelay = new int[]{0, 10, 30, 40};
        this.offsetX = new int[]{-50, -80, 0, 80};
        this.offsetY = new int[]{-40, 20, 0, -20};
        this.hitCount = new int[4];
        this.statTable = Game.multiArrowStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.width = this.statTable[lvl][2][0];
        this.height = this.statTable[lvl][2][1];
        this.damage = (int) this.statTable[lvl][0][0];
        this.slowDuration = (int) (this.statTable[lvl][3][0] * 30.0f);
        // The slow roll is made once here, so every hit from this skill either slows or does not.
        if (this.statTable[lvl][4][0] * 100.0f > GameUtil.randomInt(0, 100)) {
            this.slows = true;
        }
        this.arrows = new Player[4];
        for (int i = 0; i < this.arrows.length; ++i) {
            this.arrows[i] = new Player(String.valueOf(GameSettings.spriteDir) + "jineng6_2", "jineng6_2");
        }
        String packDir = GameSettings.packDir;
        this.glow = GameUtil.loadTexture("liefeng", "jineng6_2");
    }

    /**
     * Strikes each enemy in the width-by-height box centred on the position. Outside free mode it
     * may slow the enemy and deals damage type 1 scaled by the aura table. In free mode only exact
     * ShooterEnemy instances take damage.
     */
    private void hitEnemies() {
        SoundPlayer.playThrottled(9);
        for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
            this.target = (Creature) GameScreen.instance.enemies.get(i);
            if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - this.width / 2.0f, this.posY - this.height / 2.0f, this.width, this.height)) continue;
            if (!GameScreen.instance.freeMode) {
                if (this.target.buffType == 0) {
                    MenuScreen.achievements.unlock(13);
                }
                if (this.slows) {
                    this.target.applyBuff(1, this.slowDuration);
                }
                this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
                continue;
            }
            if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
            this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
        }
    }

    @Override
    public final void release() {
        for (int i = 0; i < this.arrows.length; ++i) {
            this.arrows[i].dispose();
        }
        this.arrows = null;
        this.glow.release();
    }

    @Override
    public final void render(FontBatch gc) {
        // The exact comparison works because update clamps fade to 1.0, so no arrows are drawn
        // during fade-in or fade-out.
        if (this.fade == 1.0f) {
            for (int i = 0; i < this.arrows.length; ++i) {
                if (this.hitCount[i] >= 3 || this.tickCounter <= this.startDelay[i]) continue;
                this.arrows[i].draw(gc, this.posX + this.offsetX[i], this.posY + this.offsetY[i]);
            }
        }
    }

    @Override
    public final void update() {
        if (this.fadingOut) {
            if (this.fade >= 0.0f) {
                this.fade -= 0.05f;
                // Levels 0 and 1 hit twice, at the step near 0.5 and at zero, while higher levels
                // hit once at zero.
                if (this.level < 2) {
                    if (this.fade <= 0.0f) {
                        this.fade = 0.0f;
                        this.finished = true;
                        this.hitEnemies();
                    } else if (Math.abs(this.fade - 0.5f) < 0.025f) {
                        this.hitEnemies();
                    }
                } else if (this.fade <= 0.0f) {
                    this.fade = 0.0f;
                    this.finished = true;
                    this.hitEnemies();
                }
            }
        } else if (this.fade < 1.0f) {
            this.fade += 0.05f;
            if (this.fade > 1.0f) {
                this.fade = 1.0f;
            }
        } else {
            // tickCounter only counts updates at full fade, so start delays are measured from the
            // end of the fade-in.
            ++this.tickCounter;
            for (int i = 0; i < this.arrows.length; ++i) {
                if (this.hitCount[i] >= 3 || this.tickCounter <= this.startDelay[i]) continue;
                this.arrows[i].advance(0, 1);
                if (!this.arrows[i].isFinished()) continue;
                ++this.hitCount[i];
                // Only the last arrow's third finish starts the fade-out; the code does not wait
                // for the other arrows.
                if (i != this.arrows.length - 1 || this.hitCount[i] < 3) continue;
                this.fadingOut = true;
            }
        }
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
        gc.setColor(1.0f,1.0f,1.0f,this.fade);
        gc.drawAligned(this.glow, this.posX, this.posY, 3);
        gc.setColor(1.0f,1.0f,1.0f,1.0f);
    }
}
