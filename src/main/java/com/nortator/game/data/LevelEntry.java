package com.nortator.game.data;

/**
 * A single record read by {@link LevelLoader}.
 */
public final class LevelEntry
{
    public int   id;
    public int   srcRow;
    public int   dstCol;
    public int   srcWidth;
    public int   srcHeight;
    public int   dstRow;
    /**
     * Read last in each 28-byte record, which holds six ints and one float.
     */
    public float scale;
}
