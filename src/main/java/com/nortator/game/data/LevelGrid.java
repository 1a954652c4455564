package com.nortator.game.data;

/**
 * Shared two-dimensional table of level entries.
 */
public final class LevelGrid
{
    /**
     * This is a separate table from LevelLoader.gridData, which holds ints rather than entries.
     */
    public static LevelEntry[][] grid;
}
