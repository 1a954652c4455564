package app;

/**
 * The battle screen's names for the design size (the same values as GameConfig.designWidth and
 * designHeight, which nothing changes) and its frames-per-second counter.
 */
public final class Display {

	public static final int width = 480;
	public static final int height = 800;
	public static final int centerX = width / 2;
	public static final int centerY = height / 2;

	/** Frames counted during the last full second. */
	public static int fps;
	/** Frames counted since lastFpsTime. */
	public static int frames;
	/** System.currentTimeMillis() when the current second began. */
	public static long lastFpsTime;
}
