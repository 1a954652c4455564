/*
 * Holds mutable global screen, input and pause state on top of GameSettings. setScreenSize records
 * the physical screen size and derives a separate scale factor for each axis from designWidth and
 * designHeight.
 */
package game;

/**
 * 运行时屏幕尺寸、缩放比例及其他全局状态。
 */
public final class GameConfig extends GameSettings {

    public static float minX = -1.0F;
    public static float minY = -1.0F;
    public static float maxX = -1.0F;
    public static float maxY = -1.0F;
    public static float startX = -1.0F;
    public static float startY = -1.0F;
    public static float offsetX = -1.0F;
    public static float offsetY = -1.0F;
    public static float speedX = -1.0F;
    public static float speedY = -1.0F;
    public static float rotation = -1.0F;
    public static float alpha = -1.0F;

    public static int designWidth = 480;
    public static int designHeight = 800;
    public static int viewWidth = 480;
    public static int viewHeight = 800;
    /**
     * These halves are computed once, when the class loads, so later changes to designWidth or
     * designHeight do not update them. With the defaults, the values are 240 and 400.
     */
    public static int halfDesignWidth = designWidth >> 1;
    public static int halfDesignHeight = designHeight >> 1;

    public static boolean touchDown = false;
    public static boolean touchMoved = false;

    public static boolean isMuted = false;
    public static boolean debugEnabled = true;

    public static boolean isPaused = false;
    public static String sdcardRoot = "/sdcard/NortatorGames/";
    public static String gameName = "defendhome";
    public static long startTime = 0L;

    public static short gestureState = 0;
    public static short gestureCount = 0;

    /** 当前屏幕像素宽度 */
    public static int screenWidth;
    /** 当前屏幕像素高度 */
    public static int screenHeight;

    /**
     * Both factors stay 0 until setScreenSize runs.
     */
    public static float scaleX;
    public static float scaleY;

    /** 更新屏幕尺寸并计算相对设计尺寸的缩放比例 */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // The float cast avoids integer division. Each axis scales on its own: a 720 by 1280
        // screen gives scaleX 1.5 and scaleY 1.6, so the aspect ratio is not preserved.
        scaleX = (float) screenWidth / designWidth;
        scaleY = (float) screenHeight / designHeight;
    }
}
