/*
 * Drives one enemy through a cycle of states. In stateIdle it walks down its lane, breaks the
 * towers it passes, and ends the game as a defeat once it passes designHeight. After 450 idle
 * ticks it waits 60 ticks in state -1, then plays the stateMove animation once before returning to
 * stateIdle and flagging a pending buff. When Creature.takeDamage puts it in stateAttack, the end
 * of that animation drops gold and experience and marks it dead. renderBars draws the monster with
 * a hit flash and a health bar, then Creature's icons.
 */
package com.nortator.enemy;

import app.animation.Player;
import app.assets.SoundManager;
import app.assets.SoundPlayer;
import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.core.Engine;
import com.nortator.core.MenuScreen;
import com.nortator.game.actor.Actor;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import game.GameConfig;

/**
 * Monster of varying kind.
 * Extends {@link Creature} — inherits combat, movement and buff systems.
 */
public final class Monster extends Creature {

    private int spawnTimer;  // ticks spent in the idle state
    /**
     * Scratch reference used while scanning towers.
     */
    private Actor targetWave;

    /**
     * Construct a monster.
     *
     * @param spriteId   index into the x position table
     * @param rawIndex   1-based creature index
     * @param targetId   level used by the damage tables
     * @param scaleParam multiplier for health, range and rewards
     * @param anim       animated sprite
     */
    public Monster(int spriteId, int rawIndex, int targetId, float scaleParam, Player anim) {
        super(rawIndex, scaleParam);
        type = spriteId;
        sprite = anim;

        scale = scaleParam;
        level = targetId;
        // spriteId also becomes type, the lane that each tower's column is compared with.
        x = Game.laneX[spriteId];
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final void tick() {
        super.tick();
        if (state == stateIdle) {
            // A type-5 debuff stops movement and a type-3 debuff slows it to 70%.
            if (debuffType != 5) {
                if (debuffType == 3) {
                    y += speed * 0.7F;
                } else {
                    y += speed;
                }
            }

            // Check if monster has reached the goal
            if (y > GameConfig.designHeight) {
                // Passing designHeight loses the game: GameScreen enters state 3, sounds stop, no
                // stars are earned, a leak is counted and the platform listener is told.
                dead = true;
                SoundPlayer.playByName("shibai.mp3");
                GameScreen.state = 3;
                SoundManager.stopAll();
                Game.starsEarned = 0;
                GameScreen.instance.won = false;
                WaveManager.leaks++;

                // Achievements 21-23 go to a defeat where exactly one of the three flags is set.
                if (GameScreen.flags[0] && !GameScreen.flags[1] && !GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(21);
                } else if (!GameScreen.flags[0] && GameScreen.flags[1] && !GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(22);
                }

                if (!GameScreen.flags[0] && !GameScreen.flags[1] && GameScreen.flags[2]) {
                    MenuScreen.achievements.unlock(23);
                }

                // The score is the sum of the three collected element counts; only the highest
                // threshold reached unlocks, so a score of 120 unlocks 28 alone.
                score = GameScreen.instance.elements[0] + GameScreen.instance.elements[1]
                        + GameScreen.instance.elements[2];
                if (score >= 200) {
                    MenuScreen.achievements.unlock(29);
                } else if (score >= 100) {
                    MenuScreen.achievements.unlock(28);
                } else if (score >= 50) {
                    MenuScreen.achievements.unlock(27);
                }

                Engine.instance.listener.onDefeat();
            }

            // Mark the first tower in this lane whose row the monster is in
            for (int i = 0; i < GameScreen.instance.towers.size(); i++) {
                targetWave = (Actor) GameScreen.instance.towers.get(i);
                // A tower is hit when it shares the lane and y lies in the half cell above its
                // row's boundary; with cellSize 80 and row 3 that is y between 200 and 240. Only
                // the first match counts each tick.
                if (targetWave.column == type
                        && y < (float)(targetWave.row * Game.cellSize)
                        && y > (float)(targetWave.row * Game.cellSize - Game.cellSize / 2)) {
                    targetWave.dead = true;
                    break;
                }
            }

            // Leave the idle state after 450 ticks
            if (spawnTimer < 450) {
                ++spawnTimer;
            } else {
                spawnTimer = 0;
                // State -1 is a 60-tick pause, handled below, that leads to stateMove.
                state = -1;
            }
        } else if (state == stateMove) {
            // Once the stateMove animation ends the monster walks again; level 4 flags
            // buff3Pending and every other level flags buff1Pending.
            if (sprite.isLastFrame()) {
                state = 0;
                if (level == 4) {
                    GameScreen.instance.buff3Pending = true;
                } else {
                    GameScreen.instance.buff1Pending = true;
                }
            }
        } else if (state == stateAttack) {
            if (sprite.isLastFrame()) {
                // A Particle carries the gold to the counter chosen by attackType, and a CoinDrop
                // carries the experience.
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
            if (waveTimer < 60) {
                ++waveTimer;
            } else {
                waveTimer = 0;
                state = 1; // stateMove
            }
        }
        // A type-5 debuff freezes the animation unless the monster is dying. The action is state +
        // 1 + 4 per group of 12, so index 13 in stateIdle plays action 5.
        if (state == stateAttack || debuffType != 5) {
            sprite.advance(state + 1 + (index / 12) * 4, 1);
        }
    }

    /**
     * Ticks spent in state -1.
     */
    private int waveTimer;

    @Override
    public final void renderBars(FontBatch painter) {
        painter.drawAligned(GameScreen.instance.background, x, y, 3);

        // Draws the sprite red while flashTicks lasts, using up one tick per frame.
        if (flashTicks > 0) {
            painter.setColor(1.0F, 0.25F, 0.25F, 1.0F);
        }
        sprite.draw(painter, x, y);
        if (flashTicks > 0) {
            --flashTicks;
            painter.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        if (getHealth() >= 0.0F) {
            painter.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            painter.draw(GameScreen.instance.border.region,
                    x - (float) (GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F, 80.0F, 6.0F, 0.8F, 1.0F, 0.0F, true);
            painter.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            // The ratio runs from 0 to 2, fading the bar from green at full health to yellow at
            // half and red at zero; 30 of 100 gives 0.6, drawn with green 0.468.
            healthRatio = getHealth() / maxHealth * 2.0F;
            if (healthRatio > 1.0F) {
                painter.setColor((2.0F - healthRatio) * 0.78F, 0.78F, 0.0F, 1.0F);
            } else {
                painter.setColor(0.78F, healthRatio * 0.78F, 0.0F, 1.0F);
            }
            painter.draw(GameScreen.instance.border.region,
                    x - (float) (GameScreen.instance.border.region.k() / 2) * 0.8F,
                    (float) GameConfig.designHeight - (y - barOffset),
                    0.0F, 0.0F, 80.0F * getHealth() / maxHealth, 6.0F, 0.8F, 1.0F, 0.0F, true);
            painter.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        super.renderBars(painter);
    }
}
