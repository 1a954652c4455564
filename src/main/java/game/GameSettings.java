/*
 * Static defaults for feature flags, frame timing, four FontCache instances and asset directories
 * under a single root. Every derived value is computed once, when the class initializes.
 */
package game;

import app.text.FontCache;

/**
 * 静态游戏配置——标志、资源路径和帧率设置。
 */
public class GameSettings {

    // === 功能标志 ===
    public static boolean debugMode = false;
    public static boolean debugLog = true;
    public static boolean testMode = false;
    public static boolean skipIntro = false;
    public static boolean useLowColor = false;         ///< 加载纹理时使用低颜色模式
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;

    // === 帧率 ===
    public static int targetFps = 30;
    /**
     * Integer division gives 1000 / 30 = 33 ms. Changing targetFps later does not recompute this
     * value.
     */
    public static int frameMillis = 1000 / targetFps;

    public static int fpsCounter = 0;
    public static int elapsedTicks = 0;

    /**
     * All four are created during class initialization, so FontCache.forSize must be usable before
     * GameSettings is first accessed.
     */
    public static FontCache blendModeA = FontCache.forSize(0);
    public static FontCache blendModeB = FontCache.forSize(16);
    public static FontCache blendModeC = FontCache.forSize(8);
    public static FontCache blendModeD = FontCache.forSize(0);

    // === 资源路径 ===
    public static String assetRoot = "td/";
    /**
     * Each path below is concatenated from assetRoot when the class loads. Reassigning assetRoot
     * afterwards changes none of them; for example, spriteDir stays "td/sprite/".
     */
    public static String spriteDir = assetRoot + "sprite/";
    public static String avatarDir = assetRoot + "avatar/";
    public static String scriptDir = assetRoot + "script/";
    public static String fontDir = assetRoot + "font/";
    public static String imageDir = assetRoot + "img/";
    public static String mapDir = assetRoot + "map/";
    public static String achievementDir = assetRoot + "ach/";
    public static String defDir = assetRoot + "def/";
    public static String soundDir = assetRoot + "sound/";
    public static String physicsDir = assetRoot + "physics/";
    public static String particleDir = assetRoot + "particle/";
    public static String sceneDir = assetRoot + "scene/";
    public static String rootDir = assetRoot;
    public static String addDir = assetRoot + "add/";
    public static String uiDir = assetRoot + "ui/";
    public static String xmlDir = assetRoot + "xml/";
    public static String settingFile = assetRoot + "setting.ini";
    public static String baseDir = assetRoot;
    public static String debugFile = assetRoot + "debug.property";
    public static String packDir = assetRoot + "pack/";
}
