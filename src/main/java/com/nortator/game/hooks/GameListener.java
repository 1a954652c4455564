package com.nortator.game.hooks;

/**
 * Game callback interface.
 */
public interface GameListener
{
    void onStart();

    void onStop();

    void onTick();

    void onDraw();

    /**
     * Unlike the float damage used by projectiles, damage arrives here as an int.
     */
    void onDamage(int amount);

    void onReset();
}
