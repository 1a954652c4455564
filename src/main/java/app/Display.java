package app;

/**
 * The battle screen's frames-per-second counter.
 */
public final class Display {

	/** Frames counted during the last full second. */
	public static int fps;
	/** Frames counted since lastFpsTime. */
	public static int frames;
	/** System.currentTimeMillis() when the current second began. */
	public static long lastFpsTime;
}
