package com.nortator.game.stage;

import app.animation.Player;

/**
 * Single orb entity.
 */
public final class Orb {
    /** Draw position */
    float x, y;
    /** Ticks before the orb starts playing */
    int cooldown;
    /** Orb animation */
    Player anim;
    /** Tower that summoned this orb */
    final SwarmTower owner;

    /**
     * The draw fields start at zero. SwarmTower sets them after construction.
     */
    public Orb(SwarmTower owner) {
        this.owner = owner;
    }
}
