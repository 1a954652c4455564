package com.nortator.game;

import com.nortator.core.Game;

/** Only names the game-state holder com.nortator.core.Game; its static members are reached through it. */
public class GameData extends Game {
}
