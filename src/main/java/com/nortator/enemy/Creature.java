/*
 * Holds an enemy's position, stats, health and status effects, and applies damage to it. The
 * constructor fills stats, rewards and speed from row index % 12 of Game's tables. takeDamage
 * scales each hit through the three multiplier tables and moves a creature whose health reaches
 * zero into stateAttack. applyBuff starts a buff (types 0-2) or a debuff (types 3-5) that tick
 * counts down, and addAttacker records marker nodes that tick expires and renderBars draws.
 * Subclasses supply sprite, level and position and call tick and renderBars each frame; update
 * frees the sprites and clears the attacker list.
 */
package com.nortator.enemy;

import app.animation.Player;
import app.assets.SoundPlayer;
import app.scene.SceneNode;
import app.text.FontBatch;
import app.text.ImageAsset;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.core.MenuScreen;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;

import java.util.ArrayList;

/**
 * Base class for monsters (enemies).
 */
public abstract class Creature {

    /** Damage multiplier [level][element] */
    public final static float[][] colorTable = {
            {1.0F, 0.2F, 1.5F}, {1.8F, 1.0F, 1.0F}, {1.0F, 1.2F, 0.2F},
            {0.2F, 1.0F, 1.8F}, {0.0F, 0.5F, 0.5F}, {1.0F, 0.0F, 1.0F}, {0.5F, 1.0F, 0.5F}
    };

    /** Damage multiplier [screenKind][element] */
    public final static float[][] buffColors = {
            {1.0F, 1.0F, 1.0F},
            {1.0F, 2.0F, 1.0F},
            {1.0F, 1.0F, 2.0F},
            {2.0F, 1.0F, 1.0F}
    };

    /** Damage multiplier [level][weatherType] */
    public final static float[][] tintTable = {
            {1.0F, 0.8F, 1.0F}, {1.0F, 1.0F, 1.0F}, {0.8F, 1.0F, 1.0F}, {1.0F, 1.0F, 0.8F},
            {1.0F, 1.0F, 0.8F}, {1.0F, 1.0F, 1.0F}, {1.0F, 1.0F, 1.0F}, {0.8F, 1.0F, 1.0F}
    };

    public final static float[][] auraTable = {
            {1.0F, 1.0F, 1.0F}, {1.0F, 1.5F, 1.0F}, {1.0F, 1.0F, 1.5F}, {1.5F, 1.0F, 1.0F}
    };

    public float x;
    public float y;
    public int level;
    public float scale;
    public float speed;
    public float maxHealth;
    /**
     * Changed only by takeDamage and tick, both of which clamp it at zero; it is read through
     * getHealth.
     */
    private float health;
    public int state;
    public int index;
    public int type;
    public float range;
    /**
     * Set by takeDamage to the posX of the last attacker node it scans; while it is 2, tick
     * regenerates health.
     */
    public int hitFlag;
    public float cooldown;
    public int goldReward;
    public int expReward;
    public int score;
    public Player sprite;
    public int tickCounter;
    public float healthRatio;
    public float barOffset;
    public boolean dead;

    /**
     * One status icon animation per buff or debuff type, indexed 0-5 by buffType and debuffType.
     */
    private Player[] buffs = new Player[6];
    public int attackType;
    public int buffType;
    public int debuffType;
    /**
     * Holds 0 while a type-5 debuff icon plays its first action and 1 once it has switched to
     * action 1; applyBuff resets it.
     */
    private int buffTimer = 0;
    private int buffTicks;
    private int debuffTicks;
    /**
     * SceneNode markers, at most one per player number held in posX, whose posY counts the ticks
     * until tick removes them.
     */
    public ArrayList attackers = new ArrayList();
    private SceneNode currentBuff;
    public final float maxScale;
    public final int stateIdle;
    public final int stateMove;
    public final int stateAttack;
    private final int stateLimit;
    /**
     * Frames left to draw tinted after a hit; takeDamage sets it to 4.
     */
    public int flashTicks;

