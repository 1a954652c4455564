/*
 * Places a damaging tile on one half-cell of the board that strikes enemies in a one-cell square
 * around it at a fixed rate until its lifetime runs out. It then fades out over 20 updates and
 * clears its entry in the shared static tileMap. Each strike deals damage type 1 and may apply
 * buff 4, with the chance and buff length read from the level's stats.
 */
package com.nortator.game.stage;

import app.animation.Player;
import app.text.FontBatch;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.enemy.Creature;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.screen.GameScreen;
import game.GameSettings;

public final class TileSkill extends Tower {
    /**
     * Shared by all instances and indexed by half-cell column and row; this class only writes 0
     * into it.
     */
    public static byte[][] tileMap;
    private int tickCount;
    private int lifetime;
    private Player sprite;
    private float alpha;

    public TileSkill(float x, float y, int lvl) {
        this.statTable = Game.tileStats;
        this.posX = x;
        this.posY = y;
        this.level = lvl;
        this.damage = (int) this.statTable[lvl][0][0];
        this.lifetime = (int) (this.statTable[lvl][5][0] * 30.0f);
        this.sprite = new Player(String.valueOf(GameSettings.spriteDir) + "jineng5", "jineng5");
        this.alpha = 1.0f;
    }

    @Override
    public final void release() {
        this.sprite.dispose();
    }

    @Override
    public final void render(FontBatch gc) {
        gc.setColor(1.0f,1.0f,1.0f,this.alpha);
        this.sprite.draw(gc, this.posX, this.posY);
        gc.setColor(1.0f,1.0f,1.0f,1.0f);
    }

    @Override
    public final void update() {
        if (this.lifetime <= 0) {
            this.alpha -= 0.05f;
            if (this.alpha <= 0.0f) {
                this.alpha = 0.0f;
                this.finished = true;
                // free the half-tile cell this skill occupied
                TileSkill.tileMap[(int) (this.posX / (Game.cellSize / 2))][(int) (this.posY / (Game.cellSize / 2))] = 0;
            }
        } else {
            // tickCount starts at 0 and is reset to 0 and then incremented, so the first strike
            // lands on update 31 and later ones every 30 updates.
            if (this.tickCount >= 30) {
                for (int i = 0; i < GameScreen.instance.enemies.size(); ++i) {
                    this.target = (Creature) GameScreen.instance.enemies.get(i);
                    if (!GameUtil.nearEnough(this.target.x - 10.0f, this.target.y - 10.0f, this.posX - Game.cellSize / 2, this.posY - Game.cellSize / 2, Game.cellSize, Game.cellSize)) continue;
                    if (!GameScreen.instance.freeMode) {
                        // Unlike the other skills, the buff chance is rolled per enemy on each
                        // strike.
                        if (GameUtil.randomInt(0, 100) <= (int) (this.statTable[this.level][3][0] * 100.0f)) {
                            this.target.applyBuff(4, (int) (this.statTable[this.level][4][0] * 30.0f));
                        }
                        this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
                        continue;
                    }
                    if (!this.target.getClass().equals(ShooterEnemy.class)) continue;
                    this.target.takeDamage(this.damage * Creature.auraTable[this.target.buffType + 1][1], 1);
                }
                this.tickCount = 0;
            }
            ++this.tickCount;
        }
        // lifetime keeps dropping below zero during the fade, which only needs it to stay at or
        // below zero.
        --this.lifetime;
        this.sprite.update();
    }

    @Override
    public final void renderOverlay(FontBatch gc) {
    }

}
