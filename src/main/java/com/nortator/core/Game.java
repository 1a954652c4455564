/*
 * Keeps the game's state in static fields that screens, spells and both platform hosts read and
 * write directly, so each process has one copy. save() and load() move a fixed subset to libGDX
 * Preferences named SAVE_NAME, with one key per array element, and load() writes into the existing
 * arrays so that references held elsewhere stay valid. actionPending, actionType and actionArg
 * form a mailbox: a host writes the answer and sets the flag last. The static block fills laneX
 * once, after cellSize is set, and the battle tables are read by index.
 */
package com.nortator.core;

import app.text.GameFont;
import app.text.ImageAsset;

import game.GameConfig;

/**
 * The game's static state: progress, coins, spells, achievements, settings, the platform's answer
 * and the fonts. It is reached as Game, as com.nortator.game.GameData and, in SpellScene, as
 * BaseGame; those two classes only name this one.
 */
public class Game {
	/** Level being played, 1-based; SpellScene sets it before the battle starts. */
	public static int currentLevel = 1;
	/** Map stage picked on the level map, 0-based; -1 when none is picked. */
	public static int selectedStage = -1;
	/** Highest unlocked level, 1 to 50. */
	public static int unlockedLevel = 1;
	/** Stars won on each level, 0 to 3. */
	public static int[] levelStars = new int[50];
	/** Stars won in the last battle, 0 to 3. */
	public static int starsEarned;
	/** Spell that was just unlocked (it blinks on the spell screen); -1 when none. */
	public static int activeSpell = -1;
	/**
	 * Private, so it changes only through addCoins and is read only through getGold; save and load
	 * store it under the key coins.
	 */
	private static int coins;
	/** Level of each of the nine spells, 0 to 3. */
	public static int[] spellLevels = new int[9];
	/** Level at which each spell opens. */
	public static int[] levelRequirements = { 2, 2, 14, 6, 3, 16, 10, 12, 20 };
	/** Elements (ice, fire, thunder) each spell costs, as the spell screen lists them. */
	public static int[][] skillCosts = { { 2, 1, 0 }, { 2, 0, 1 }, { 3, 0, 0 }, { 0, 2, 1 }, { 1, 2, 0 }, { 0, 3, 0 }, { 1, 0, 2 }, { 0, 1, 2 }, { 0, 0, 3 } };
	/** Weather cards held: sun, rain, snow. */
	public static int[] weatherCards = new int[3];
	/** A level was newly won with three stars, so a weather card is due. */
	public static boolean newBest;
	/** A boss is coming: the battle shows its banner. */
	public static boolean bossWarning;
	/** The full game is bought: the in-game shop opens and levels after 4 go on. */
	public static boolean inputPaused;

