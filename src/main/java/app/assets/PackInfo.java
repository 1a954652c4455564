/*
 * Parallel arrays: entry i is names[i], starting at baseOffset + positions[i] and sizes[i] bytes
 * long.
 */
package app.assets;

/**
 * Table of contents of a pack file: the position and byte size of each packed image, counted
 * from baseOffset.
 */
public final class PackInfo {
	public String[] names;
	public int[] positions;
	public int[] sizes;
	public int baseOffset;
}
