/*
 * Parallel arrays: names[i] pairs with widths[i] and heights[i]; they are empty as given, so every
 * image uses its whole texture.
 */
package app.core.platform.assets;

/**
 * Region sizes of single images, matched by the end of the image path. An image not listed here
 * uses its whole texture.
 */
public final class ImageSizes {
	public static String[] names = {};
	public static int[] widths = {};
	public static int[] heights = {};
}
