/*
 * Flies straight up at the speed of 16 per update set in Projectile, and deals damage of element 0
 * to its target once it is within 20 units above the target. It finishes without a hit after
 * passing y = 0.
 */
package com.nortator.game.enemy;

import app.animation.Player;
import app.text.FontBatch;
import com.nortator.enemy.Creature;

/**
 * Projectile of kind 0.
 * Moves up by its speed each update; hits the target once it reaches it.
 */
public final class BoltProjectile extends Projectile {

    public BoltProjectile(float sx, float sy, Player anim, Creature tgt, float dmg) {
        this.x = sx;
        this.y = sy;
        this.sprite = anim;
        this.damage = dmg;
        this.target = tgt;
        this.kind = 0;
    }

    @Override
    public final void update() {
        y -= speed;
        // The target's current y is read on every update, so the hit point follows the moving
        // creature.
        if (y <= target.y - 20.0F) {
            target.takeDamage(damage, kind);
            finished = true;
        } else if (y < 0.0F) {
            finished = true;
        }
        sprite.update();
    }

    @Override
    public final void render(FontBatch painter) {
        sprite.drawRotated(painter, x, y, false, 0.5F, 0.5F);
    }

    @Override
    public final void dispose() {
        sprite.dispose();
    }
}