	/** Title (achievement 0 to 9 of the first group) the star count has reached. */
	private static int tier;
	/**
	 * Achievements as {name, description}; the name is also the badge's image in the atlases
	 * "achievement" and "achievementBW". Ids 0 to 9 are these titles, set by the number of opened
	 * levels and of 2 and 3 star levels (MenuScreen.checkAchievements).
	 */
	public static String[][] achievementTexts = {
			{ "魔法学徒", "赢得第一场战斗" },
			{ "见习法师", "开启第5关" },
			{ "初级法师", "开启第9关" },
			{ "中级法师", "尚未开放的称号" },
			{ "高级法师", "开启第15关，恰有1关获得2星" },
			{ "大法师", "开启第15关，恰有3关获得2星" },
			{ "魔导师", "开启第15关，恰有5关获得2星" },
			{ "元素使", "开启第15关，恰有5关获得3星" },
			{ "元素领主", "开启第15关，恰有7关获得3星" },
			{ "风暴之主", "开启第15关，恰有9关获得3星" } };
	/** Ids 10 to 29: what happens in battle. */
	public static String[][] achievementTextsB = {
			{ "燃烧", "使一个怪物燃烧" },
			{ "冰冻", "冰冻一个怪物" },
			{ "麻痹", "麻痹一个怪物" },
			{ "以火破寒", "用火系攻击带有寒气的怪物" },
			{ "以雷破热", "用雷系攻击带有炙热的怪物" },
			{ "以冰破挛", "用冰系攻击带有痉挛的怪物" },
			{ "冰之法阵", "施放绝对零度6次" },
			{ "火之法阵", "施放炙焰领域6次" },
			{ "雷之法阵", "施放雷域6次" },
			{ "风暴领主", "施放魔法风暴30次" },
			{ "风暴召唤者", "施放魔法风暴10次" },
			{ "纯粹之冰", "只用冰元素结束一场战斗" },
			{ "纯粹之火", "只用火元素结束一场战斗" },
			{ "纯粹之雷", "只用雷元素结束一场战斗" },
			{ "秘密一", "秘密成就" },
			{ "秘密二", "秘密成就" },
			{ "秘密三", "秘密成就" },
			{ "收藏家", "战斗结束时剩下50个元素" },
			{ "囤积者", "战斗结束时剩下100个元素" },
			{ "元素大师", "战斗结束时剩下200个元素" } };
	/** Ids 30 to 49: levels cleared, a flawless win, 3 stars on every fifth level. */
	public static String[][] achievementTextsC = {
			{ "第1关通关", "通过第1关" },
			{ "第3关通关", "通过第3关" },
			{ "第5关通关", "通过第5关" },
			{ "第10关通关", "通过第10关" },
			{ "第15关通关", "通过第15关" },
			{ "第20关通关", "通过第20关" },
			{ "第30关通关", "通过第30关" },
			{ "第40关通关", "通过第40关" },
			{ "第50关通关", "通过第50关" },
			{ "完美防守", "没有怪物通过而赢得一关" },
			{ "第5关三星", "第5关获得3星" },
			{ "第10关三星", "第10关获得3星" },
			{ "第15关三星", "第15关获得3星" },
			{ "第20关三星", "第20关获得3星" },
			{ "第25关三星", "第25关获得3星" },
			{ "第30关三星", "第30关获得3星" },
			{ "第35关三星", "第35关获得3星" },
			{ "第40关三星", "第40关获得3星" },
			{ "第45关三星", "第45关获得3星" },
			{ "第50关三星", "第50关获得3星" } };
	/**
	 * Unlock flags by achievement id: ids 0 to 9 use achieveUnlockedA[id], 10 to 29
	 * achieveUnlockedB[id - 10], and 30 to 49 achieveUnlockedC[id - 30], each matching the row of
	 * achievementTexts, achievementTextsB or achievementTextsC. Example: id 35 is
	 * achieveUnlockedC[5], the clear of level 20. Each flag is saved under its own key, such as
	 * achieveUnlockedC5, so a text table that grows needs its flag array grown too.
	 */
	public static boolean[] achieveUnlockedA = new boolean[10];
	public static boolean[] achieveUnlockedB = new boolean[20];
	public static boolean[] achieveUnlockedC = new boolean[20];
	/** Combo tip the battle shows (tips 22 to 25); 0 is none. */
	public static int tutorialTip;
	/**
	 * Both tutorial flags are saved and loaded with the progress, under keys of the same names.
	 */
	public static boolean tutorialShown;
	public static boolean tutorialDone;
	/** Story slides shown on first play, a few lines each. */
	public static String[][] lineOffsets = {
			{ "很久以前，冰、火、雷三种元素", "守护着这片大地，", "大地一片和平。" },
			{ "后来怪物来了，", "沿着道路一路行进，", "直逼最后的城市。" },
			{ "只剩下一位年轻的魔法师。", "掌控元素，施放魔法，", "召唤魔法风暴吧！" } };

	/**
	 * The default true applies until load() finds a saved soundOn key.
	 */
	public static boolean soundOn = true;

	/** Set by the platform when it answers a call; read and cleared in SimpleGame.enter(). */
	public static boolean actionPending;
	/**
	 * The value -1 means no answer yet: the Android host sets it together with actionPending while
	 * a purchase is open. Both hosts write 0 or 1 as the answer.
	 */
	public static int actionType = -1;
	/**
	 * The product the answer is for: 0 is the full game and 1 to 6 are shop products, as the
	 * Android host numbers them.
	 */
	public static int actionArg;

