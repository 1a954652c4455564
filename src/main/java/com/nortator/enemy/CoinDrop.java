/*
 * Flies a coin animation from a kill position to the centre of the screen's third game region. On
 * arrival it adds its value to the player's coins once and sets done. update() must be called each
 * tick, while draw() only renders the current position.
 */
package com.nortator.enemy;

import app.text.FontBatch;
import com.nortator.core.Game;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;
import app.animation.Player;
import app.util.GameUtil;

/**
 * 金币飞行效果：从敌人死亡位置飞向金币按钮
 */
public final class CoinDrop {

    public boolean done;

    private float velX; // 速度X
    private float velY; // 速度Y
    private float x;  // 当前位置X
    private float y;  // 当前位置Y
    private int type;     // 金币数量
    private float targetX; // 目标X
    private float targetY; // 目标Y
    private Player anim;  // 金币动画

    public CoinDrop(float x, float y, int value) {
        this.x = x;
        this.y = y;
        this.type = value;

        // 目标：金币按钮（buttonRects[2]）
        this.targetX = GameScreen.instance.gameRegions[2].centerX();
        this.targetY = GameScreen.instance.gameRegions[2].centerY();

        this.anim = new Player(GameSettings.spriteDir + "jinbi", "jinbi");
    }

    public final void release() {
        anim.dispose();
    }

    public final void draw(FontBatch batch) {
        anim.draw(batch, x, y);
    }

    /**
     * 每tick更新位置：向目标飞行，Y方向距离<=10px时完成
     */
    public final void update() {
        // Both velocities are zero on the first update, so the coin starts moving only on the
        // second tick.
        x += velX;
        y += velY;

        // Only the vertical gap is tested; arrival snaps both x and y onto the target.
        if (Math.abs(y - targetY) <= 10.0F) {
            // 到达目标，完成
            x = targetX;
            y = targetY;
            done = true;
            Game.addCoins(type); // 加金币
        } else {
            // 每tick重新计算速度（追踪目标）
            int dist = GameUtil.distance((int) x, (int) y, (int) targetX, (int) targetY);
            if (dist == 0) dist = 1; // 避免除零
            // Dividing the offset by the integer distance gives a step of about 15 px toward the
            // target, re-aimed every tick.
            velX = (targetX - x) / (float) dist * 15.0F;
            velY = (targetY - y) / (float) dist * 15.0F;
        }

        anim.update();
    }
}
