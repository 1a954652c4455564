/*
 * Walks an enemy down its lane until a tower in that lane comes within range. Then, each time its
 * attack animation finishes, it launches a Bullet that falls onto that tower. The bullets live in
 * this class's list: tick() updates them and drops finished ones, renderBars() draws them after
 * the health bar, and update() releases and clears them all. The target field is package-visible
 * because each Bullet reads it to find where to hit.
 */
package com.nortator.enemy;

import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.game.actor.Actor;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import game.GameConfig;
import app.animation.Player;
import java.util.ArrayList;

/**
 * 导弹型敌人：可以远程攻击
 * 状态0=移动，状态1=发射导弹，状态2=死亡
 */
public final class MissileEnemy extends Creature {

    /**
     * Holds Bullet instances; a bullet whose done flag is set is removed on the following tick.
     */
    private ArrayList bullets;  // 管理所有飞行中的导弹实例
    private Bullet currentBullet;
    Actor target;

    public MissileEnemy(int category, int tileX, int score, float scale, Player animation) {
        super(tileX, scale);
        this.bullets = new ArrayList();
        this.type = category;
        this.sprite = animation;
        this.level = score;
        this.x = Game.laneX[category];
    }

    @Override
    public final void update() {
        super.update();
        // 清理残留导弹
        for (int i = 0; i < bullets.size(); i++) {
            currentBullet = (Bullet) bullets.get(i);
            currentBullet.release();
        }
        bullets.clear();
    }

    @Override
    public final void tick() {
        super.tick();

        if (state == 0) {
            // 移动中
            if (debuffType != 5) {
                if (debuffType == 3) {
                    y += speed * 0.7F;
                } else {
                    y += (float) speed;
                }
            }

            // Passing the bottom only counts a leak and removes this enemy; the level carries on.
            if (y > (float) GameConfig.designHeight) {
                dead = true;
                WaveManager.leaks++;
            }

            // 碰撞检测：找到同轨道的炮塔，进入攻击
            for (int i = 0; i < GameScreen.instance.towers.size(); i++) {
                // The window scales with cooldown: with cellSize 80, row 3 and cooldown 2, the
                // enemy stops when 160 < y < 240. Every iteration overwrites target, so only the
                // break leaves it on the matched tower.
                target = (Actor) GameScreen.instance.towers.get(i);
                if (target.column == type
                        && y < (float) (target.row * Game.cellSize)
                        && y > (float) (target.row * Game.cellSize - Game.cellSize / 2 * cooldown)) {
                    state = 1;
                    break;
                }
            }

        } else if (state == 1) {
            // 发射导弹
            if (target != null) {
                // A dead target sends the enemy back to walking; otherwise a new bullet is
                // launched from the current position on each tick that the attack animation
                // reports finished.
                if (target.health <= 0.0F) {
                    state = 0; // 目标已死
                } else if (sprite.isFinished()) {
                    // 动画完成时向目标发射导弹
                    bullets.add(new Bullet(this, x, y));
                }
            } else {
                state = 0;
            }
        } else if (state == 2) {
            // 死亡动画
            if (sprite.isLastFrame()) {
                // Rewards spawn only on the last death frame, and then the enemy is flagged dead.
                if (goldReward > 0) {
                    GameScreen.instance.drops.add(new Particle(x, y, attackType, goldReward));
                }
                if (expReward > 0) {
                    GameScreen.instance.effects.add(new CoinDrop(x, y, expReward));
                }
                dead = true;
            }
        }

        // 推进主体动画
        if (state == 2 || debuffType != 5) {
            // The animation index is state plus 3 per block of 12 in index, e.g. state 1 with
            // index 15 gives 1 + 3 = 4.
            sprite.advance(state + index / 12 * 3, 1);
        }

        // 更新所有飞行中的导弹
        for (int i = 0; i < bullets.size(); i++) {
            currentBullet = (Bullet) bullets.get(i);
            if (currentBullet.done) {
                // Decrementing i after removal keeps the next bullet from being skipped.
                bullets.remove(i);
                i--;
            } else {
                currentBullet.update();
            }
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
        sprite.drawScaled(batch, x, y, 1.0F, 1.0F);
        if (flashTicks > 0) {
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            flashTicks--;
        }

        if (getHealth() >= 0.0F) {
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            batch.draw(GameScreen.instance.border.region,
                    x - (float)(GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F, 80.0F, 6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            healthRatio = getHealth() / maxHealth * 2.0F;
            if (healthRatio > 1.0F) {
                batch.setColor(0.78F * (2.0F - healthRatio), 0.78F, 0.0F, 1.0F);
            } else {
                batch.setColor(0.78F, healthRatio * 0.78F, 0.0F, 1.0F);
            }
            batch.draw(GameScreen.instance.border.region,
                    x - (float)(GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F,
                    80.0F * getHealth() / maxHealth,
                    6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // 绘制飞行中的导弹
        for (int i = 0; i < bullets.size(); i++) {
            currentBullet = (Bullet) bullets.get(i);
            currentBullet.draw(batch);
        }

        super.renderBars(batch);
    }
}