	/** Battle grid cell in pixels: 8 lanes across the 480 wide design. */
	public static int cellSize = 60;
	/** x of the middle of each lane (grid column). */
	public static int[] laneX = new int[GameConfig.designWidth / cellSize];

	/**
	 * These fonts and images start null, and nothing in this class assigns them, so they must be
	 * set before any screen draws with them.
	 */
	public static GameFont font;
	public static GameFont boldFont;
	public static GameFont numberFont;
	public static GameFont aboutFont;
	public static ImageAsset loadImage1;
	public static ImageAsset loadImage2;

	static {
		// Runs once when the class loads; laneX's length uses cellSize, which is initialized above
		// it.
		for (int col = 0; col < laneX.length; col++) {
			// The middle of each 60 px lane: column 0 gives 30, column 3 gives 210, column 7 gives
			// 450. ElementTower computes the same centre from Game.cellSize, so changing cellSize
			// moves both.
			laneX[col] = col * cellSize + cellSize / 2;
		}
	}

	/**
	 * Adds a signed amount, so a negative amount spends coins.
	 */
	public static void addCoins(int amount) {
		coins += amount;
	}

	public static int getGold() {
		return coins;
	}

	/**
	 * Only stores n; pendingAchievement returns this same value, and save writes it under the key
	 * tier.
	 */
	public static void setTier(int n) {
		tier = n;
	}

	public static int pendingAchievement() {
		return tier;
	}

	// ---- battle tables ----

	/**
	 * Monster stats by type (Creature index % 12; types 1 to 11 are rows 0 to 10): 0 health, 1 speed
	 * in px per second after level 10, 2 damage per attack on a tower, 3 attack reach in half cells,
	 * 4 unused, 5 element dropped (1 ice, 2 fire, 3 thunder, 4 any), 6-7 elements dropped, 8-9
	 * coins dropped (times 10).
	 */
	public static int[][] stats = {
			{ 60, 36, 5, 1, 0, 2, 1, 2, 1, 2 }, { 90, 30, 8, 1, 0, 2, 1, 2, 1, 3 },
			{ 80, 36, 6, 1, 0, 3, 1, 2, 1, 2 }, { 70, 30, 6, 4, 0, 3, 1, 2, 2, 3 },
			{ 60, 45, 5, 1, 0, 1, 1, 2, 1, 2 }, { 100, 30, 8, 1, 0, 1, 1, 2, 1, 3 },
			{ 120, 24, 10, 1, 0, 4, 1, 2, 1, 3 }, { 70, 45, 6, 1, 0, 4, 1, 2, 1, 2 },
			{ 500, 18, 20, 1, 0, 4, 5, 8, 5, 8 }, { 600, 18, 20, 1, 0, 4, 5, 8, 5, 8 },
			{ 700, 15, 20, 1, 0, 4, 5, 8, 5, 8 }, { 100, 30, 5, 1, 0, 4, 1, 2, 1, 2 } };
	/** Monster speed in px per second up to level 10. */
	public static int[] speedTable = { 30, 24, 30, 24, 36, 24, 20, 36, 18, 18, 15, 30 };
	/** Height of each monster's health bar above its feet. */
	public static int[] barOffsets = { 50, 55, 55, 55, 50, 55, 60, 50, 100, 100, 100, 50 };

