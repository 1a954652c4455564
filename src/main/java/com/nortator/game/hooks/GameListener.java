package com.nortator.game.hooks;

/**
 * Game callback interface.
 */
public interface GameListener
{
    void onStart();

    void onStop();

    void onBackKey();

    void onDefeat();

    /**
     * Asks the platform to buy product amount (0 is the full game). The answer comes back through
     * Game.actionPending, actionType and actionArg.
     */
    void onDamage(int amount);

    void onReset();
}
