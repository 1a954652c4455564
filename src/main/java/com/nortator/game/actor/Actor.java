/*
 * The base for things on the battle grid that have a cell, health and a dead flag. takeDamage
 * plays sound 14 through the throttled player, subtracts the damage and flags death at zero or
 * below.
 */
package com.nortator.game.actor;

import app.assets.SoundPlayer;

/**
 * What the monsters attack on the battle grid. They find it by column (their lane) and row, hurt
 * it with takeDamage, and a boss that walks into it sets dead. The battle screen then takes it off
 * the grid.
 */
public abstract class Actor {
    public int column;
    public int row;
    public float health;
    public boolean dead;

    /**
     * Health can go below zero; the first hit that takes it to zero or less sets dead.
     */
    public void takeDamage(float damage) {
        SoundPlayer.playThrottled(14);
        // Negative damage raises health, and dead is never cleared here once it is set.
        health -= damage;
        if (health <= 0.0F) {
            dead = true;
        }
    }
}