	/*
	 * The nine spells' stats per spell level 0 to 3: [lvl][0][0] damage, [lvl][1][0] coins to
	 * upgrade to lvl, [lvl][2] width and height of the area (the fire wall: tiles per cast), then
	 * rows 3 to 6 as each spell class reads them (times in seconds).
	 */
	/** Absolute zero: 3 freeze time, 4 pulse period, 5 lifetime, 6 freeze chance. */
	public static float[][][] magicStats = {
			{ { 15, 0 }, { 0, 0 }, { 150, 150 }, { 1.0F, 0 }, { 1, 0 }, { 5, 0 }, { 0.2F, 0 } },
			{ { 20, 0 }, { 200, 0 }, { 170, 170 }, { 1.5F, 0 }, { 1, 0 }, { 6, 0 }, { 0.25F, 0 } },
			{ { 25, 0 }, { 500, 0 }, { 190, 190 }, { 2.0F, 0 }, { 1, 0 }, { 7, 0 }, { 0.3F, 0 } },
			{ { 30, 0 }, { 1000, 0 }, { 210, 210 }, { 2.5F, 0 }, { 1, 0 }, { 8, 0 }, { 0.35F, 0 } } };
	/** Frostmourne: 3 freeze time, 4 freeze chance. */
	public static float[][][] skillStats = {
			{ { 60, 0 }, { 0, 0 }, { 140, 140 }, { 1.5F, 0 }, { 0.3F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 80, 0 }, { 200, 0 }, { 160, 160 }, { 2.0F, 0 }, { 0.4F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 100, 0 }, { 500, 0 }, { 180, 180 }, { 2.5F, 0 }, { 0.5F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 120, 0 }, { 1000, 0 }, { 200, 200 }, { 3.0F, 0 }, { 0.6F, 0 }, { 0, 0 }, { 0, 0 } } };
	/** Ice rain: 3 chill time, 4 chill chance, 5 strikes. */
	public static float[][][] swarmStats = {
			{ { 30, 0 }, { 0, 0 }, { 160, 160 }, { 3, 0 }, { 0.3F, 0 }, { 1, 0 }, { 0, 0 } },
			{ { 40, 0 }, { 200, 0 }, { 180, 180 }, { 4, 0 }, { 0.4F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 50, 0 }, { 500, 0 }, { 200, 200 }, { 5, 0 }, { 0.5F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 60, 0 }, { 1000, 0 }, { 220, 220 }, { 6, 0 }, { 0.6F, 0 }, { 2, 0 }, { 0, 0 } } };
	/** Blazing field: 3 burn time, 4 pulse period, 5 lifetime, 6 burn chance. */
	public static float[][][] formationStats = {
			{ { 15, 0 }, { 0, 0 }, { 150, 150 }, { 2, 0 }, { 1, 0 }, { 5, 0 }, { 0.2F, 0 } },
			{ { 20, 0 }, { 200, 0 }, { 170, 170 }, { 2.5F, 0 }, { 1, 0 }, { 6, 0 }, { 0.25F, 0 } },
			{ { 25, 0 }, { 500, 0 }, { 190, 190 }, { 3, 0 }, { 1, 0 }, { 7, 0 }, { 0.3F, 0 } },
			{ { 30, 0 }, { 1000, 0 }, { 210, 210 }, { 3.5F, 0 }, { 1, 0 }, { 8, 0 }, { 0.35F, 0 } } };
	/** Fire wall: 2 tiles per cast, 3 burn chance, 4 burn time, 5 lifetime (and cooldown). */
	public static float[][][] tileStats = {
			{ { 10, 0 }, { 0, 0 }, { 6, 0 }, { 0.2F, 0 }, { 2, 0 }, { 5, 0 }, { 0, 0 } },
			{ { 15, 0 }, { 200, 0 }, { 8, 0 }, { 0.25F, 0 }, { 2, 0 }, { 6, 0 }, { 0, 0 } },
			{ { 20, 0 }, { 500, 0 }, { 10, 0 }, { 0.3F, 0 }, { 3, 0 }, { 7, 0 }, { 0, 0 } },
			{ { 25, 0 }, { 1000, 0 }, { 12, 0 }, { 0.35F, 0 }, { 3, 0 }, { 8, 0 }, { 0, 0 } } };
	/** Earthquake: 3 heat time, 4 heat chance, 5 strikes. */
	public static float[][][] multiArrowStats = {
			{ { 50, 0 }, { 0, 0 }, { 160, 160 }, { 3, 0 }, { 0.3F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 65, 0 }, { 200, 0 }, { 180, 180 }, { 4, 0 }, { 0.4F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 80, 0 }, { 500, 0 }, { 200, 200 }, { 5, 0 }, { 0.5F, 0 }, { 1, 0 }, { 0, 0 } },
			{ { 100, 0 }, { 1000, 0 }, { 220, 220 }, { 6, 0 }, { 0.6F, 0 }, { 1, 0 }, { 0, 0 } } };
	/** Thunder field: 3 paralysis time, 4 paralysis chance, 5 pulse period, 6 lifetime. */
	public static float[][][] pulseStats = {
			{ { 15, 0 }, { 0, 0 }, { 150, 150 }, { 1, 0 }, { 0.2F, 0 }, { 2, 0 }, { 6, 0 } },
			{ { 20, 0 }, { 200, 0 }, { 170, 170 }, { 1.5F, 0 }, { 0.25F, 0 }, { 2, 0 }, { 7, 0 } },
			{ { 25, 0 }, { 500, 0 }, { 190, 190 }, { 2, 0 }, { 0.3F, 0 }, { 2, 0 }, { 8, 0 } },
			{ { 30, 0 }, { 1000, 0 }, { 210, 210 }, { 2.5F, 0 }, { 0.35F, 0 }, { 2, 0 }, { 9, 0 } } };
	/** Thunder punishment: 3 paralysis time, 4 paralysis chance. */
	public static float[][][] thunderStats = {
			{ { 80, 0 }, { 0, 0 }, { 140, 140 }, { 1, 0 }, { 0.3F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 100, 0 }, { 200, 0 }, { 160, 160 }, { 1.5F, 0 }, { 0.4F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 120, 0 }, { 500, 0 }, { 180, 180 }, { 2, 0 }, { 0.5F, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 150, 0 }, { 1000, 0 }, { 200, 200 }, { 2.5F, 0 }, { 0.6F, 0 }, { 0, 0 }, { 0, 0 } } };
	/** Divine punishment: 3 spasm time, 4 spasm chance, 5 strikes. */
	public static float[][][] thunderRingStats = {
			{ { 30, 0 }, { 0, 0 }, { 160, 160 }, { 1, 0 }, { 0.3F, 0 }, { 1, 0 }, { 0, 0 } },
			{ { 40, 0 }, { 200, 0 }, { 180, 180 }, { 1.5F, 0 }, { 0.4F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 50, 0 }, { 500, 0 }, { 200, 200 }, { 2, 0 }, { 0.5F, 0 }, { 2, 0 }, { 0, 0 } },
			{ { 60, 0 }, { 1000, 0 }, { 220, 220 }, { 2.5F, 0 }, { 0.6F, 0 }, { 2, 0 }, { 0, 0 } } };

