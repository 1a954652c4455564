package com.nortator.game.stage;

import app.text.FontBatch;
import com.nortator.enemy.Creature;

/**
 * Base class for all towers. Provides common tower properties and lifecycle methods.
 */
public abstract class Tower {
    /** Tower position, dimensions, and stats */
    public float posX;
    public float posY;
    /**
     * Subclasses treat posX and posY as the centre of a width by height area. Its left edge is
     * posX - width / 2.
     */
    public float width;
    public float height;
    /**
     * First index into statTable, so it must be within that table's length.
     */
    public int level;
    /** Damage dealt */
    public float damage;
    /** Current enemy target */
    public Creature target;
    /** Whether tower has completed its action */
    public boolean finished;
    /** Stat table [level][field][value] */
    public float[][][] statTable;

    /** Called when tower is removed/destroyed. Override for cleanup. */
    public void release() {
    }

    /** Draws the tower. Override for custom rendering. */
    public void render(FontBatch g) {
    }

    /** Updates tower state. Override for custom update logic. */
    public void update() {
    }

    /** Draws a second tower layer. Override for custom rendering. */
    public void renderOverlay(FontBatch g) {
    }
}
