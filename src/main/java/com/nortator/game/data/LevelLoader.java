package com.nortator.game.data;

import app.util.GameUtil;
import game.GameSettings;

import java.io.DataInputStream;

/**
 * Loads a level binary file into {@link #gridData} and {@link #dataArray}.
 *
 * Binary file format (big-endian):
 * <pre>
 *  int   → gridCount       (number of byte values that follow)
 *  byte  → gridData[0..n]
 *  int   → dataCount       (number of LevelEntry objects that follow)
 *  LevelEntry × dataCount:
 *    int   id
 *    int   srcRow
 *    int   dstCol
 *    int   srcWidth
 *    int   srcHeight
 *    int   dstRow
 *    float scale
 * </pre>
 */
public final class LevelLoader
{
    /** Byte values read from the start of the file. */
    public static int[] gridData;

    /** Level entry objects loaded from file. */
    public static LevelEntry[] dataArray;

    /**
     * Loads a level file and populates {@link #gridData} and {@link #dataArray}.
     *
     * @param levelFile path relative to defDir
     * @return dataArray, unchanged or partly filled if reading fails
     */
    public static LevelEntry[] loadLevel( String levelFile )
    {
        // defDir is prefixed as is, so one of the two parts must supply the path separator.
        String path = GameSettings.defDir + levelFile;
        try ( DataInputStream in = GameUtil.openDataStream( path ) )
        {

            // ── Read grid values ─────────────────────────────────────────────
            int rawCount = in.readInt();
            // A negative count throws here; the catch leaves both arrays holding their previous
            // values.
            gridData = new int[rawCount];
            for ( int i = 0; i < gridData.length; i++ )
                gridData[i] = in.readByte();

            // ── Read entry data ──────────────────────────────────────────────
            int dataCount = in.readInt();
            // The array is published before its entries are read, so a truncated file leaves the
            // trailing slots null.
            dataArray = new LevelEntry[dataCount];
            for ( int k = 0; k < dataCount; k++ )
            {
                LevelEntry e = new LevelEntry();
                e.id     = in.readInt();
                e.srcRow = in.readInt();
                e.dstCol = in.readInt();
                e.srcWidth  = in.readInt();
                e.srcHeight = in.readInt();
                e.dstRow    = in.readInt();
                e.scale     = in.readFloat();
                dataArray[k] = e;
            }
        }
        catch ( Exception ex )
        {
            // Errors are only printed, and callers get whatever dataArray holds: null, the
            // previous level, or a partial one.
            ex.printStackTrace();
        }
        return dataArray;
    }
}