	/** Weather of each level: -1 random, 0 none, 1 sun, 2 rain, 3 snow. */
	public static int[] levelWeather = {
			0, 0, 0, 0, 0, 1, 2, 3, -1, 1,
			2, 3, -1, 1, 2, 3, -1, 1, 2, 3,
			-1, 1, 2, 3, -1, 1, 2, 3, -1, 1,
			2, 3, -1, 1, 2, 3, -1, 1, 2, 3,
			-1, 1, 2, 3, -1, 1, 2, 3, -1, 1 };
	/** Map of each level, 1 grass, 2 water, 3 battlefield. */
	public static int[] levelMaps = {
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
	/** Element income per row of getIncomeLevel(): seconds between payouts, elements per payout. */
	public static int[][] incomeTable = { { 4, 1 }, { 4, 2 }, { 3, 2 }, { 3, 3 }, { 2, 3 } };

	/** Income row of the level being played: one row per ten levels. */
	public static int getIncomeLevel() {
		// Integer division: levels 1 to 10 give row 0, level 23 gives row 2 (two elements every 3
		// seconds), and level 50 gives row 4, the last of incomeTable's five rows.
		return (currentLevel - 1) / 10;
	}

	// ---- saving ----

	/** Progress is kept in the libGDX Preferences of this name, on Android and on the desktop. */
	static final String SAVE_NAME = "magicstorm";

	/** Writes the progress (the platform's onReset). */
	public static void save() {
		// save and load open the same Preferences through SAVE_NAME; renaming it would leave
		// earlier saves unread.
		com.badlogic.gdx.Preferences prefs = com.badlogic.gdx.Gdx.app.getPreferences(SAVE_NAME);
		// Writes the keys levelStars0 to levelStars49, one integer per level.
		put(prefs, "levelStars", levelStars);
		prefs.putInteger("unlockedLevel", unlockedLevel);
		prefs.putInteger("coins", coins);
		put(prefs, "spellLevels", spellLevels);
		put(prefs, "achieveUnlockedA", achieveUnlockedA);
		put(prefs, "achieveUnlockedB", achieveUnlockedB);
		put(prefs, "achieveUnlockedC", achieveUnlockedC);
		prefs.putInteger("tier", tier);
		prefs.putBoolean("tutorialShown", tutorialShown);
		prefs.putBoolean("tutorialDone", tutorialDone);
		put(prefs, "weatherCards", weatherCards);
		prefs.putBoolean("soundOn", soundOn);
		// Stored under the key fullGame, which load reads back into inputPaused; the key, not the
		// field's name, is what ties old saves to this flag.
		prefs.putBoolean("fullGame", inputPaused);
		// libGDX persists Preferences on flush; without it, the values put above may be lost when
		// the app ends.
		prefs.flush();
	}

	/** Reads the saved progress (the platform's onStart); what was never saved keeps its value. */
	public static void load() {
		// Fields not read here, such as currentLevel, selectedStage, starsEarned, activeSpell,
		// newBest, bossWarning, tutorialTip and the action mailbox, are never restored and keep
		// whatever value they already have.
		com.badlogic.gdx.Preferences prefs = com.badlogic.gdx.Gdx.app.getPreferences(SAVE_NAME);
		get(prefs, "levelStars", levelStars);
		// Example: on a first run no unlockedLevel key exists, so the level stays 1.
		unlockedLevel = prefs.getInteger("unlockedLevel", unlockedLevel);
		coins = prefs.getInteger("coins", coins);
		get(prefs, "spellLevels", spellLevels);
		get(prefs, "achieveUnlockedA", achieveUnlockedA);
		get(prefs, "achieveUnlockedB", achieveUnlockedB);
		get(prefs, "achieveUnlockedC", achieveUnlockedC);
		tier = prefs.getInteger("tier", tier);
		tutorialShown = prefs.getBoolean("tutorialShown", tutorialShown);
		tutorialDone = prefs.getBoolean("tutorialDone", tutorialDone);
		get(prefs, "weatherCards", weatherCards);
		soundOn = prefs.getBoolean("soundOn", soundOn);
		// Reads back the fullGame key that save writes from inputPaused.
		inputPaused = prefs.getBoolean("fullGame", inputPaused);
	}

	/**
	 * Each key is the name plus the index, for example spellLevels0 to spellLevels8, so the
	 * array's length decides how many keys are written.
	 */
	private static void put(com.badlogic.gdx.Preferences prefs, String key, int[] values) {
		for (int i = 0; i < values.length; i++) {
			prefs.putInteger(key + i, values[i]);
		}
	}

	private static void put(com.badlogic.gdx.Preferences prefs, String key, boolean[] values) {
		for (int i = 0; i < values.length; i++) {
			prefs.putBoolean(key + i, values[i]);
		}
	}

	/**
	 * Fills the given array in place rather than replacing it. If an array has grown, its new
	 * indices have no saved key and keep their defaults, and saved keys past its length are
	 * ignored.
	 */
	private static void get(com.badlogic.gdx.Preferences prefs, String key, int[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = prefs.getInteger(key + i, values[i]);
		}
	}

	/**
	 * The same in-place, per-index scheme for boolean arrays.
	 */
	private static void get(com.badlogic.gdx.Preferences prefs, String key, boolean[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = prefs.getBoolean(key + i, values[i]);
		}
	}

}
