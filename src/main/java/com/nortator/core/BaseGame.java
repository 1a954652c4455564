package com.nortator.core;

/** Only names the game-state holder Game (as SpellScene reaches it); its static members are reached through it. */
public class BaseGame extends Game {
}
