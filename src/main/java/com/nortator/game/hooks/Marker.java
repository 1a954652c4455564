package com.nortator.game.hooks;

/**
 * Marker interface without members.
 */
public interface Marker {
}
