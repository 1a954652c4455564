/*
 * Walks an enemy down its lane and, once a tower in that lane comes within range, damages it
 * directly each time its attack animation finishes. It returns to walking when the target dies.
 * tick() runs the move/attack/death state machine, and renderBars() draws the body and a
 * two-colour health bar. The category passed in sets both the lane x position and the type
 * compared with tower columns.
 */
package com.nortator.enemy;

import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.game.actor.Actor;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import game.GameConfig;
import app.animation.Player;
import app.scene.SceneNode;

/**
 * 攻击炮塔的敌人：状态0=移动，状态1=攻击，状态2=死亡
 */
public class ShooterEnemy extends Creature {

    private Actor target;  // 当前攻击目标

    public ShooterEnemy(int category, int tileX, int score, float scale, Player animation) {
        super(tileX, scale);
        this.type = category;
        this.sprite = animation;
        this.level = score;
        this.x = (float) Game.laneX[category];
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final void tick() {
        super.tick();

        if (state == 0) {
            // 移动中
            if (debuffType != 5) {
                if (debuffType == 3) { // 3=减速
                    // With speed 2 the slowed step is 1.4 px per tick; debuff 5 skips movement
                    // entirely.
                    y += speed * 0.7F;
                } else {
                    y += (float) speed;
                }
            }

            // Falling past the bottom just removes the enemy and counts a leak.
            if (y > (float) GameConfig.designHeight) {
                dead = true;
                WaveManager.leaks++;
            }

            // 碰撞检测：找到同轨道的炮塔，进入攻击
            for (int i = 0; i < GameScreen.instance.towers.size(); i++) {
                // The range window is cellSize / 2 * cooldown above the tower row: for cellSize
                // 80, row 3 and cooldown 1 that is 200 < y < 240. target is overwritten every
                // iteration, so only the break keeps it on the matched tower.
                target = (Actor) GameScreen.instance.towers.get(i);
                if (target.column == type
                        && y < (float) (target.row * Game.cellSize)
                        && y > (float) (target.row * Game.cellSize - Game.cellSize / 2 * cooldown)) {
                    state = 1;
                    break;
                }
            }

        } else if (state == 1) {
            // 攻击中
            if (target != null) {
                if (target.health <= 0.0F) {
                    state = 0; // 目标已死，恢复移动
                } else if (sprite.isFinished()) {
                    // One hit of range, plus one more for each attacker whose posX is 1: with two
                    // such attackers a finished animation deals 3 × range.
                    target.takeDamage(range);
                    // 每个 posX 为1的攻击者再造成一次伤害
                    for (int i = 0; i < attackers.size(); i++) {
                        hitFlag = ((SceneNode) attackers.get(i)).posX;
                        if (hitFlag == 1) {
                            target.takeDamage(range);
                        }
                    }
                }
            } else {
                state = 0; // 目标无效，恢复移动
            }

        } else if (state == 2) {
            // 死亡动画
            if (sprite.isLastFrame()) {
                if (goldReward > 0) {
                    GameScreen.instance.drops.add(new Particle(x, y, attackType, goldReward));
                }
                if (expReward > 0) {
                    GameScreen.instance.effects.add(new CoinDrop(x, y, expReward));
                }
                dead = true;
            }
        }

        // 推进动画（debuffType为5且非死亡状态时冻结）
        if (state == 2 || debuffType != 5) {
            // The animation index is state plus 3 per block of 12 in index: state 0 with index 24
            // selects 0 + 6 = 6.
            sprite.advance(state + index / 12 * 3, 1);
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
        // 恢复颜色
        if (flashTicks > 0) {
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            // The tint counter is consumed by drawing, so each render call shortens the flash by
            // one.
            flashTicks--;
        }
        if (getHealth() >= 0.0F) {
            // 血条底框
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            batch.draw(GameScreen.instance.border.region,
                    x - (float)(GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F, 80.0F, 6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            // 血条填充
            healthRatio = getHealth() / maxHealth * 2.0F;
            // Health is doubled against max, so the colour splits at half: at 75% red is 0.39 with
            // green 0.78, and at 25% red is 0.78 with green 0.39.
            if (healthRatio > 1.0F) {
                batch.setColor(0.78F * (2.0F - healthRatio), 0.78F, 0.0F, 1.0F);
            } else {
                batch.setColor(0.78F, healthRatio * 0.78F, 0.0F, 1.0F);
            }
            // Fill width is 80 * health / max, e.g. 20 units at 25% health.
            batch.draw(GameScreen.instance.border.region,
                    x - (float)(GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F,
                    80.0F * getHealth() / maxHealth,
                    6.0F, 0.8F, 1.0F, 0.0F, true);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        super.renderBars(batch);
    }
}
