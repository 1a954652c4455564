/*
 * Each update advances the sprite and counts timer down; once timer is zero, it scans the enemy
 * list for a target. A shot resets timer to reload, so with reload 30 the tower fires at most once
 * every 31 updates. When there is no target, timer stays at zero and the scan repeats on every
 * tick until a monster appears.
 */
package com.nortator.game.tower;

import app.animation.Player;
import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.enemy.Creature;
import com.nortator.game.actor.Actor;
import com.nortator.game.enemy.ArrowProjectile;
import com.nortator.game.enemy.BoltProjectile;
import com.nortator.game.enemy.MissileProjectile;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;
import game.SimpleGame;

/**
 * Element tower dragged onto a grid cell. Every reload ticks it shoots its element at the nearest
 * live monster walking down its column above it: ice (0) a BoltProjectile, fire (1) an
 * ArrowProjectile, thunder (2) a MissileProjectile. The projectile's kind is the element, which
 * Creature.colorTable weighs against the monster's own element.
 */
public class ElementTower extends Actor {
    public int element;
    public Player anim;
    /** Damage of one shot before the monster's multipliers */
    public float damage = 10.0F;
    /** Ticks between shots, 30 per second */
    public int reload = 30;
    private int timer;

    /**
     * The sprite plays the element's action; previews are drawn without ever being updated.
     */
    public ElementTower(int column, int row, int element, Player anim, SimpleGame game) {
        this.column = column;
        this.row = row;
        this.element = element;
        this.anim = anim;
        // Overrides Actor's default of 0, so a new tower survives until monsters deal 100 damage.
        this.health = 100.0F;
        // Plays action number element, so the sprite's actions must be in the element order 0 ice,
        // 1 fire, 2 thunder.
        anim.setActionLoops(element, -1);
    }

    /**
     * Takes the cell under the point (x, y). The battle screen checks the bounds itself.
     */
    public void moveTo(int x, int y) {
        // Integer division gives the cell: x 125 gives column 2 and y 59 gives row 0. Because
        // division truncates toward zero, x from -59 to -1 also gives column 0.
        column = x / Game.cellSize;
        row = y / Game.cellSize;
    }

    public void draw(FontBatch batch) {
        // Draws at the cell's centre: column 2 is drawn at x 150.
        anim.draw(batch, column * Game.cellSize + Game.cellSize / 2, row * Game.cellSize + Game.cellSize / 2);
    }

    public void update() {
        anim.update();
        if (timer > 0) {
            timer--;
            return;
        }
        // The shot starts from the cell's centre, the same value as Game.laneX[column].
        float x = column * Game.cellSize + Game.cellSize / 2;
        float y = row * Game.cellSize + Game.cellSize / 2;
        // Monsters walk down (y grows), so the nearest one above the tower has the largest y.
        Creature target = null;
        for (int i = 0; i < GameScreen.instance.enemies.size(); i++) {
            Creature enemy = (Creature) GameScreen.instance.enemies.get(i);
            // A monster's type is compared with the tower's column, so it serves as the monster's
            // lane here. enemy.y < y keeps only monsters above the tower, a dead monster is
            // skipped, and on equal y the first one found is kept.
            if (enemy.type == column && enemy.y < y && enemy.getHealth() > 0.0F
                    && (target == null || enemy.y > target.y)) {
                target = enemy;
            }
        }
        if (target == null) {
            return;
        }
        // Each shot owns its sprite, because the projectile's dispose releases it.
        Player shot = new Player(GameSettings.spriteDir + "yuansuqiu", "yuansuqiu");
        shot.setActionLoops(element, -1);
        // Any element other than 0 or 1 falls through to the missile branch.
        if (element == 0) {
            GameScreen.instance.bullets.add(new BoltProjectile(x, y, shot, target, damage));
        } else if (element == 1) {
            GameScreen.instance.bullets.add(new ArrowProjectile(x, y, shot, target, damage));
        } else {
            GameScreen.instance.bullets.add(new MissileProjectile(x, y, shot, target, damage));
        }
        // Reset only after a shot, so the reload starts counting from the moment of firing.
        timer = reload;
    }
}