    /**
     * @param rawIndex   1-based creature index
     * @param scaleParam multiplier for health, range and rewards
     */
    public Creature(int rawIndex, float scaleParam) {
        maxScale = 0.78F;
        stateIdle = 0;
        stateMove = 1;
        stateAttack = 2;
        state = 0; // stateIdle
        stateLimit = 4;
        // Stats rows repeat every 12 creatures: rawIndex 14 gives index 13, which reads row 1.
        index = rawIndex - 1;
        scale = scaleParam;

        // ── Stats table indexed by index % 12 ────────────────────────────────
        maxHealth = (Game.stats[index % 12][0]) * scaleParam;
        health = maxHealth;

        // Dividing by targetFps turns the table value into a per-tick step, so 120 at 60 fps moves
        // 2 units each tick; levels up to 10 read speedTable instead of stats column 1.
        if (Game.currentLevel <= 10) {
            speed = (float) Game.speedTable[index % 12] / (float) GameSettings.targetFps;
        } else {
            speed = (float) Game.stats[index % 12][1] / (float) GameSettings.targetFps;
        }

        range = (Game.stats[index % 12][2]) * scaleParam;
        cooldown = (float) Game.stats[index % 12][3];

        // ── Attack type (4 → random 0-2) ─────────────────────────────────────
        attackType = Game.stats[index % 12][5];
        if (attackType == 4) {
            attackType = GameUtil.randomInt(0, 2);
        } else {
            // Table values 1-3 shift down by one, so every attack type ends up in 0-2 like the
            // random case.
            attackType--;
        }

        // ── Rewards ───────────────────────────────────────────────────────────
        goldReward = GameUtil.randomInt(
                (int) ((Game.stats[index % 12][6]) * scaleParam),
                (int) ((Game.stats[index % 12][7]) * scaleParam));

        // Experience uses the scale capped at 2 while gold uses it uncapped: with scaleParam 3 and
        // experience stats 4 and 6, the range is 80 to 120.
        float expScale = scaleParam > 2.0F ? 2.0F : scaleParam;
        expReward = GameUtil.randomInt(
                (int) ((Game.stats[index % 12][8]) * expScale * 10.0F),
                (int) ((Game.stats[index % 12][9]) * expScale * 10.0F));

        // ── Initial buff/debuff state ─────────────────────────────────────────
        buffType = -1;
        buffTicks = 0;
        debuffType = -1;
        debuffTicks = 0;

        // ── Load buff icon Players ─────────────────────────────────────────────
        buffs[0] = new Player(GameSettings.spriteDir + "hanqi", "Buff");
        buffs[1] = new Player(GameSettings.spriteDir + "zhire", "Buff");
        buffs[2] = new Player(GameSettings.spriteDir + "jingluan", "Buff");
        buffs[3] = new Player(GameSettings.spriteDir + "mabi", "Buff");
        buffs[4] = new Player(GameSettings.spriteDir + "ranshao", "Buff");
        buffs[5] = new Player(GameSettings.spriteDir + "bingdong", "Buff");

        // Vertical distance from y to the health bar and the attacker icons.
        barOffset = Game.barOffsets[index % 12];
        flashTicks = 0;
    }

    /**
     * Releases the creature's resources: the sprite, all six icon animations and the attacker
     * list.
     */
    public void update() {
        sprite.dispose();
        for (int i = 0; i < buffs.length; i++) buffs[i].dispose();
        attackers.clear();
    }

    public final void takeDamage(float rawDamage, int element) {
        // The hit sound plays before the health check, so a hit on a creature already at zero
        // still sounds but changes nothing.
        SoundPlayer.playThrottled(13);
        if (health <= 0.0F) return;

        // Example: level 0, element 1, weather 0 and mapIndex 1 give 0.2 * 1.0 * 0.8, so a raw 100
        // deals 16.
        float dmg = colorTable[level][element] * rawDamage
                * buffColors[GameScreen.instance.weather][element]
                * tintTable[level][GameScreen.instance.mapIndex];

        // Each attacker node whose posX is 0 cuts the damage by a further 10%, compounding, so two
        // such nodes leave 0.81 of it.
        for (int i = 0; i < attackers.size(); i++) {
            hitFlag = ((SceneNode) attackers.get(i)).posX;
            if (hitFlag == 0) dmg *= 0.9F;
        }

        health -= dmg;
        // Reaching zero is the death path: the state becomes stateAttack, which Monster.tick turns
        // into reward drops, and the sprite switches to that state's action for the creature's
        // group of 12.
        if (health <= 0.0F) {
            state = stateAttack;
            health = 0.0F;
            SoundPlayer.playThrottled(0);
            sprite.setAction(state + (index / 12) * 3);
        }
        flashTicks = 4;
    }

