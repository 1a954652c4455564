package com.nortator.game.enemy;

import app.animation.Player;
import app.text.FontBatch;
import com.nortator.enemy.Creature;

/**
 * Base class for projectiles that fly toward a creature and hit it.
 */
public abstract class Projectile {

    public int kind;
    public float damage;
    public float x;
    public float y;
    public Player sprite;
    public Creature target;
    /**
     * This is pixels per update, subtracted from y, so projectiles always travel upward.
     */
    public float speed = 16.0F;
    public int age = 0;
    /**
     * Set by update once the target is hit or y drops below zero.
     */
    public boolean finished;

    public abstract void update();

    public abstract void render(FontBatch painter);

    public abstract void dispose();
}
