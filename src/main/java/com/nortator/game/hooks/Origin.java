/*
 * Holds three static float coordinates, each starting at zero, shared across the program.
 */
package com.nortator.game.hooks;

/**
 * Shared static float values.
 */
public final class Origin
    implements Marker {
    public static float originX = 0.0F;
    public static float originY = 0.0F;
    public static float originZ = 0.0F;
}