    /**
     * Types 0-2 replace the current buff and types 3-5 the current debuff, so at most one of each
     * runs at a time; types 3-5 also unlock an achievement outside free mode. An effect lasts
     * duration + 1 ticks, because tick clears it only once its counter drops below zero.
     */
    public final void applyBuff(int buffType, int duration) {
        switch (buffType) {
            case 0: this.buffType = buffType; buffTicks = duration; break;
            case 1: this.buffType = buffType; buffTicks = duration; break;
            case 2: this.buffType = buffType; buffTicks = duration; break;
            case 3:
                if (!GameScreen.instance.freeMode) MenuScreen.achievements.unlock(12);
                debuffType = buffType; debuffTicks = duration; break;
            case 4:
                if (!GameScreen.instance.freeMode) MenuScreen.achievements.unlock(10);
                debuffType = buffType; debuffTicks = duration; break;
            case 5:
                if (!GameScreen.instance.freeMode) MenuScreen.achievements.unlock(11);
                debuffType = buffType; debuffTicks = duration; break;
            default: break;
        }
        buffTimer = 0;
        // Restarts the icon animation for the new type.
        buffs[buffType].reset();
    }

    public final void renderBuff(FontBatch painter) {
        if (buffType != -1) buffs[buffType].draw(painter, x, y);
    }

    /**
     * A repeated player number only refreshes that node's countdown, so each player keeps a single
     * marker.
     */
    public final void addAttacker(ImageAsset image, int playerNum, int initialPosY) {
        for (int i = 0; i < attackers.size(); i++) {
            if (playerNum == ((SceneNode) attackers.get(i)).posX) {
                ((SceneNode) attackers.get(i)).posY = initialPosY;
                return;
            }
        }
        attackers.add(new SceneNode(GameScreen.instance, image, playerNum, initialPosY));
    }

    public void tick() {
        int i;
        if (buffType != -1) {
            buffs[buffType].update();
            buffTicks--;
            if (buffTicks < 0) buffType = -1;
        }

        if (debuffType != -1) {
            // The type-5 icon plays its first action to the end, then switches to action 1 and
            // plays that to its last frame, where it holds.
            if (debuffType == 5) {
                if (buffTimer == 0) {
                    if (buffs[debuffType].isLastFrame()) {
                        buffTimer = 1;
                        buffs[debuffType].setAction(1);
                    } else {
                        buffs[debuffType].update();
                    }
                } else if (!buffs[debuffType].isLastFrame()) {
                    buffs[debuffType].update();
                }
            } else {
                buffs[debuffType].update();
            }

            debuffTicks--;
            // Burn takes 2 health at every remaining-tick count that is a multiple of 30, so a
            // 90-tick burn hits at 60, 30 and 0, costing 6 in total.
            if (debuffType == 4 && debuffTicks % 30 == 0 && health > 0.0F) {
                float fp = health - 2.0F;
                health = fp <= 0.0F ? 0.0F : fp;
                // A burn that ends the health takes the death path of takeDamage.
                if (health == 0.0F) { state = stateAttack; sprite.setAction(state + (index / 12) * 3); }
            }
            if (debuffTicks < 0) {
                debuffType = -1;
            }
        }

        // Dying clears both effects, so no status icon is drawn over the death animation.
        if (state == stateAttack) { buffType = -1; debuffType = -1; }

        i = 0;
        while (i < attackers.size()) {
            currentBuff = (SceneNode) attackers.get(i);
            SceneNode node = currentBuff;
            if (node.posY > 0) --node.posY; else node.hovered = true;
            // Health regains 6% of maxHealth whenever tickCounter % 60 is 20, capped at maxHealth,
            // so maxHealth 200 gains 12; tickCounter steps once per attacker per tick.
            if (hitFlag == 2) {
                if (tickCounter % 60 == 20) {
                    health += 0.06F * maxHealth;
                    if (health > maxHealth) health = maxHealth;
                }
                ++tickCounter;
            }
            // Stepping i back after the removal keeps the next node from being skipped.
            if (currentBuff.hovered) { attackers.remove(i); --i; }
            ++i;
        }
    }

    public void renderBars(FontBatch painter) {
        if (debuffType != -1) buffs[debuffType].draw(painter, x, y - 15.0F);

        for (int i = 0; i < attackers.size(); i++) {
            SceneNode node = (SceneNode) attackers.get(i);
            // Icons sit 20 units apart, starting 30 left of x, so the third icon is at x + 10.
            float iconX = x + (float) (i * 20) - 30.0F;
            float iconY = y - barOffset + 10.0F;
            painter.drawAligned(node.sprite, iconX, iconY, 3);
        }
    }

    public final float getHealth() {
        return health;
    }
}
