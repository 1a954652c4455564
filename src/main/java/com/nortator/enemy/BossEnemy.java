/*
 * Runs the second boss through walking down its lane, a rest, and an expanding fire-ring cast,
 * then a death sequence with two arm animations. tick() drives the state and timers that
 * renderBars() reads to choose what to draw. A boss leaking past the bottom ends the level as a
 * defeat. update() runs the parent's update and then disposes the ring and arm animations that
 * this class created.
 */
package com.nortator.enemy;

import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.core.Engine;
import com.nortator.core.MenuScreen;
import com.nortator.game.actor.Actor;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import game.GameConfig;
import game.GameSettings;
import app.animation.Player;
import app.assets.SoundManager;
import app.assets.SoundPlayer;

/**
 * BOSS2 敌人：状态0=移动，状态-1=等待，状态1=炎环，状态2=死亡
 */
public final class BossEnemy extends Creature {

    private Player auraAnim;       // 状态1时绘制的炎环
    private Player leftArmAnim;
    private Player rightArmAnim;
    /**
     * Arm draw offsets from the body; the right arm starts far off at (-1000, -2000) until the
     * death sequence moves it in.
     */
    private int leftOffsetX, leftOffsetY;
    private int rightOffsetX, rightOffsetY;
    private int restTimer;                  // 状态-1的计时器
    private int idleTimer;                  // 状态0的计时器
    private float scale2;                      // 炎环的缩放值 1~2
    private Actor target;

    public BossEnemy(int category, int tileX, int score, float scale, Player animation) {
        super(tileX, scale);
        this.type = category;
        this.sprite = animation;
        this.scale = scale;
        this.level = score;
        this.x = Game.laneX[category];

        auraAnim = new Player(GameSettings.spriteDir + "huoquan", "BOSS2");
        leftArmAnim = new Player(GameSettings.spriteDir + "BOSS2_bz", "BOSS2");
        rightArmAnim = new Player(GameSettings.spriteDir + "BOSS2_bz", "BOSS2");

        leftOffsetX = -60;
        leftOffsetY = -90;
        rightOffsetX = -1000;
        rightOffsetY = -2000;
        scale2 = 1.0F;
    }

    @Override
    public final void update() {
        super.update();
        auraAnim.dispose();
        leftArmAnim.dispose();
        rightArmAnim.dispose();
    }

