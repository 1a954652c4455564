/*
 * A missile that falls 8 px per tick from where its MissileEnemy launched it. On reaching the
 * owner's current target row, it damages that target by the owner's range and marks itself done so
 * the owner removes it.
 */
package com.nortator.enemy;

import app.text.FontBatch;
import com.nortator.core.Game;
import game.GameSettings;
import app.animation.Player;

/**
 * 导弹：由 MissileEnemy 发射，向下飞行直至到达目标所在的格子
 */
public final class Bullet {

    public boolean done;
    final MissileEnemy owner;
    private float x;    // 导弹位置X
    private float y;    // 导弹位置Y
    private Player anim;

    public Bullet(MissileEnemy owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.anim = new Player(GameSettings.spriteDir + "zidan_1", "ZhiDan");
    }

    public final void release() {
        anim.dispose();
    }

    public final void draw(FontBatch batch) {
        anim.drawRotated(batch, x, y, true, 1.0F, 1.0F);
    }

    public final void update() {
        anim.update();
        y += 8.0F; // 每tick下移8像素

        // 检测是否到达目标
        if (y >= (float)((owner.target.row - 1) * Game.cellSize + Game.cellSize / 2)) {
            // The hit line is (row - 1) * cellSize + cellSize / 2, e.g. 200 for row 3 with
            // cellSize 80; owner.target is read again on every tick.
            owner.target.takeDamage(owner.range); // 命中目标
            done = true;
        }
    }
}