    @Override
    public final void tick() {
        super.tick();

        if (state == 0) {
            // 移动中
            if (debuffType != 5) {
                if (debuffType == 3) {
                    y += speed * 0.7F; // 移动速度70%
                } else {
                    y += (float) speed;
                }
            }
            // Leaking here loses the level: the screen state is set to 3, won is cleared and stars
            // are zeroed before the achievements and the defeat listener run.
            if (y > (float) GameConfig.designHeight) {
                dead = true;
                GameScreen.state = 3;
                SoundPlayer.playByName("shibai.mp3");
                SoundManager.stopAll();
                GameScreen.instance.won = false;
                Game.starsEarned = 0;
                WaveManager.leaks++;
                // 成就检测
                if (GameScreen.flags[0] && !GameScreen.flags[1] && !GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(21);
                } else if (!GameScreen.flags[0] && GameScreen.flags[1] && !GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(22);
                }
                if (!GameScreen.flags[0] && !GameScreen.flags[1] && GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(23);
                }
                // Tested from highest down, so only one of these unlocks: a score of 150 unlocks
                // 28 only.
                if (score >= 200) {
                    MenuScreen.achievements.unlock(29);
                } else if (score >= 100) {
                    MenuScreen.achievements.unlock(28);
                } else if (score >= 50) {
                    MenuScreen.achievements.unlock(27);
                }
                Engine.instance.listener.onDefeat();
            }

            // 碰撞检测：同轨道的炮塔被直接摧毁
            for (int i = 0; i < GameScreen.instance.towers.size(); i++) {
                // A tower is destroyed when it shares the lane and y is within half a cell above
                // its row edge, e.g. 200 < y < 240 for row 3 with cellSize 80; the break limits
                // this to one tower per tick.
                target = (Actor) GameScreen.instance.towers.get(i);
                if (target.column == type
                        && y < (float) (target.row * Game.cellSize)
                        && y > (float) (target.row * Game.cellSize - Game.cellSize / 2)) {
                    target.dead = true;
                    break;
                }
            }

            // 660帧后进入状态-1
            if (idleTimer < 660) {
                // The counter reaches 660 and switches on the next tick, so walking lasts 661
                // ticks; the rest below likewise lasts 61.
                idleTimer++;
            } else {
                idleTimer = 0;
                state = -1;
            }

        } else if (state == 1) {
            // The cast ends on the sprite's last frame: the boss goes back to walking, the ring
            // scale is reset and the screen's buff2Pending is raised.
            if (sprite.isLastFrame()) {
                state = 0;
                scale2 = 1.0F;
                GameScreen.instance.buff2Pending = true;
            } else if (sprite.getFrameIndex() > 8 && scale2 < 2.0F) {
                // 第8帧以后炎环逐渐放大
                scale2 += 0.1F;
                // At 0.1 per tick the ring reaches 2 about ten ticks after frame 8; the clamp
                // stops float overshoot past 2.
                if (scale2 > 2.0F) {
                    scale2 = 2.0F;
                }
            }

        } else if (state == 2) {
            // 死亡动画
            auraAnim.update();
            leftArmAnim.update();
            // The right arm only animates once its offset has been made positive, which happens at
            // the left arm's frame 5.
            if (rightOffsetX > 0) {
                rightArmAnim.update();
            }

            if (leftArmAnim.isLastFrame()) {
                leftOffsetX = -40;
                leftOffsetY = -20;
            } else if (leftArmAnim.getFrameIndex() == 5 && rightOffsetX != 40) {
                rightOffsetX = 50;
                rightOffsetY = -10;
            }

            if (rightArmAnim.isLastFrame()) {
                rightOffsetX = 40;
                rightOffsetY = -80;
            }

            // On the last death frame, gold spawns as a Particle and the exp value as a CoinDrop
            // flying to the coin button, then the weather animation restarts with 0.
            if (sprite.isLastFrame()) {
                if (goldReward > 0) {
                    GameScreen.instance.drops.add(new Particle(x, y, attackType, goldReward));
                }
                if (expReward > 0) {
                    GameScreen.instance.effects.add(new CoinDrop(x, y, expReward));
                }
                dead = true;
                GameScreen.instance.startWeatherAnimation(0);
            }

        } else if (state == -1) {
            // 等待60帧后进入状态1
            if (restTimer < 60) {
                restTimer++;
            } else {
                restTimer = 0;
                state = 1;
            }
        }

        // 主体动画（debuffType为5且非死亡状态时冻结）
        if (state == 2 || debuffType != 5) {
            // State -1..2 maps to 0..3, and each block of 12 in index adds 4 by integer division:
            // state 1 with index 13 gives 2 + 4 = 6.
            sprite.advance(state + 1 + index / 12 * 4, 1);
        }
    }

    @Override
    public final void renderBars(FontBatch batch) {
        // 阴影
        batch.drawAligned(GameScreen.instance.background, x, y, 3);
        // 闪红
        if (flashTicks > 0) {
            batch.setColor(1.0F, 0.25F, 0.25F, 1.0F);
        }

        // Uses the same frame test as tick(), so the ring shows only while growing; alpha 2 -
        // scale2 fades it from 1 at scale 1 to 0 at scale 2.
        if (state == 1 && sprite.getFrameIndex() > 8) {
            // 炎环
            batch.setColor(1.0F, 1.0F, 1.0F, 2.0F - scale2);
            auraAnim.drawScaled(batch, x, y, scale2, scale2);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        sprite.draw(batch, x, y);

        // 手臂（仅死亡状态）
        if (state == 2) {
            leftArmAnim.draw(batch, x + leftOffsetX, y + leftOffsetY);
            rightArmAnim.draw(batch, x + rightOffsetX, y + rightOffsetY);
        }

        // 恢复颜色
        if (flashTicks > 0) {
            flashTicks--;
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        if (getHealth() >= 0.0F) {
            // 血条底框
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            // The frame spans 80 units at 0.8 x-scale, centred by 0.8 times half the region width,
            // with y mirrored against designHeight.
            batch.draw(GameScreen.instance.border.region,
                    x - (float) (GameScreen.instance.border.region.k() / 2) * 0.8F,
                    GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F, 80.0F, 6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            // 血条填充
            healthRatio = getHealth() / maxHealth * 2.0F;
            // Doubled against max, the ratio splits the colour at half health: 75 of 100 gives 1.5
            // and colour (0.39, 0.78, 0), while 25 of 100 gives 0.5 and (0.78, 0.39, 0).
            if (healthRatio > 1.0F) {
                batch.setColor(0.78F * (2.0F - healthRatio), 0.78F, 0.0F, 1.0F);
            } else {
                batch.setColor(0.78F, 0.78F * healthRatio, 0.0F, 1.0F);
            }
            batch.draw(GameScreen.instance.border.region,
                    x - (float) (GameScreen.instance.border.region.k() / 2) * 0.8F,
                    GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F,
                    80.0F * getHealth() / maxHealth,
                    6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        super.renderBars(batch);
    }
}
