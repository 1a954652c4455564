/*
 * Runs one battle level, switching on the shared static state: 0 battle, 1 pause menu, 2 shop, 3
 * result, 5 weather panel, 6 weather card animation, 7 help, 8 monster book, 9 achievement list.
 * enter loads assets and calls resetLevel; in state 0 update ticks enemies, skills, towers,
 * bullets, weather, income and waves unless a tutorial step blocks it. render draws the field
 * through drawGame plus the overlay of the current state or tutorial step. touchDown records
 * presses and advances tutorial steps, touchDragged moves previews, lays tiles and scrolls help,
 * and touchUp commits placements, skill releases and menu choices.
 */
package com.nortator.game.screen;

import app.Display;
import game.GameConfig;
import app.animation.Frame;
import app.animation.HitRegion;
import app.animation.Part;
import app.animation.Player;
import app.scene.Scene;
import app.util.GameUtil;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.s;
import com.nortator.core.Engine;
import com.nortator.game.GameData;
import com.nortator.core.SpellScene;
import com.nortator.core.MenuScreen;
import com.nortator.game.enemy.Projectile;
import com.nortator.enemy.Particle;
import com.nortator.enemy.CoinDrop;
import com.nortator.enemy.Creature;
import game.SimpleGame;
import com.nortator.game.stage.SwarmTower;
import com.nortator.game.stage.PulseSkill;
import com.nortator.game.stage.TileSkill;
import com.nortator.game.stage.Formation;
import com.nortator.game.stage.MagicArrayTower;
import com.nortator.game.stage.SkillTower;
import com.nortator.game.skill.MagicStorm;
import com.nortator.game.stage.MultiArrowSkill;
import com.nortator.game.stage.ThunderRingSkill;
import com.nortator.game.stage.ThunderSkill;
import com.nortator.game.tower.ElementTower;
import com.nortator.game.stage.Tower;
import app.assets.SoundManager;
import app.assets.SoundPlayer;
import app.text.FontBatch;
import app.text.ImageAsset;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * state is a static field of Scene, which is why the static helpers handleShopTouch and
 * pauseBattle can change it without an instance. The object lists enemies, towers, skills,
 * bullets, drops and effects, the grid and the buff flags are inherited, and this class fills,
 * ticks and empties them.
 */
public final class GameScreen extends Scene {

	/**
	 * Points at the screen built last, because the constructor assigns it; update's defeat branch
	 * writes won through it.
	 */
	public static GameScreen instance;
	/**
	 * Music id chosen by resetLevel from mapIndex: 1 for maps 0 and 1, 2 for any other map. It is
	 * static so handleShopTouch can restart the music when the shop closes.
	 */
	public static int bgmId;
	/**
	 * Names loaded in this order into helpImages by loadHelp. drawHelp and the monster book use
	 * them by index: 0 and 1 fill help tabs 0 and 1, 3 is repeated as the backing of every card, 2
	 * and 4 sit at fixed y on tabs 2 and 3, and 5 to 10 go beside the status texts.
	 */
	private static final String[] helpImageNames = {"\u5e95\u56fe1", "\u5e95\u56fe2", "\u602a\u7269\u56fe\u9274", "\u5e951",
			"\u5c5e\u6027\u5bf9\u5e94", "\u51b0\u51bb", "\u5bd2\u6c14", "\u75c9\u631b", "\u9ebb\u75f9", "\u71c3\u70e7",
			"\u7099\u70ed"};
	/**
	 * Six lines for help tab 3, drawn in order beside helpImages 5, 9, 8, 6, 10 and 7
	 * respectively.
	 */
	private static final String[] helpTexts = {"\u51b0\u51bb\uff1a\u51bb\u4f4f\u602a\u7269\uff0c\u4f7f\u602a\u7269\u4e0d\u52a8",
			"\u71c3\u70e7\uff1a\u4f7f\u602a\u7269\u6301\u7eed\u6389\u88402\u70b9/s",
			"\u9ebb\u75f9\uff1a\u4f7f\u602a\u7269\u51cf\u901f30%",
			"\u5bd2\u6c14\uff1a\u5e26\u6b64\u72b6\u6001\u65f6\uff0c\u53d7\u5230\u706b\u7cfb\u4f24\u5bb3*1.5",
			"\u7099\u70ed\uff1a\u6b64\u72b6\u6001\u65f6\uff0c\u53d7\u5230\u96f7\u7cfb\u4f24\u5bb3*1.5",
			"\u75c9\u631b\uff1a\u5e26\u6b64\u72b6\u6001\u65f6\uff0c\u53d7\u5230\u51b0\u7cfb\u4f24\u5bb3*1.5"};
	/**
	 * Eight rows of four strings, one row per monster card; row i is printed on the same card as
	 * enemySprites[i], so both must keep the same order and count.
	 */
	private static final String[][] towerInfo = {{"\u706b\u874e", "\u5c5e\u6027\uff1a\u706b",
			"\u653b\u51fb\u8ddd\u79bb\uff1a\u8fd1",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u8f83\u5feb\uff0c\u9632\u5fa1\u4e2d\uff0c\u653b\u51fb\u4f4e"},
			{"\u706b\u7130\u77f3\u4eba", "\u5c5e\u6027\uff1a\u706b", "\u653b\u51fb\u8ddd\u79bb\uff1a\u8fd1",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u6162\uff0c\u9632\u5fa1\u9ad8\uff0c\u653b\u51fb\u4f4e"},
			{"\u9ab7\u9ac5\u9b54\u5175", "\u5c5e\u6027\uff1a\u6697", "\u653b\u51fb\u8ddd\u79bb\uff1a\u8fd1",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u4e2d\uff0c\u653b\u51fb\u4e00\u822c\uff0c\u9632\u5fa1\u4e00\u822c"},
			{"\u9ed1\u5deb\u5e08", "\u5c5e\u6027\uff1a\u6697", "\u653b\u51fb\u8ddd\u79bb\uff1a\u8fdc",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u6162\uff0c\u653b\u51fb\u9ad8\uff0c\u9632\u5fa1\u4f4e"},
			{"\u971c\u72fc", "\u5c5e\u6027\uff1a\u6c34", "\u653b\u51fb\u8ddd\u79bb\uff1a\u8fd1",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u8f83\u5feb\uff0c\u9632\u5fa1\u4e2d\uff0c\u653b\u51fb\u4f4e"},
			{"\u6c34\u602a", "\u5c5e\u6027\uff1a\u6c34", "\u653b\u51fb\u8ddd\u79bb\uff1a\u8fd1",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u4e00\u822c\uff0c\u9632\u5fa1\u7a0d\u9ad8\uff0c\u653b\u51fb\u4e00\u822c"},
			{"\u6811\u4eba", "\u5c5e\u6027\uff1a\u6728", "\u653b\u51fb\u8ddd\u79bb\uff1a\u4e2d",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u4e00\u822c\uff0c\u9632\u5fa1\u4e2d\uff0c\u653b\u51fb\u4e00\u822c"},
			{"\u82b1\u74e3\u8718\u86db", "\u5c5e\u6027\uff1a\u6728", "\u653b\u51fb\u8ddd\u79bb\uff1a\u4e2d",
			"\u7279\u70b9\uff1a\u901f\u5ea6\u5feb\uff0c\u9632\u5fa1\u4f4e\uff0c\u653b\u51fb\u4f4e"}};
	/**
	 * Tutorial bubble texts, picked by fixed index in render's per-level step branches and printed
	 * only once drawTip has set tipReady.
	 */
	public static final String[] tipTexts = {"\u57fa\u7840\u5143\u7d20\u2014\u51b0",
			"\u51fa\u73b0\u4e00\u4e2a\u706b\u5c5e\u6027\u602a\u7269\uff0c\u7528\u51b0\u5854\u6765\u653b\u51fb\u5b83",
			"\u57fa\u7840\u5143\u7d20\uff0c\u5355\u72ec\u62d6\u62fd\u5230\u573a\u666f\u4e2d\u4f1a\u51fa\u73b0\u76f8\u5e94\u5c5e\u6027\u7684\u5854",
			"\u4e00\u4e2a\u5854\u53ef\u80fd\u4e0d\u591f\u54e6\uff01\u591a\u653e\u51e0\u4e2a\u770b\u770b\uff01",
			"\u6728\u5c5e\u6027\u7684\u602a\u7269\u51fa\u73b0\u4e86\uff0c\u7528\u706b\u7cfb\u6765\u653b\u51fb\u5b83\u624d\u80fd\u628a\u653b\u51fb\u6700\u5927\u5316\u54e6",
			"\u57fa\u7840\u5143\u7d20\u2014\u706b",
			"\u96f7\u5c5e\u6027\u53ef\u4ee5\u514b\u5236\u6c34\u5c5e\u6027\u548c\u6697\u5c5e\u6027\u54e6",
			"\u57fa\u7840\u5143\u7d20\u2014\u96f7",
			"\u8fd9\u91cc\u662f\u4f60\u7684\u751f\u547d\u503c\uff0c\u5f53\u602a\u7269\u8d8a\u8fc7\u9632\u5b88\u533a\u57df\u65f6\uff0c\u751f\u547d\u503c\u5c31\u4f1a\u964d\u4f4e\uff0c\u5f53\u751f\u547d\u503c\u964d\u5230\u6700\u4f4e\u65f6\uff0c\u6e38\u620f\u5c31\u4f1a\u5931\u8d25\u54e6",
			"\u8fd9\u91cc\u53ef\u4ee5\u67e5\u770b\u6210\u5c31", "\u8fd9\u91cc\u53ef\u4ee5\u8fdb\u5165\u5546\u57ce",
			"\u5143\u7d20\u5854\u653b\u51fb\u4e0d\u7ed9\u529b\uff1f\u7528\u6280\u80fd\u6765\u8bd5\u8bd5\u5427\uff01",
			"\u70b9\u51fb\u67d0\u4e00\u79cd\u57fa\u7840\u5143\u7d20\uff0c\u8be5\u5143\u7d20\u5c5e\u6027\u7684\u6280\u80fd\u5c31\u4f1a\u51fa\u73b0\u51fa\u73b0\u5728\u4eba\u7269\u5934\u9876",
			"\u62d6\u62fd\u6280\u80fd\u5230\u60a8\u60f3\u8981\u91ca\u653e\u6280\u80fd\u7684\u5730\u65b9\uff0c\u677e\u5f00\u624b\u6307\u6bcf\u4e2a\u6280\u80fd\u7684\u529f\u7528\u90fd\u662f\u4e0d\u4e00\u6837\u7684\u54e6",
			"\u6bcf\u4e2a\u6280\u80fd\u7684\u529f\u7528\u90fd\u4e0d\u4e00\u6837\u54e6\uff0c\u6765\u8bd5\u8bd5\u4f60\u7684\u6280\u80fd\u5427",
			"\u901a\u8fc7\u7279\u5b9a\u5173\u5361\u4e4b\u540e\uff0c\u6280\u80fd\u4f1a\u76f8\u5e94\u89e3\u9501",
			"\u70b9\u51fb\u6280\u80fd\u53ef\u7528\u91d1\u5e01\u5bf9\u6280\u80fd\u8fdb\u884c\u5347\u7ea7",
			"\u6ce8\u610f\u8fd9\u91cc\u54e6\uff01\u4f7f\u7528\u5143\u7d20\u5854\u6216\u662f\u6280\u80fd\u65f6\uff0c\u90fd\u4f1a\u6d88\u8017\u76f8\u5e94\u6570\u91cf\u7684\u57fa\u7840\u5143\u7d20\uff0c\u8981\u6ce8\u610f\u5408\u7406\u642d\u914d\u4f7f\u7528\u54e6\uff01",
			"\u70b9\u51fb\u8fd9\u91cc\u53ef\u4ee5\u8fdb\u5165\u5929\u6c14\u5361\u724c\u754c\u9762\uff0c\u9002\u5b9c\u7684\u5929\u6c14\u53ef\u4ee5\u8ba9\u4f60\u76f8\u5e94\u7684\u6280\u80fd\u53d1\u6325\u66f4\u5927\u7684\u5a01\u529b",
			"\u96ea\u5929\u53ef\u4ee5\u589e\u5f3a\u51b0\u7cfb\u7684\u5a01\u529b\u54e6",
			"\u602a\u7269\u7684\u5f62\u8c61\u548c\u7279\u5f81\u90fd\u53ef\u4ee5\u5224\u65ad\u602a\u7269\u7684\u5c5e\u6027",
			"\u5e2e\u52a9\u4e2d\u53ef\u4ee5\u67e5\u770b\u602a\u7269\u7684\u5c5e\u6027",
			"\u5f53\u8fd9\u4e2a\u80fd\u91cf\u69fd\u6da8\u6ee1\u4e4b\u540e\uff0c\u5c31\u53ef\u4ee5\u91ca\u653e\u5f3a\u529b\u7684\u7ec8\u6781\u9b54\u6cd5\u201c\u9b54\u6cd5\u98ce\u66b4\u201d\u4e86\u54e6",
			"\u5e26\u6709\u5bd2\u6c14\u6548\u679c\u7684\u602a\u53d7\u5230\u706b\u7cfb\u4f24\u5bb3\u4f1a\u6709\u4f24\u5bb3\u52a0\u6210",
			"\u5e26\u6709\u7099\u70ed\u6548\u679c\u7684\u602a\u53d7\u5230\u96f7\u7cfb\u4f24\u5bb3\u4f1a\u6709\u4f24\u5bb3\u52a0\u6210",
			"\u5e26\u6709\u75c9\u631b\u6548\u679c\u7684\u602a\u53d7\u5230\u51b0\u7cfb\u4f24\u5bb3\u4f1a\u6709\u4f24\u5bb3\u52a0\u6210",
			"\u70b9\u51fb\u706b\u5143\u7d20",
			"\u70b9\u51fb\u6280\u80fd\u56fe\u6807\uff0c\u7136\u540e\u624b\u6307\u5728\u6218\u6597\u533a\u57df\u6ed1\u52a8"};
	/**
	 * Three static counters that resetLevel zeroes at the start of every level.
	 */
	public static int[] counts = new int[3];
	/**
	 * Counts magic storm releases over the whole run, since resetLevel does not clear it;
	 * touchDown unlocks an achievement when the count reaches exactly 10 and another at exactly
	 * 30.
	 */
	public static int bossKills = 0;
	/**
	 * Set by touchUp when orb 0, 1 or 2 is tapped, in that index order; cleared by resetLevel.
	 */
	public static boolean[] flags = new boolean[3];
	/**
	 * Per-flake arrays for snow, sized dropCount in setWeather and set to null by clearWeather, so
	 * they exist only while weather is 3.
	 */
	int[] snowSpeedX;
	int[] snowSpeedY;
	int[] snowLimit;
	float[] snowScale;
	/**
	 * Advances by (gustTimer + 20) % 19, which is a step of one modulo 19, so the flake
	 * re-randomising in update happens once every 19 unblocked ticks.
	 */
	int gustTimer;
	ImageAsset snowSprite;
	/**
	 * Particle count of the current rain or snow: weatherLevel * 10 for rain and weatherLevel * 64
	 * for snow, so 30 drops or 192 flakes with the level 3 that setWeather always uses.
	 */
	int dropCount;
	/**
	 * Fixed part of the random length added to each raindrop's y when it moves.
	 */
	int rainMinY;
	/**
	 * Random part of that length, 30 - |windSpeed| * 5, so 25 with windSpeed 1; it is used as a
	 * modulo divisor and must stay above zero.
	 */
	int rainSpread;
	/**
	 * Copy of windSpeed taken when rain starts.
	 */
	int lastWeatherLevel;
	int[] rainX;
	int[] rainY;
	/**
	 * Per-drop countdown: a drop jumps to a new random spot only when its value is 0, and values
	 * above 1 draw a second offset streak beside it.
	 */
	int[] rainTimers;
	/**
	 * Scratch values for the random position drawn for each drop every tick.
	 */
	int rainNewX;
	int rainNewY;
	ImageAsset rainSprite;
	/**
	 * Shape that drawSpotlight and the two-hole spotlight in render leave undimmed.
	 */
	private ImageAsset focusImage;
	private ImageAsset lifeBar;
	private ImageAsset lifeBarFill;
	private ImageAsset backImage;
	private Player handAnim;
	private ImageAsset weatherRainImage;
	private ImageAsset weatherSnowImage;
	private ImageAsset weatherSunImage;
	private ImageAsset weatherBgImage;
	private ImageAsset foundationImage;
	private ImageAsset[] helpImages;
	private ImageAsset dotImage;
	private ImageAsset weatherNumImage;
	/**
	 * Scale of the range circle, set by selectSkill from the chosen skill's stats divided by 127.
	 */
	private float skillRange;
	/**
	 * Position of the pointing hand in the tutorials; assetsLoaded starts it on orb 0.
	 */
	private float handX;
	private float handY;
	/**
	 * Frame counter of the hand's wait, move and pause cycle; its meaning differs per tutorial
	 * branch in render.
	 */
	private int handTimer;
	private ImageAsset shopImage;
	/**
	 * Wave spawner, replaced by a new one on every resetLevel and ticked by update when the battle
	 * is running and freeMode is off.
	 */
	private WaveManager waves;
	private Player renwuAnim;
	/**
	 * Two circle images drawn at the touch point with scale skillRange to show where a skill will
	 * land.
	 */
	private ImageAsset quanSprite1;
	private ImageAsset quanSprite2;
	/**
	 * Last press or drag point, used to centre the range circle and to decide whether it is shown.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Gauge for the magic storm: +1 per unblocked battle tick up to 3600, reset to 0 on release.
	 * Level 4 starts it at 1800, half full.
	 */
	private float bossGauge;
	/**
	 * Alpha of the blinking full gauge; while bossAlphaUp is true it falls by 0.1 a frame,
	 * otherwise it rises, so a blink cycle is 20 frames.
	 */
	private float bossAlpha;
	private boolean bossAlphaUp;
	/**
	 * Vertical shake offset of the result panel and stars while a landed star shakes; starShakeX
	 * is its horizontal twin.
	 */
	private int starShakeY;
	/**
	 * Scratch references reused by the update and draw loops, so no new local is needed per item.
	 */
	private Projectile currentBullet;
	private Tower currentSkill;
	private Particle currentDrop;
	private CoinDrop currentEffect;
	private ElementTower currentTower;
	private Creature currentEnemy;
	/**
	 * Zoom and spin of the weather card in state 6.
	 */
	private float weatherScale;
	private float weatherRotation;
	/**
	 * State that state 6 restores when the card animation ends; 0 and 3 also decide what is drawn
	 * behind the card.
	 */
	private int returnState;
	/**
	 * Card drawn in state 6: 1 sun, 2 rain, 3 snow.
	 */
	private int weatherCard;
	private s weatherRegion;
	private Creature tempEnemy;
	/**
	 * Loop flag for the y-ordered merge in drawGame.
	 */
	private boolean drawingSorted;
	/**
	 * Frames the boss warning has been shown and its growing text scale.
	 */
	private int bossWarnTimer;
	private float bossWarnScale;
	private ElementTower drawTower;
	private Player hudAnim;
	private Player pauseAnim;
	private Player achievementAnim;
	private Player resultAnim;
	/**
	 * Pressed looks set in touchDown and cleared in touchUp; shopPressed and pausePressed also
	 * shift a HUD part by 3 that touchUp shifts back.
	 */
	private boolean shopPressed;
	private boolean pausePressed;
	private boolean resumePressed;
	private boolean helpPressed;
	private boolean achievementPressed;
	private boolean restartPressed;
	private boolean exitPressed;
	private ImageAsset tipImage;
	/**
	 * Step whose tip drawTip last slid in; a different step restarts the slide.
	 */
	private int tipStepShown;
	private float tipX;
	private float tipY;
	/**
	 * Outputs of computeVelocity, read by each caller right after the call.
	 */
	private float velocityX;
	private float velocityY;
	private int starShakeX;
	/**
	 * 0 none, 1 sun, 2 rain, 3 snow; clearWeather and setWeather use it to free the old particle
	 * set.
	 */
	public int weather;
	/**
	 * Remaining ticks of the current snow gust and its direction 0 to 3.
	 */
	private int gustTicks;
	private int gustDirection;
	private Player sunAnim;
	/**
	 * Viewport offset applied to the batch while the screen shakes.
	 */
	private float shakeX;
	private float shakeY;
	/**
	 * Half-cell coordinates of the tile under the finger during a tile drag.
	 */
	private int tileX;
	private int tileY;
	/**
	 * Tiles laid during the current drag, capped by tileLimit from tileStats and reset on every
	 * touchUp.
	 */
	private int tilesPlaced;
	private int tileLimit;
	/**
	 * Ensures a single horizontal swipe changes the help tab at most once per touch.
	 */
	private boolean swiped;
	/**
	 * Scroll offsets of the monster list and the status list, kept between -900 and 0 and between
	 * -550 and 0 by touchDragged.
	 */
	private float monsterScroll;
	private float statusScroll;
	/**
	 * Index into backgrounds, from levelMaps in resetLevel.
	 */
	public int mapIndex;
	/**
	 * Ticks since the last element income and the orb that receives the next unit.
	 */
	public int incomeTimer;
	public int incomeIndex;
	/**
	 * When set, skill costs are not paid and update stops ticking waves.
	 */
	public boolean freeMode;
	/**
	 * Hit boxes built in assetsLoaded. gameRegions: 0 pause, 1 shop, 2 gold text, 3 to 5 the orbs,
	 * 6 to 8 the element counts, 9 the storm gauge. pauseRegions: resume, restart, help, sound,
	 * achievements, exit. resultRegions: 0 to 2 buttons, 3 to 5 star slots.
	 */
	public HitRegion[] gameRegions;
	public HitRegion[] pauseRegions;
	public HitRegion[] resultRegions;
	/**
	 * Set to 3 and 1 by every setWeather call; they size the particle arrays and set flake and
	 * drop speeds.
	 */
	public int weatherLevel;
	public int windSpeed;
	/**
	 * Per-layer alpha and direction flag for the six sun layers.
	 */
	float[] sunAlpha;
	boolean[] sunFading;
	/**
	 * Per-flake direction flag (true moves x down by its speed) and position.
	 */
	boolean[] snowLeft;
	int[] snowX;
	int[] snowY;
	/**
	 * Stock of the three elements, indexed like the orbs. A tower costs one of its own kind, a
	 * skill costs its skillCosts row; resetLevel sets 40 each, or 200 when unlockedLevel is 1.
	 */
	public int[] elements = {50, 50, 50};
	/**
	 * Loaded in enter and freed in exit; the first eight are drawn on the monster cards.
	 */
	private Player[] enemySprites = new Player[11];
	/**
	 * One instance of each skill type at level 0, created in enter and released in exit.
	 */
	private ArrayList enemyEffects = new ArrayList<>();
	/**
	 * Tutorial step of the guided levels 1 to 5; update moves timed steps on, touchDown and
	 * touchUp move waiting steps on, and render shows the tip for it.
	 */
	private int step = 0;
	/**
	 * Ticks spent in the current timed step.
	 */
	private int stepTimer = 0;
	String[] aboutTexts = {"\u6e38\u620f\u7248\u672c\uff1a", "V1.0", "\u670d\u52a1\u63d0\u4f9b\u5546\uff1a",
			"\u793a\u4f8b\u6709\u9650\u516c\u53f8", "\u5ba2\u670d\u7535\u8bdd\uff1a",
			"000-00000000", "\u5ba2\u670dEMAIL\uff1a", "service@studio.example",
			"\u793a\u4f8b\u662f\u81f4\u529b\u4e8e\u624b\u673aAAA\u8d28\u91cf\u6e38\u620f\u7684\u5f00\u53d1\u548c\u8fd0\u8425",
			"\u5728\u6e38\u620f\u4e2d\u5411\u7528\u6237\u63d0\u4f9b\u66f4\u591a\u60c5\u611f\u548c\u5438\u5f15\u529b",
			"\u4e3a\u624b\u673a\u7528\u6237\u63d0\u4f9b\u5168\u65b0\u7684\u5a31\u4e50\u4e92\u52a8\u751f\u6d3b\u65b9\u5f0f"};
	/**
	 * Map images, one per mapIndex value.
	 */
	private ImageAsset[] backgrounds = new ImageAsset[3];
	private ImageAsset[] monsterBookButtons = new ImageAsset[2];
	private ImageAsset[] arrowImages = new ImageAsset[2];
	/**
	 * One looping orb animation per element, each running its own action index.
	 */
	private Player[] elementOrbs = new Player[3];
	/**
	 * Indices 0 to 8 are the icons of skills 0 to 8; 9 is the frame drawn over every icon slot.
	 */
	private ImageAsset[] skillIcons = new ImageAsset[10];
	/**
	 * Set by drawTip once the bubble has reached its target; the tip text waits for it.
	 */
	private boolean tipReady = false;
	/**
	 * Help tab 0 to 3, changed by horizontal swipes with wrap-around.
	 */
	private int tabIndex = 0;
	/**
	 * Chooses the win or loss panel in drawResult and which result buttons touchDown tests.
	 */
	public boolean won = false;
	/**
	 * Star flight state; every star starts at scale 2.5 and position (-45, 0), the values
	 * resetLevel restores.
	 */
	private float[] starScales = {2.5F, 2.5F, 2.5F};
	private float[] starX = {-45.0F, -45.0F, -45.0F};
	private float[] starY = {0.0F, 0.0F, 0.0F};
	/**
	 * Next star to animate; reaching GameData.starsEarned means every earned star has landed.
	 */
	private int starIndex = 0;
	private int starShakeTimer = 0;
	/**
	 * Weather card position, restored to these start values when the card animation ends.
	 */
	private float weatherX = GameConfig.halfDesignWidth;
	private float weatherY = GameConfig.halfDesignHeight / 2;
	/**
	 * 0 while the card zooms in, 1 while it flies off.
	 */
	private int weatherPhase = 0;
	/**
	 * Preview tower per element, moved under the finger while dragging and copied into a real
	 * tower on release.
	 */
	private ElementTower[] towerPreviews = new ElementTower[3];
	/**
	 * Orb index being dragged as a tower, or -1 when none.
	 */
	private int draggingTower = -1;
	private boolean monsterBookPressed = false;
	/**
	 * Bobbing offsets of the three skill icons, changed in update.
	 */
	private float[] skillIconOffsets = {0.0F, 0.0F, 0.0F};
	private float skillIconTimer = 0.0F;
	/**
	 * Ticks left in the screen shake started by a magic storm.
	 */
	private int shakeTimer = 0;
	private boolean shaking = false;
	/**
	 * -1 means no touch is in progress; touchDragged does nothing until touchDown stores a real
	 * point here.
	 */
	private float lastTouchX = -1.0F;
	private float lastTouchY = -1.0F;
	/**
	 * Shows the checkerboard only after a tower drag has moved above y 900.
	 */
	private boolean showGrid = false;
	/**
	 * selectedElement * 3 + slot, 0 to 8, or -1; 4 is the tile skill, which is laid during the
	 * drag rather than on release.
	 */
	public int selectedSkill = -1;
	/**
	 * Ticks left before each skill can be chosen again, and the value set on use; only index 4 is
	 * set in this class.
	 */
	public int[] skillCooldowns = new int[9];
	public int[] skillCooldownMax = new int[9];
	/**
	 * Set when touchDown spent a tap on a tutorial step, so the next touchUp skips its battle
	 * actions once.
	 */
	private boolean consumeTouch = false;

	/**
	 * Registers itself in instance so static code can reach the screen.
	 */
	public GameScreen(SimpleGame game) {
		super(game);
		instance = this;
	}

	// Splits the given speed into x/y steps pointing from (fromX, fromY) towards (toX, toY).
	private void computeVelocity(float fromX, float fromY, float toX, float toY, float speed) {
		// dx and dy point from the target to the start, so a positive delta means the target lies
		// at a smaller coordinate.
		float dx = fromX - toX;
		float dy = fromY - toY;
		// Straight vertical case: no x step and the whole speed on y; identical points give a zero
		// step.
		if (dx == 0.0F) {
			velocityX = 0.0F;
			if (dy == 0.0F) {
				this.velocityY = 0.0F;
			} else {
				this.velocityY = speed;
			}
		} else {
			// The angle comes from |dy / dx| and so lies in the first quadrant; signs are fixed
			// below. Example: from (0, 0) to (30, 40) at speed 100, dx = -30 and dy = -40, the
			// angle is atan(4 / 3) and the step is (60, 80), both positive because both deltas are
			// negative.
			double angle = Math.atan(Math.abs(dy / dx));
			velocityX = (float) (Math.cos(angle) * speed);
			this.velocityY = (float) (Math.sin(angle) * speed);
		}
		// A target at smaller x or y turns that component negative.
		if (dx > 0.0F) {
			velocityX = -velocityX;
		}
		if (dy > 0.0F) {
			this.velocityY = -this.velocityY;
		}
	}

	/**
	 * Handles a tap on the shop page. The top-right 100 by 100 corner closes it: in battle it
	 * returns to state 0 and restarts bgmId, elsewhere it clears SpellScene.shopOpen. Six 150 by
	 * 150 boxes in two columns call Engine.instance.listener.onDamage with ids 1, 2, 3 in the left
	 * column and 5, 6, 4 in the right, ordered by y. The tests are independent ifs, so each box is
	 * checked even after a match.
	 */
	public static void handleShopTouch(float x, float y, boolean inGame) {
		if (GameUtil.inRect(x, y, GameConfig.designWidth - 100, GameConfig.designHeight - 100, 100.0F, 100.0F)) {
			if (inGame) {
				state = 0;
				SoundManager.playMusic(bgmId);
			} else {
				SpellScene.shopOpen = false;
			}
		}
		if (GameUtil.inRect(x, y, 15.0F, 175.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(1);
		}
		if (GameUtil.inRect(x, y, 15.0F, 339.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(2);
		}
		if (GameUtil.inRect(x, y, 15.0F, 538.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(3);
		}
		if (GameUtil.inRect(x, y, 248.0F, 166.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(5);
		}
		if (GameUtil.inRect(x, y, 248.0F, 340.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(6);
		}
		if (GameUtil.inRect(x, y, 248.0F, 533.0F, 150.0F, 150.0F)) {
			Engine.instance.listener.onDamage(4);
		}
	}

	/**
	 * Draws the current help tab over the battle: tabs 0 and 1 are single full images, tab 2 the
	 * scrolling monster list, tab 3 the scrolling status list, then four page dots and the back
	 * button.
	 */
	private void drawHelp(FontBatch batch) {
		GameData.font.a(0.0F, 0.0F, 0.0F, 1.0F);
		if (tabIndex == 0) {
			batch.draw(helpImages[0], 0.0F, 0.0F, 0);
		} else if (tabIndex == 1) {
			batch.draw(helpImages[1], 0.0F, 0.0F, 0);
		} else if (tabIndex == 2) {
			// Cards are spaced by helpImages[3].region.l() + 10, and monsterScroll shifts every
			// card and sprite by the same amount. Card 0 places its sprite 20 below the card's y,
			// later cards 60 below.
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, 240.0F + monsterScroll, 3);
			enemySprites[0].draw(batch, GameConfig.halfDesignWidth - 140, 260.0F + monsterScroll);
			// Each shown sprite is advanced one frame per render call, so the animations only run
			// while the list is visible.
			enemySprites[0].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, helpImages[3].region.l() + 240 + 10 + monsterScroll, 3);
			enemySprites[1].draw(batch, GameConfig.halfDesignWidth - 140, helpImages[3].region.l() + 300 + 10 + monsterScroll);
			enemySprites[1].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 2 + 240 + monsterScroll, 3);
			enemySprites[2].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 2 + 300 + monsterScroll);
			enemySprites[2].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 3 + 240 + monsterScroll, 3);
			enemySprites[3].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 3 + 300 + monsterScroll);
			enemySprites[3].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 4 + 240 + monsterScroll, 3);
			enemySprites[4].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 4 + 300 + monsterScroll);
			enemySprites[4].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 5 + 240 + monsterScroll, 3);
			enemySprites[5].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 5 + 300 + monsterScroll);
			enemySprites[5].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 6 + 240 + monsterScroll, 3);
			enemySprites[6].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 6 + 300 + monsterScroll);
			enemySprites[6].update();
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 7 + 240 + monsterScroll, 3);
			enemySprites[7].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 7 + 240 + monsterScroll);
			enemySprites[7].update();
			// Only columns 0, 1 and 3 of each towerInfo row are drawn. Text y is GameConfig.designHeight
			// minus the row offset, while images take the offset directly, so row spacing must
			// change in both.
			for (int i = 0; i < towerInfo.length; i++) {
				GameData.font.b(batch, towerInfo[i][0], 190.0F,
						GameConfig.designHeight - (160.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 200.0F, d.LEFT);
				GameData.font.b(batch, towerInfo[i][1], 190.0F,
						GameConfig.designHeight - (200.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 300.0F, d.LEFT);
				GameData.font.b(batch, towerInfo[i][3], 190.0F,
						GameConfig.designHeight - (240.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 300.0F, d.LEFT);
			}
			// Drawn after the cards at a fixed y, so it stays put and covers any card scrolled
			// under it.
			batch.draw(helpImages[2], GameConfig.halfDesignWidth, 60.0F, 3);
		} else if (tabIndex == 3) {
			// Same card spacing as tab 2, with the icon at x 100 and the text to its right. The
			// text offsets 200, 390, 580, 760, 940 and 1130 are fixed numbers, so changing the
			// card image moves the cards but not the texts.
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, 240.0F + statusScroll, 3);
			batch.draw(helpImages[5], 100.0F, 240.0F + statusScroll, 3);
			GameData.font.b(batch, helpTexts[0], 160.0F, GameConfig.designHeight - (200.0F + statusScroll), 300.0F, d.LEFT);
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 1 + 240 + statusScroll, 3);
			batch.draw(helpImages[9], 100.0F, (helpImages[3].region.l() + 10) * 1 + 240 + statusScroll, 3);
			GameData.font.b(batch, helpTexts[1], 160.0F, GameConfig.designHeight - (390.0F + statusScroll), 300.0F, d.LEFT);
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 2 + 240 + statusScroll, 3);
			batch.draw(helpImages[8], 100.0F, (helpImages[3].region.l() + 10) * 2 + 240 + statusScroll, 3);
			GameData.font.b(batch, helpTexts[2], 160.0F, GameConfig.designHeight - (580.0F + statusScroll), 300.0F, d.LEFT);
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 3 + 240 + statusScroll, 3);
			batch.draw(helpImages[6], 100.0F, (helpImages[3].region.l() + 10) * 3 + 240 + statusScroll, 3);
			GameData.font.b(batch, helpTexts[3], 160.0F, GameConfig.designHeight - (760.0F + statusScroll), 300.0F, d.LEFT);
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 4 + 240 + statusScroll, 3);
			batch.draw(helpImages[10], 100.0F, (helpImages[3].region.l() + 10) * 4 + 240 + statusScroll, 3);
			GameData.font.b(batch, helpTexts[4], 160.0F, GameConfig.designHeight - (940.0F + statusScroll), 300.0F, d.LEFT);
			batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 5 + 240 + statusScroll, 3);
			batch.draw(helpImages[7], 100.0F, (helpImages[3].region.l() + 10) * 5 + 240 + statusScroll, 3);
			GameData.font.b(batch, helpTexts[5], 160.0F, GameConfig.designHeight - (1130.0F + statusScroll), 300.0F, d.LEFT);
			// Fixed header drawn last, over scrolled rows.
			batch.draw(helpImages[4], GameConfig.halfDesignWidth, 70.0F, 3);
		}
		// Page indicator dots; the current page is drawn bright.
		batch.setColor(0.3F, 0.3F, 0.3F, 0.8F);
		if (tabIndex == 0) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		batch.draw(dotImage, 180.0F, 720.0F, 3);
		batch.setColor(0.3F, 0.3F, 0.3F, 0.8F);
		if (tabIndex == 1) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		batch.draw(dotImage, 220.0F, 720.0F, 3);
		batch.setColor(0.3F, 0.3F, 0.3F, 0.8F);
		if (tabIndex == 2) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		batch.draw(dotImage, 260.0F, 720.0F, 3);
		batch.setColor(0.3F, 0.3F, 0.3F, 0.8F);
		if (tabIndex == 3) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		batch.draw(dotImage, 300.0F, 720.0F, 3);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		// touchDown in state 7 treats the top-right 80 by 80 corner as this button and returns to
		// the pause menu.
		batch.draw(backImage, GameConfig.designWidth - 100, GameConfig.designHeight - 60, 0);
	}

	// Slides the tutorial tip bubble in from the left; tipReady is set once it has arrived.
	private void drawTip(FontBatch batch, float targetX, float y, float scaleX, float scaleY) {
		// Callers pass the bubble's target x, y and scale every frame; y is taken as given, only x
		// animates.
		this.tipY = y;
		// A new step restarts the slide from x 0 and hides the text again.
		if (tipStepShown != step) {
			tipStepShown = step;
			this.tipX = 0.0F;
			tipReady = false;
		}
		// 40 per frame, so a target of 280 is reached on frame 7 and tipReady turns true on that
		// frame.
		this.tipX += 40.0F;
		if (this.tipX >= targetX) {
			this.tipX = targetX;
			tipReady = true;
		}
		// The mirrored half is rotated 180 and placed at 2 * targetX - tipX, so it comes in from
		// the far side and meets the first half at targetX; its y is offset by tipImage.region.l()
		// * scaleY. Example: target 340 after 4 frames puts the halves at 160 and 520.
		batch.draw(tipImage, 2.0F * targetX - this.tipX, this.tipY - tipImage.region.l() * scaleY, 3, scaleX, scaleY, 180.0F);
		batch.draw(tipImage, this.tipX, this.tipY, 3, scaleX, scaleY, 0.0F);
	}

	// Darkens the whole screen except the area covered by the given image.
	private static void drawSpotlight(FontBatch batch, ImageAsset image, float x, float y, float scaleX, float scaleY) {
		// Draws the image in translucent black, then fills four rectangles around it, using
		// region.k() * scaleX and region.l() * scaleY as its extent: left of it, right of it, and
		// above and below it within its column. Scale 0 shrinks the hole to nothing, which is how
		// the tutorial steps dim the whole screen.
		batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
		batch.draw(image, x, y, 3, scaleX, scaleY, 0.0F);
		batch.fillRect(0.0F, 0.0F, x - image.region.k() * scaleX / 2.0F, GameConfig.designHeight);
		batch.fillRect(image.region.k() * scaleX / 2.0F + x, 0.0F, GameConfig.designWidth - x + image.region.k() * scaleX / 2.0F,
				GameConfig.designHeight);
		batch.fillRect(x - image.region.k() * scaleX / 2.0F, 0.0F, image.region.k() * scaleX,
				y - image.region.l() * scaleY / 2.0F);
		batch.fillRect(x - image.region.k() * scaleX / 2.0F, image.region.l() * scaleY / 2.0F + y, image.region.k() * scaleX,
				GameConfig.designHeight - image.region.l() * scaleY - y + image.region.l() * scaleY / 2.0F);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * Marks the tower's cell 1 so canPlaceTower refuses it; update puts 0 back when the tower
	 * dies.
	 */
	private void addTower(ElementTower tower) {
		towers.add(tower);
		grid[tower.row][tower.column] = 1;
	}

	/**
	 * Maps element and slot to a skill index, for example selectedElement 1 and slot 2 give 5,
	 * then reads row 2, column 0 of that skill's stats at its spell level and divides by 127 for
	 * the circle scale, so a value of 254 draws the circle at scale 2. Index 4 sets no range
	 * because drawGame draws no circle for the tile skill. Callers check selectedElement is not -1
	 * first.
	 */
	private void selectSkill(int slot) {
		selectedSkill = selectedElement * 3 + slot;
		if (selectedSkill == 0) {
			skillRange = GameData.magicStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 1) {
			skillRange = GameData.skillStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 2) {
			skillRange = GameData.swarmStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 3) {
			skillRange = GameData.formationStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 5) {
			skillRange = GameData.multiArrowStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 6) {
			skillRange = GameData.pulseStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 7) {
			skillRange = GameData.thunderStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		} else if (selectedSkill == 8) {
			skillRange = GameData.thunderRingStats[GameData.spellLevels[selectedSkill]][2][0] / 127.0F;
		}
	}

	/**
	 * Sets the arrays of the given weather to null and frees its sprite; 0 or any value outside 1
	 * to 3 does nothing. It must get the weather being replaced, since the arrays and sprite are
	 * shared by type.
	 */
	private void clearWeather(int type) {
		switch (type) {
			case 1:
				sunAlpha = null;
				sunAnim.dispose();
				break;
			case 2:
				rainX = null;
				rainY = null;
				rainTimers = null;
				rainSprite.dispose();
				break;
			case 3:
				snowX = null;
				snowY = null;
				snowSpeedX = null;
				snowSpeedY = null;
				snowScale = null;
				snowLimit = null;
				snowSprite.dispose();
				break;
			default:
				break;
		}
	}

	/**
	 * Dims the field, then draws the win panel with the star animation or the loss panel.
	 */
	private void drawResult(FontBatch batch) {
		batch.setColor(0.0F, 0.0F, 0.0F, 0.3F);
		batch.fillRect(0.0F, 0.0F, GameConfig.designWidth, GameConfig.designHeight);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		if (won) {
			// From level 50 on only part 0 of frame 0 is drawn, and once every earned star has
			// landed the screen switches to game.hud without waiting for a button.
			if (GameData.currentLevel >= 50) {
				Part part = resultAnim.getFrame(0).partRefs[0];
				int x = GameConfig.halfDesignWidth + starShakeX;
				int y = GameConfig.designHeight / 3 + starShakeY;
				switch (part.type) {
					case 0:
						batch.drawCenteredRegion(part.sprite, x, y);
						break;
					default:
						break;
				}
				if (starIndex >= GameData.starsEarned) {
					game.setGameState(game.hud);
				}
			} else {
				resultAnim.getFrame(0).draw(batch, GameConfig.halfDesignWidth + starShakeX, GameConfig.designHeight / 3 + starShakeY);
			}
			// All three stars are drawn every frame; unearned ones stay at their start values,
			// scale 2.5 at (-45, 0).
			resultAnim.getFrame(5).draw(batch, starShakeX + starX[0], starShakeY + starY[0], 0.0F, starScales[0], starScales[0]);
			resultAnim.getFrame(5).draw(batch, starShakeX + starX[1], starShakeY + starY[1], 0.0F, starScales[1], starScales[1]);
			resultAnim.getFrame(5).draw(batch, starShakeX + starX[2], starShakeY + starY[2], 0.0F, starScales[2], starScales[2]);
			// Earned stars fly into their slots one after another, then shake briefly.
			if (starIndex < GameData.starsEarned) {
				// The flying star shrinks by 0.11 a frame and stops at 1: from 2.5 that is 14
				// frames, since 2.5 - 14 * 0.11 = 0.96 is clamped to 1.
				starScales[starIndex] -= 0.11F;
				if (starScales[starIndex] < 1.0F) {
					starScales[starIndex] = 1.0F;
				}
				// resultRegions are laid out around GameConfig.halfDesignHeight, but the panel is drawn at
				// GameConfig.designHeight / 3, so each star target is moved down by GameConfig.designHeight / 6.
				// touchDown adds the same amount to y before hit-testing the result buttons. Both
				// offsets must change together.
				if (starY[starIndex] >= resultRegions[starIndex + 3].centerY() - GameConfig.designHeight / 6) {
					starX[starIndex] = resultRegions[starIndex + 3].centerX();
					starY[starIndex] = resultRegions[starIndex + 3].centerY() - GameConfig.designHeight / 6;
					// A landed star shakes for 6 frames: at counts 2, 4 and 6 the offsets become
					// -4, +4 and -4 and keep that value in between; the next call resets them and
					// moves to the next star.
					if (starShakeTimer < 6) {
						starShakeTimer++;
						if (starShakeTimer % 4 == 0) {
							starShakeX = 4;
							starShakeY = 4;
						} else if (starShakeTimer % 4 == 2) {
							starShakeX = -4;
							starShakeY = -4;
						}
					} else {
						starIndex++;
						starShakeTimer = 0;
						starShakeX = 0;
						starShakeY = 0;
						// Three stars with a new best start a free weather card, which returns to
						// state 3 when it ends.
						if (starIndex == GameData.starsEarned && starIndex == 3 && GameData.newBest) {
							startWeatherAnimation(3);
						}
					}
				} else {
					// The star moves 100 a frame toward its slot. Arrival is judged on y alone:
					// once starY reaches the slot's y, both coordinates snap to the slot.
					computeVelocity(starX[starIndex], starY[starIndex], resultRegions[starIndex + 3].centerX(),
							resultRegions[starIndex + 3].centerY() - GameConfig.designHeight / 6, 100.0F);
					starX[starIndex] += velocityX;
					starY[starIndex] += velocityY;
				}
			}
		} else {
			// Loss panel, frame 1, with no stars.
			resultAnim.getFrame(1).draw(batch, GameConfig.halfDesignWidth, GameConfig.designHeight / 3);
		}
	}

	/**
	 * Builds the object for selectedSkill at its current spell level and inserts it at index; -1
	 * or any value outside 0 to 8 adds nothing.
	 */
	private void insertSkill(float x, float y, int index) {
		switch (selectedSkill) {
			case 0:
				skills.add(index, new MagicArrayTower(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 1:
				skills.add(index, new SkillTower(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 2:
				skills.add(index, new SwarmTower(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 3:
				skills.add(index, new Formation(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 4:
				skills.add(index, new TileSkill(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 5:
				skills.add(index, new MultiArrowSkill(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 6:
				skills.add(index, new PulseSkill(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 7:
				skills.add(index, new ThunderSkill(x, y, GameData.spellLevels[selectedSkill]));
				break;
			case 8:
				skills.add(index, new ThunderRingSkill(x, y, GameData.spellLevels[selectedSkill]));
				break;
			default:
				break;
		}
	}

	// 1 = sun, 2 = rain, 3 = snow.
	private void setWeather(int type) {
		// Shared loop counter for the sun and rain loops below.
		int i = 0;
		// Frees the previous weather first, using the old value of weather before it is
		// overwritten.
		clearWeather(weather);
		weather = type;
		// Every weather starts at level 3 with wind 1, giving 30 drops or 192 flakes.
		weatherLevel = 3;
		windSpeed = 1;
		switch (weather) {
			case 1:
				sunAlpha = new float[6];
				sunFading = new boolean[6];
				for (; i < sunAlpha.length; i++) {
					// Each sun layer starts at randomInt(2, 10) / 10, and with sunFading false
					// each first fades down in update.
					sunAlpha[i] = GameUtil.randomInt(2, 10) / 10.0F;
				}
				sunAnim = new Player(GameConfig.spriteDir + "sun", "sun");
				break;
			case 2:
				{
					// Rain sizes and spread; rainSpread becomes 25 with windSpeed 1.
					dropCount = weatherLevel * 10;
					rainMinY = 10;
					rainSpread = 30 - Math.abs(windSpeed) * 5;
					lastWeatherLevel = windSpeed;
					rainX = new int[dropCount];
					rainY = new int[dropCount];
					rainTimers = new int[dropCount];
					for (; i < dropCount; i++) {
						// Spreads the first jumps over several ticks instead of moving every drop
						// at once.
						rainTimers[i] = GameUtil.random() % 3;
					}
					rainSprite = GameUtil.loadImage("rain", "rain");
					break;
				}
			case 3:
				{
					dropCount = weatherLevel * 64;
					snowX = new int[dropCount];
					snowY = new int[dropCount];
					snowLeft = new boolean[dropCount];
					snowSpeedX = new int[dropCount];
					snowSpeedY = new int[dropCount];
					snowScale = new float[dropCount];
					snowLimit = new int[dropCount];
					for (int j = 0; j < snowX.length; j++) {
						// Each flake starts at a random spot, and its snowLimit is a random y
						// between its start y and the screen height; update respawns it at y 0 on
						// reaching that limit.
						snowX[j] = GameUtil.random() % GameConfig.designWidth;
						snowY[j] = GameUtil.random() % GameConfig.designHeight;
						snowLimit[j] = GameUtil.randomInt(snowY[j], GameConfig.designHeight);
						snowLeft[j] = GameUtil.random.nextInt() % 2 == 0;
						// Horizontal speed is windSpeed plus a 0 or 1 random part, vertical speed
						// 1 plus a 0 or 1 random part, and the scale randomInt(1, 4) / 10.
						snowSpeedX[j] = GameUtil.random() % 2 + windSpeed;
						snowSpeedY[j] = GameUtil.random() % 2 + 1;
						snowScale[j] = GameUtil.randomInt(1, 4) / 10.0F;
					}
					snowSprite = GameUtil.loadImage("Snowflake", "snow");
					break;
				}
			default:
				break;
		}
	}

	/**
	 * Draws the three weather cards in sun, rain, snow order from GameData.weatherCards[0] to [2],
	 * each with its count; a card with count 0 is greyed. touchUp in state 5 tests boxes at x 130,
	 * 210 and 290, y 200, in the same order.
	 */
	private void drawWeatherPanel(FontBatch batch) {
		batch.draw(weatherBgImage, GameConfig.halfDesignWidth, GameConfig.halfDesignHeight * 3 / 5, 3);
		if (GameData.weatherCards[0] == 0) {
			batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
		}
		batch.draw(weatherSunImage, GameConfig.halfDesignWidth - 80, GameConfig.halfDesignHeight * 3 / 5, 3);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		batch.draw(weatherNumImage, GameConfig.halfDesignWidth - 55, GameConfig.halfDesignHeight * 3 / 5 - 35, 3, 0.9F, 0.9F, 0.0F);
		GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
		GameData.font.a(0.7F);
		GameData.font.b(batch, "" + GameData.weatherCards[0], 175.0F, 605.0F, 20.0F, d.CENTER);
		if (GameData.weatherCards[1] == 0) {
			batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
		}
		batch.draw(weatherRainImage, GameConfig.halfDesignWidth, GameConfig.halfDesignHeight * 3 / 5, 3);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		batch.draw(weatherNumImage, GameConfig.halfDesignWidth + 25, GameConfig.halfDesignHeight * 3 / 5 - 35, 3, 0.9F, 0.9F, 0.0F);
		GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
		GameData.font.a(0.7F);
		GameData.font.b(batch, "" + GameData.weatherCards[1], 255.0F, 605.0F, 20.0F, d.CENTER);
		if (GameData.weatherCards[2] == 0) {
			batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
		}
		batch.draw(weatherSnowImage, GameConfig.halfDesignWidth + 80, GameConfig.halfDesignHeight * 3 / 5, 3);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		batch.draw(weatherNumImage, GameConfig.halfDesignWidth + 105, GameConfig.halfDesignHeight * 3 / 5 - 35, 3, 0.9F, 0.9F, 0.0F);
		GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
		GameData.font.a(0.7F);
		GameData.font.b(batch, "" + GameData.weatherCards[2], 335.0F, 605.0F, 20.0F, d.CENTER);
	}

	/**
	 * Usable without an instance: opens the pause menu and pauses the music.
	 */
	public static void pauseBattle() {
		state = 1;
		SoundManager.pauseMusic();
	}

	/**
	 * Draws the battle layer by layer: background, drag grids, skill overlays, enemy buffs,
	 * towers, enemies and skills in y order, the drag preview, bullets, weather, the range circle,
	 * the HUD with skill icons, orbs, counts and gauges, drops, effects, gold, the boss warning
	 * and the monster book button.
	 */
	private void drawGame(FontBatch batch) {
		// The background is drawn with blending off, and blending is restored for everything after
		// it.
		batch.disableBlending();
		batch.draw(backgrounds[mapIndex], 0.0F, 0.0F, 0);
		batch.enableBlending();
		// Checkerboard overlay while a tower is being dragged.
		if (draggingTower != -1 && showGrid) {
			batch.beginShapes();
			// Cells whose row and column have the same parity are filled, giving a checkerboard of
			// whole grid cells.
			for (int row = 0; row < GameConfig.designHeight / GameData.cellSize; row++) {
				for (int col = 0; col < GameConfig.designWidth / GameData.cellSize; col++) {
					if (row % 2 == 0 && col % 2 == 0 || row % 2 == 1 && col % 2 == 1) {
						batch.setColorArgb(1426063360);
						batch.fillShapeRect(GameData.cellSize * col, GameData.cellSize * row, GameData.cellSize,
								GameData.cellSize);
					}
				}
			}
			batch.endShapes();
		}
		// Half-size checkerboard for the tile-placing skill.
		if (selectedSkill == 4) {
			batch.beginShapes();
			// Half-size cells, the same cellSize / 2 units that touchDragged uses to pick tiles.
			for (int row = 0; row < GameConfig.designHeight / GameData.cellSize * 2; row++) {
				for (int col = 0; col < GameConfig.designWidth / GameData.cellSize * 2; col++) {
					if (row % 2 == 0 && col % 2 == 0 || row % 2 == 1 && col % 2 == 1) {
						batch.setColorArgb(1426063360);
						batch.fillShapeRect(GameData.cellSize * col / 2, GameData.cellSize * row / 2, GameData.cellSize / 2,
								GameData.cellSize / 2);
					}
				}
			}
			batch.endShapes();
		}
		for (int i = 0; i < skills.size(); i++) {
			((Tower) skills.get(i)).renderOverlay(batch);
		}
		for (int i = 0; i < enemies.size(); i++) {
			((Creature) enemies.get(i)).renderBuff(batch);
		}
		for (int i = 0; i < towers.size(); i++) {
			drawTower = (ElementTower) towers.get(i);
			// The foundation is centred in the tower's cell: column * cellSize + cellSize / 2.
			batch.draw(foundationImage, drawTower.column * GameData.cellSize + GameData.cellSize / 2,
					drawTower.row * GameData.cellSize + GameData.cellSize / 2, 3);
			drawTower.draw(batch);
		}
		// Draw enemies and skills interleaved by their y position.
		drawingSorted = true;
		int enemyIndex = 0;
		int skillIndex = 0;
		// Merges two y-sorted lists: enemies are ascending after update's bubble passes, and
		// addSkill keeps skills ascending. The item with the smaller y is drawn first; when one
		// list runs out, the rest of the other is drawn at once. With both lists empty the loop
		// ends on its first check.
		while (drawingSorted) {
			if (enemies.size() == 0) {
				if (skills.size() != 0) {
					currentSkill = (Tower) skills.get(skillIndex);
					currentSkill.render(batch);
					skillIndex++;
				}
			} else if (skills.size() == 0) {
				if (enemies.size() != 0) {
					tempEnemy = (Creature) enemies.get(enemyIndex);
					tempEnemy.renderBars(batch);
					enemyIndex++;
				}
			} else {
				tempEnemy = (Creature) enemies.get(enemyIndex);
				currentSkill = (Tower) skills.get(skillIndex);
				// On equal y the enemy is drawn before the skill.
				if (tempEnemy.y > currentSkill.posY) {
					currentSkill.render(batch);
					skillIndex++;
					if (skillIndex == skills.size()) {
						for (; enemyIndex < enemies.size(); enemyIndex++) {
							tempEnemy = (Creature) enemies.get(enemyIndex);
							tempEnemy.renderBars(batch);
						}
					}
				} else {
					tempEnemy.renderBars(batch);
					enemyIndex++;
					if (enemyIndex == enemies.size()) {
						for (; skillIndex < skills.size(); skillIndex++) {
							currentSkill = (Tower) skills.get(skillIndex);
							currentSkill.render(batch);
						}
					}
				}
			}
			if (enemyIndex >= enemies.size() && skillIndex >= skills.size()) {
				drawingSorted = false;
			}
		}
		// The preview is drawn only above the last grid row, tinted red where canPlaceTower
		// refuses the cell.
		if (draggingTower != -1 && towerPreviews[draggingTower].row < grid.length - 1) {
			if (!canPlaceTower()) {
				batch.setColor(1.0F, 0.0F, 0.0F, 1.0F);
			}
			towerPreviews[draggingTower].draw(batch);
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		for (int i = 0; i < bullets.size(); i++) {
			((Projectile) bullets.get(i)).render(batch);
		}
		switch (weather) {
			case 1:
				// Each sun layer is drawn at the alpha update animates, and the colour is reset
				// after each so later draws are not tinted.
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[4]);
				sunAnim.getFrame(2).draw(batch, GameConfig.halfDesignWidth - 325, GameConfig.halfDesignHeight - 480, sunAlpha[4], 1.0F, 1.3F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[5]);
				sunAnim.getFrame(3).draw(batch, GameConfig.halfDesignWidth - 325, GameConfig.halfDesignHeight - 480, sunAlpha[5], 1.0F, 1.3F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[0]);
				sunAnim.getFrame(0).draw(batch, GameConfig.halfDesignWidth - 320, GameConfig.halfDesignHeight - 150, 22.0F, 1.0F, 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[1]);
				sunAnim.getFrame(1).draw(batch, GameConfig.halfDesignWidth - 350, GameConfig.halfDesignHeight + 10, 20.0F, 1.0F, 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[2]);
				sunAnim.getFrame(1).draw(batch, GameConfig.halfDesignWidth - 320, GameConfig.halfDesignHeight - 50, 35.0F, 1.0F, 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, sunAlpha[3]);
				sunAnim.getFrame(0).draw(batch, GameConfig.halfDesignWidth - 320, GameConfig.halfDesignHeight - 150, 50.0F, 1.0F, 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				break;
			case 2:
				for (int i = 0; i < dropCount; i++) {
					// Drops are drawn rotated 110; a timer above 1 adds a second streak offset by
					// 3 + timer.
					batch.draw(rainSprite, rainX[i], rainY[i], 0, 1.0F, 1.0F, 110.0F);
					if (rainTimers[i] > 1) {
						batch.draw(rainSprite, rainX[i] + 3 + rainTimers[i], rainY[i] - 3, 0, 1.0F, 1.0F, 110.0F);
					}
				}
				break;
			case 3:
				for (int i = 0; i < snowX.length; i++) {
					batch.draw(snowSprite, snowX[i], snowY[i], 0, snowScale[i], snowScale[i], 0.0F);
				}
				break;
			default:
				break;
		}
		// The circle follows the finger except for the tile skill, points at or below y 900 and
		// the three skill icon boxes, the same tests touchUp uses before it releases the skill.
		if (selectedSkill != -1 && selectedSkill != 4 && touchY < 900.0F
				&& !GameUtil.inRect(touchX, touchY, 140.0F, 640.0F, 60.0F, 60.0F)
				&& !GameUtil.inRect(touchX, touchY, 210.0F, 590.0F, 60.0F, 60.0F)
				&& !GameUtil.inRect(touchX, touchY, 280.0F, 640.0F, 60.0F, 60.0F)) {
			batch.draw(quanSprite1, touchX, touchY, 3, skillRange, skillRange, 0.0F);
			batch.draw(quanSprite2, touchX, touchY, 3, skillRange, skillRange, 0.0F);
		}
		hudAnim.getFrame(0).draw(batch);
		// Skill icons of the selected element: green when chosen, grey when locked out.
		if (selectedElement != -1) {
			if (GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3]) {
				// Since -1 % 3 is -1 in Java, no icon turns green while no skill is chosen; grey
				// marks a skill that is cooling down or costs more than the current stock.
				if (selectedSkill % 3 == 0) {
					batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
				} else if (skillCooldowns[selectedElement * 3] != 0
						|| elements[0] < GameData.skillCosts[selectedElement * 3][0]
						|| elements[1] < GameData.skillCosts[selectedElement * 3][1]
						|| elements[2] < GameData.skillCosts[selectedElement * 3][2]) {
					batch.setColor(0.3F, 0.3F, 0.3F, 1.0F);
				}
				batch.draw(skillIcons[selectedElement * 3], 170.0F, skillIconOffsets[0] + 670.0F, 3, 1.0F, 1.0F, 0.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			if (GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 1]) {
				if (selectedSkill % 3 == 1) {
					batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
				} else if (skillCooldowns[selectedElement * 3 + 1] != 0
						|| elements[0] < GameData.skillCosts[selectedElement * 3 + 1][0]
						|| elements[1] < GameData.skillCosts[selectedElement * 3 + 1][1]
						|| elements[2] < GameData.skillCosts[selectedElement * 3 + 1][2]) {
					batch.setColor(0.3F, 0.3F, 0.3F, 1.0F);
				}
				batch.draw(skillIcons[selectedElement * 3 + 1], 240.0F, skillIconOffsets[1] + 620.0F, 3, 1.0F, 1.0F, 0.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			if (GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 2]) {
				if (selectedSkill % 3 == 2) {
					batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
				} else if (skillCooldowns[selectedElement * 3 + 2] != 0
						|| elements[0] < GameData.skillCosts[selectedElement * 3 + 2][0]
						|| elements[1] < GameData.skillCosts[selectedElement * 3 + 2][1]
						|| elements[2] < GameData.skillCosts[selectedElement * 3 + 2][2]) {
					batch.setColor(0.3F, 0.3F, 0.3F, 1.0F);
				}
				batch.draw(skillIcons[selectedElement * 3 + 2], 310.0F, skillIconOffsets[2] + 670.0F, 3, 1.0F, 1.0F, 0.0F);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			// Frame 9 is drawn over all three slots, including those still locked.
			batch.draw(skillIcons[9], 170.0F, skillIconOffsets[0] + 670.0F, 3, 1.0F, 1.0F, 0.0F);
			batch.draw(skillIcons[9], 240.0F, skillIconOffsets[1] + 620.0F, 3, 1.0F, 1.0F, 0.0F);
			batch.draw(skillIcons[9], 310.0F, skillIconOffsets[2] + 670.0F, 3, 1.0F, 1.0F, 0.0F);
		}
		// In the first level the element orbs appear one by one as the tutorial goes on.
		for (int i = 0; i < elementOrbs.length
				&& (GameData.currentLevel != 1 || (step >= 2 || i != 0) && (step >= 10 || i != 1) && (step >= 13 || i != 2)); i++) {
			// Green while that orb is being dragged, grey when its stock is 0 or less.
			if (draggingTower == i) {
				batch.setColor(0.0F, 1.0F, 0.0F, 1.0F);
			} else if (elements[i] <= 0) {
				batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
			}
			if (i == 0) {
				// Orb 0 is drawn 5 to the right of its box centre.
				elementOrbs[i].draw(batch, gameRegions[i + 3].centerX() + 5.0F, gameRegions[i + 3].centerY());
			} else {
				elementOrbs[i].draw(batch, gameRegions[i + 3].centerX(), gameRegions[i + 3].centerY());
			}
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		hudAnim.getFrame(3).draw(batch, gameRegions[3].centerX(), gameRegions[3].centerY());
		hudAnim.getFrame(3).draw(batch, gameRegions[4].centerX(), gameRegions[4].centerY());
		hudAnim.getFrame(3).draw(batch, gameRegions[5].centerX(), gameRegions[5].centerY());
		hudAnim.getFrame(4).draw(batch, gameRegions[6].centerX(), gameRegions[6].centerY());
		hudAnim.getFrame(4).draw(batch, gameRegions[7].centerX(), gameRegions[7].centerY());
		hudAnim.getFrame(4).draw(batch, gameRegions[8].centerX(), gameRegions[8].centerY());
		for (int i = 0; i < elements.length; i++) {
			// Text positions here, as everywhere in this class, use designHeight minus the box's
			// y.
			GameData.numberFont.a(1.0F, 0.0F, 0.0F, 1.0F);
			GameData.numberFont.a(1.0F);
			GameData.numberFont.a(batch, "" + elements[i], gameRegions[i + 6].x,
					GameConfig.designHeight - gameRegions[i + 6].y - 2.0F, gameRegions[i + 6].width, d.CENTER);
		}
		// The magic storm gauge fills from the bottom and blinks when full.
		batch.setClip((int) gameRegions[9].x,
				(int) (gameRegions[9].y + gameRegions[9].height - gameRegions[9].height * bossGauge / 3600.0F),
				(int) gameRegions[9].width, (int) gameRegions[9].height);
		// When full, alpha swings by 0.1 a frame between 0 and 1.
		if (bossGauge >= 3600.0F) {
			batch.setColor(1.0F, 1.0F, 1.0F, bossAlpha);
			if (bossAlphaUp) {
				bossAlpha -= 0.1F;
				if (bossAlpha <= 0.0F) {
					bossAlpha = 0.0F;
					bossAlphaUp = false;
				}
			} else {
				bossAlpha += 0.1F;
				if (bossAlpha >= 1.0F) {
					bossAlpha = 1.0F;
					bossAlphaUp = true;
				}
			}
		}
		hudAnim.getFrame(1).draw(batch, gameRegions[9].centerX(), gameRegions[9].centerY());
		if (bossGauge >= 3600.0F) {
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
		// The clip is lifted before frame 2, so the gauge outline is drawn whole.
		batch.restoreClip();
		hudAnim.getFrame(2).draw(batch, gameRegions[9].centerX(), gameRegions[9].centerY());
		// The clip starts 7.111111 higher per leak; update ends the battle at 9 leaks, where the
		// offset reaches 64.
		batch.setClip(0, (int) (741.0F + 7.111111F * WaveManager.leaks), 100, 200);
		hudAnim.getFrame(5).draw(batch, 23.0F, 770.0F);
		if (WaveManager.leaks != 0) {
			hudAnim.getFrame(6).draw(batch, 16.0F, 738.0F + 7.111111F * WaveManager.leaks);
		}
		batch.restoreClip();
		renwuAnim.draw(batch, GameConfig.halfDesignWidth, 770.0F);
		for (int i = 0; i < drops.size(); i++) {
			((Particle) drops.get(i)).render(batch);
		}
		for (int i = 0; i < effects.size(); i++) {
			((CoinDrop) effects.get(i)).draw(batch);
		}
		GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
		GameData.font.a(1.0F);
		// Gold is centred in gameRegions[2].
		GameData.font.a(batch, "" + GameData.getGold(), gameRegions[2].x,
				GameConfig.designHeight - gameRegions[2].y - GameData.font.e() / 2.0F, gameRegions[2].width, d.CENTER);
		// The warning grows by 0.5 a frame to scale 3 and clears GameData.bossWarning after 61
		// frames.
		if (GameData.bossWarning) {
			bossWarnTimer++;
			bossWarnScale += 0.5F;
			if (bossWarnScale >= 3.0F) {
				bossWarnScale = 3.0F;
			}
			GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
			GameData.font.a(bossWarnScale);
			GameData.font.a(batch, "BOSS !!", 0.0F, GameConfig.halfDesignHeight, GameConfig.designWidth, d.CENTER);
			if (bossWarnTimer > 60) {
				bossWarnTimer = 0;
				GameData.bossWarning = false;
			}
		}
		// The same box touchDown and touchUp test for the monster book, drawn in its pressed look
		// while held.
		if (monsterBookPressed) {
			batch.draw(monsterBookButtons[1], gameRegions[1].centerX() - 25.0F, gameRegions[1].centerY() + 70.0F, 3);
		} else {
			batch.draw(monsterBookButtons[0], gameRegions[1].centerX() - 25.0F, gameRegions[1].centerY() + 70.0F, 3);
		}
	}

	/**
	 * Loads helpImages in helpImageNames order and resets tab and scrolls; helpImages must already
	 * hold helpImageNames.length slots, which enter allocates just before.
	 */
	private void loadHelp() {
		for (int i = 0; i < this.helpImages.length; i++) {
			helpImages[i] = GameUtil.loadImage(helpImageNames[i], "help");
		}
		dotImage = GameUtil.loadImage("dot", "dot");
		tabIndex = 0;
		monsterScroll = 0.0F;
		statusScroll = 0.0F;
	}

	/**
	 * Rebuilds the level from GameData.currentLevel. waves must exist before setWeather, and clearObjects
	 * must run before the grid is reset so that removed towers do not mark cells.
	 */
	private void resetLevel() {
		// Restarts the tutorial of guided levels from the first step.
		step = 0;
		waves = null;
		// The old spawner is replaced before the first wave of this level starts.
		waves = new WaveManager(this);
		buff2Pending = false;
		buff3Pending = false;
		buff1Pending = false;
		// Levels are 1-based; waves, weather and maps are looked up at currentLevel - 1.
		waves.startWave(GameData.currentLevel - 1, 0);
		// -1 in levelWeather picks randomInt(0, 3), where 0 means no weather.
		setWeather(GameData.levelWeather[GameData.currentLevel - 1] == -1 ? GameUtil.randomInt(0, 3)
				: GameData.levelWeather[GameData.currentLevel - 1]);
		// Level 0 uses map 0; other levels read levelMaps, which stores 1-based map numbers.
		if (GameData.currentLevel == 0) {
			mapIndex = 0;
		} else {
			mapIndex = GameData.levelMaps[GameData.currentLevel - 1] - 1;
		}
		if (mapIndex != 0 && mapIndex != 1) {
			bgmId = 2;
		} else {
			bgmId = 1;
		}
		touchX = 0.0F;
		touchY = 0.0F;
		incomeTimer = 0;
		bossGauge = 0.0F;
		won = false;
		restartPressed = false;
		resumePressed = false;
		exitPressed = false;
		pausePressed = false;
		shopPressed = false;
		draggingTower = -1;
		drawingSorted = false;
		selectedSkill = -1;
		// Must run before the grid reset below.
		clearObjects();
		// The first and last rows of the grid are blocked.
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[0].length; col++) {
				if (row != grid.length - 1 && row != 0) {
					grid[row][col] = 0;
				} else {
					grid[row][col] = 2;
				}
			}
		}
		// tileMap is indexed [column][row], as touchDragged reads it. Its last two half rows are
		// blocked with 2, covering the blocked last grid row at half-cell size.
		for (int col = 0; col < TileSkill.tileMap.length; col++) {
			for (int row = 0; row < TileSkill.tileMap[0].length; row++) {
				if (row != TileSkill.tileMap[0].length - 1 && row != TileSkill.tileMap[0].length - 2) {
					TileSkill.tileMap[col][row] = 0;
				} else {
					TileSkill.tileMap[col][row] = 2;
				}
			}
		}
		// Every level starts with 40 of each element.
		elements[0] = 40;
		elements[1] = 40;
		elements[2] = 40;
		freeMode = false;
		shaking = false;
		shakeX = 0.0F;
		shakeY = 0.0F;
		// Removes any shake offset left from the previous attempt.
		Engine.instance.stage.getBatch().setViewport((int) shakeX, (int) shakeY);
		won = false;
		for (int i = 0; i < starScales.length; i++) {
			starScales[i] = 2.5F;
		}
		for (int i = 0; i < starX.length; i++) {
			starX[i] = -45.0F;
			starY[i] = 0.0F;
		}
		starIndex = 0;
		starShakeTimer = 0;
		starShakeX = 0;
		starShakeY = 0;
		// Leaves won true; the defeat branch in update sets it false before the result screen.
		won = true;
		tilesPlaced = 0;
		// Tile skill limits from tileStats at the tile skill's spell level: row 2 gives tiles per
		// drag, row 5 times 30 gives the cooldown in ticks, so a value of 2 becomes 60.
		tileLimit = (int) GameData.tileStats[GameData.spellLevels[4]][2][0];
		skillCooldownMax[4] = (int) (GameData.tileStats[GameData.spellLevels[4]][5][0] * 30.0F);
		skillCooldowns[4] = 0;
		counts[0] = 0;
		counts[1] = 0;
		counts[2] = 0;
		flags[0] = false;
		flags[1] = false;
		flags[2] = false;
		lastTouchX = -1.0F;
		lastTouchY = -1.0F;
		skillIconTimer = 0.0F;
		// With unlockedLevel 1 the stock becomes 200 each and 1000 coins are added on every reset,
		// restarts included.
		if (GameData.unlockedLevel == 1) {
			elements[0] = 200;
			elements[1] = 200;
			elements[2] = 200;
			GameData.addCoins(1000);
		}
		state = 0;
		skillIconOffsets[0] = 0.0F;
		skillIconOffsets[1] = 0.0F;
		skillIconOffsets[2] = 0.0F;
		GameData.activeSpell = -1;
		GameData.bossWarning = false;
		bossWarnTimer = 0;
		selectedElement = -1;
		// Level 4 starts the gauge half full; its step 0 waits until the gauge is full.
		if (GameData.currentLevel == 4) {
			bossGauge = 1800.0F;
		}
		GameData.tutorialTip = 0;
	}

	/**
	 * Empties every object list, giving each entry its cleanup call first: enemies get update, the
	 * call update's loop makes after removing a dead enemy; towers free their animation; bullets
	 * are disposed; skills and effects are released.
	 */
	private void clearObjects() {
		int index = 0;
		for (int i = 0; i < enemies.size(); i++) {
			((Creature) enemies.get(i)).update();
		}
		enemies.clear();
		for (int i = 0; i < towers.size(); i++) {
			((ElementTower) towers.get(i)).anim.dispose();
		}
		towers.clear();
		for (int i = 0; i < bullets.size(); i++) {
			((Projectile) bullets.get(i)).dispose();
		}
		bullets.clear();
		for (int i = 0; i < skills.size(); i++) {
			((Tower) skills.get(i)).release();
		}
		skills.clear();
		for (int i = 0; i < drops.size(); i++) {
			drops.get(i);
		}
		drops.clear();
		for (; index < effects.size(); index++) {
			((CoinDrop) effects.get(index)).release();
		}
		effects.clear();
	}

	// A tower fits where the cell is free and no enemy stands on it.
	private boolean canPlaceTower() {
		// The cell must be inside the grid and 0; 1 is a tower, 2 a blocked edge row.
		boolean placeable = false;
		if (towerPreviews[draggingTower].row <= grid.length - 1 && towerPreviews[draggingTower].column <= grid[0].length - 1
				&& grid[towerPreviews[draggingTower].row][towerPreviews[draggingTower].column] == 0) {
			for (int i = 0; i < enemies.size(); i++) {
				Creature enemy = (Creature) enemies.get(i);
				// An enemy blocks the cell that contains its position, found by integer division
				// by cellSize.
				if ((int) enemy.x / GameData.cellSize == towerPreviews[draggingTower].column
						&& (int) enemy.y / GameData.cellSize == towerPreviews[draggingTower].row) {
					return placeable;
				}
			}
			return true;
		}
		return placeable;
	}

	/**
	 * 90 ticks of shake, run by the shake block at the end of update.
	 */
	private void startShake() {
		shakeTimer = 90;
		shaking = true;
	}

	/**
	 * Frees everything enter loaded. clearWeather releases the current weather's sprite, and waves
	 * is freed last.
	 */
	@Override
	public final void exit() {
		// The base class exits first, then this screen frees its own assets.
		super.exit();
		// A shake still running must not shift the next screen.
		Engine.instance.stage.getBatch().setViewport(0, 0);
		if (grid != null) {
			// Rows and grid are dropped here; enter allocates a new grid.
			for (int i = 0; i < grid.length; i++) {
				grid[i] = null;
			}
			grid = null;
		}
		for (int i = 0; i < enemySprites.length; i++) {
			enemySprites[i].dispose();
		}
		for (int i = 0; i < enemyEffects.size(); i++) {
			((Tower) enemyEffects.get(i)).release();
		}
		enemyEffects.clear();
		backgrounds[0].dispose();
		backgrounds[1].dispose();
		backgrounds[2].dispose();
		arrowImages[0].dispose();
		arrowImages[1].dispose();
		monsterBookButtons[0].dispose();
		monsterBookButtons[1].dispose();
		backImage.dispose();
		background.dispose();
		border.dispose();
		buffImage1.dispose();
		buffImage2.dispose();
		buffImage3.dispose();
		// Frees only the current weather's sprite and arrays.
		clearWeather(weather);
		elementOrbs[0].dispose();
		elementOrbs[1].dispose();
		elementOrbs[2].dispose();
		towerPreviews[0].anim.dispose();
		towerPreviews[1].anim.dispose();
		towerPreviews[2].anim.dispose();
		quanSprite1.dispose();
		quanSprite2.dispose();
		for (int i = 0; i < elementImages.length; i++) {
			elementImages[i].dispose();
		}
		hudAnim.dispose();
		pauseAnim.dispose();
		shopImage.dispose();
		achievementAnim.dispose();
		focusImage.dispose();
		lifeBar.dispose();
		lifeBarFill.dispose();
		renwuAnim.dispose();
		handAnim.dispose();
		resultAnim.dispose();
		// Object lists are emptied after the images are freed.
		clearObjects();
		weatherRainImage.dispose();
		weatherSnowImage.dispose();
		weatherSunImage.dispose();
		weatherBgImage.dispose();
		for (int i = 0; i < helpImages.length; i++) {
			helpImages[i].dispose();
		}
		dotImage.dispose();
		foundationImage.dispose();
		for (int i = 0; i < skillIcons.length; i++) {
			skillIcons[i].dispose();
		}
		tipImage.dispose();
		weatherNumImage.dispose();
		// The spawner frees its enemies last.
		waves.clearEnemies();
	}

	// Inserts a new skill into the list so that it stays sorted by y.
	public final void addSkill(float x, float y) {
		// Finds the first i with skills[i].posY <= y <= skills[i + 1].posY and inserts after i. At
		// the last item it inserts after it when its posY <= y and before it otherwise; a first
		// item already above y inserts at 0. Example: posY 10, 40, 70 and y 50 gives i = 1 and
		// index 2. Equal y goes after the existing skill.
		if (skills.size() > 0) {
			int i = 0;
			while (true) {
				if (i >= skills.size()) {
					return;
				}
				if (i == skills.size() - 1) {
					if (((Tower) skills.get(i)).posY <= y) {
						insertSkill(x, y, i + 1);
						return;
					}
					insertSkill(x, y, i);
					return;
				}
				if (((Tower) skills.get(i)).posY <= y && ((Tower) skills.get(i + 1)).posY >= y) {
					insertSkill(x, y, i + 1);
					return;
				}
				if (i == 0 && ((Tower) skills.get(i)).posY > y) {
					break;
				}
				i++;
			}
		}
		insertSkill(x, y, 0);
	}

	/**
	 * Acts only between touchDown and touchUp: touchDown stores the point in lastTouchX, and a
	 * second touchDown before touchUp sets it back to -1, which stops dragging.
	 */
	@Override
	public final void touchDragged(float x, float y, int pointer) {
		int placed = 0;
		if (lastTouchX != -1.0F) {
			super.touchDragged(x, y, pointer);
			switch (state) {
				case 0:
					if (draggingTower != -1) {
						// The checkerboard appears once the drag goes above y 900 and stays until
						// touchUp.
						if (y < 900.0F) {
							showGrid = true;
						}
						towerPreviews[draggingTower].moveTo((int) x, (int) y);
						break;
					}
					if (selectedSkill != -1) {
						this.touchX = x;
						this.touchY = y;
						// Every free half cell the finger crosses is marked 1 in tileMap and gets
						// a TileSkill centred in it, at most tileLimit per drag. Example with
						// cellSize 80: a drag at (130, 250) gives tile (3, 6) and a skill at (140,
						// 260).
						if (selectedSkill == 4 && tilesPlaced < tileLimit) {
							tileX = (int) x / (GameData.cellSize / 2);
							tileY = (int) y / (GameData.cellSize / 2);
							if (tileX <= TileSkill.tileMap.length - 1 && tileY <= TileSkill.tileMap[0].length - 1
									&& TileSkill.tileMap[tileX][tileY] == 0) {
								TileSkill.tileMap[tileX][tileY] = 1;
								placed = 1;
							}
							// Inside this box the tile is still marked, but no skill is added and
							// tilesPlaced does not grow.
							if (placed != 0 && !GameUtil.inRect(x, y, 290.0F, 710.0F, 60.0F, 60.0F)) {
								addSkill(tileX * GameData.cellSize / 2 + GameData.cellSize / 4,
										tileY * GameData.cellSize / 2 + GameData.cellSize / 4);
								tilesPlaced++;
							}
						}
					}
					break;
				case 7:
					// Horizontal swipe switches the help page, vertical drag scrolls it.
					if (!swiped) {
						// More than 30 between two drag events leftward moves to the next tab with
						// 3 wrapping to 0; rightward moves back with 0 wrapping to 3.
						if (lastTouchX - x > 30.0F) {
							tabIndex++;
							tabIndex %= 4;
							swiped = true;
						} else if (lastTouchX - x < -30.0F) {
							tabIndex--;
							if (tabIndex < 0) {
								tabIndex = 3;
							}
							swiped = true;
						}
					}
					if (tabIndex == 2) {
						// The list follows the finger by the y change since the last drag event.
						monsterScroll += y - lastTouchY;
						if (monsterScroll > 0.0F) {
							monsterScroll = 0.0F;
							break;
						}
						if (monsterScroll < -900.0F) {
							monsterScroll = -900.0F;
						}
						break;
					}
					if (tabIndex == 3) {
						statusScroll += y - lastTouchY;
						if (statusScroll > 0.0F) {
							statusScroll = 0.0F;
							break;
						}
						if (statusScroll < -550.0F) {
							statusScroll = -550.0F;
						}
					}
					break;
				case 8:
					// The standalone monster book scrolls with the same limits as help tab 2.
					monsterScroll += y - lastTouchY;
					if (monsterScroll > 0.0F) {
						monsterScroll = 0.0F;
						break;
					}
					if (monsterScroll < -900.0F) {
						monsterScroll = -900.0F;
					}
					break;
				default:
					break;
			}
			// Stored every event, so the deltas above are per event, not per gesture.
			lastTouchX = x;
			lastTouchY = y;
		}
	}

	// Shows a randomly drawn weather card and returns to the given state afterwards.
	public final void startWeatherAnimation(int returnState) {
		// Replaces state; returnState brings it back when the card has flown off.
		state = 6;
		this.returnState = returnState;
		// Card values 1 to 3 match render's sun, rain and snow checks; the count at card - 1 grows
		// by one.
		weatherCard = GameUtil.randomInt(1, 3);
		GameData.weatherCards[weatherCard - 1]++;
	}

	/**
	 * Sets state -1 before the base enter, so no state branch of update, render or the touch
	 * handlers acts until resetLevel sets 0.
	 */
	@Override
	public final void enter() {
		state = -1;
		super.enter();
		// grid is rows by columns: designHeight / cellSize rows and designWidth / cellSize
		// columns, made by Array.newInstance as a byte array of that shape.
		int[] size = {GameConfig.designHeight / GameData.cellSize, GameConfig.designWidth / GameData.cellSize};
		grid = (byte[][]) Array.newInstance(byte.class, size);
		// resetLevel needs grid, so it follows the allocation; it also sets bgmId, which playMusic
		// uses below.
		resetLevel();
		enemySprites[0] = new Player(GameConfig.spriteDir + "xiezi_1", "xiezi_1");
		enemySprites[1] = new Player(GameConfig.spriteDir + "shiren", "shiren");
		enemySprites[2] = new Player(GameConfig.spriteDir + "kulou1", "kulou1");
		enemySprites[3] = new Player(GameConfig.spriteDir + "wushi", "wushi");
		enemySprites[4] = new Player(GameConfig.spriteDir + "lang1", "lang1");
		enemySprites[5] = new Player(GameConfig.spriteDir + "shuiguai_1", "shuiguai_1");
		enemySprites[6] = new Player(GameConfig.spriteDir + "shuren_1", "shuren_1");
		enemySprites[7] = new Player(GameConfig.spriteDir + "zhizhu_1", "zhizhu_1");
		enemySprites[8] = new Player(GameConfig.spriteDir + "BOSS1_1", "BOSS1_1");
		enemySprites[9] = new Player(GameConfig.spriteDir + "BOSS2", "BOSS2");
		enemySprites[10] = new Player(GameConfig.spriteDir + "BOSS3", "BOSS3");
		// One skill of each type at level 0, in skill index order.
		enemyEffects.add(new MagicArrayTower(0.0F, 0.0F, 0));
		enemyEffects.add(new SkillTower(0.0F, 0.0F, 0));
		enemyEffects.add(new SwarmTower(0.0F, 0.0F, 0));
		enemyEffects.add(new Formation(0.0F, 0.0F, 0));
		enemyEffects.add(new TileSkill(0.0F, 0.0F, 0));
		enemyEffects.add(new MultiArrowSkill(0.0F, 0.0F, 0));
		enemyEffects.add(new PulseSkill(0.0F, 0.0F, 0));
		enemyEffects.add(new ThunderSkill(0.0F, 0.0F, 0));
		enemyEffects.add(new ThunderRingSkill(0.0F, 0.0F, 0));
		backgrounds[0] = GameUtil.loadImage("Grass", "GameBg");
		backgrounds[1] = GameUtil.loadImage("Wather", "GameBg");
		backgrounds[2] = GameUtil.loadImage("Battle", "GameBg");
		foundationImage = GameUtil.loadImage("tower_foundation", "tower_foundation");
		arrowImages[0] = GameUtil.loadImage("UI_game_arrow1", "UI_game_arrow");
		arrowImages[1] = GameUtil.loadImage("UI_game_arrow2", "UI_game_arrow");
		monsterBookButtons[0] = GameUtil.loadImage("IMG1", "ImgEnemy");
		monsterBookButtons[1] = GameUtil.loadImage("IMG2", "ImgEnemy");
		background = GameUtil.loadImage("yingzi-1", "yingzi_1");
		border = GameUtil.loadImage("hp", "hp");
		buffImage1 = GameUtil.loadImage("defBuff1", "defBuff");
		buffImage2 = GameUtil.loadImage("defBuff2", "defBuff");
		buffImage3 = GameUtil.loadImage("defBuff3", "defBuff");
		elementOrbs[0] = new Player(GameConfig.spriteDir + "yuansuqiu", "yuansuqiu");
		// Each orb shares one animation file and plays the action for its own index.
		elementOrbs[0].setActionLoops(0, -1);
		elementOrbs[1] = new Player(GameConfig.spriteDir + "yuansuqiu", "yuansuqiu");
		elementOrbs[1].setActionLoops(1, -1);
		elementOrbs[2] = new Player(GameConfig.spriteDir + "yuansuqiu", "yuansuqiu");
		elementOrbs[2].setActionLoops(2, -1);
		// Previews at cell 0, 0, one per element index.
		towerPreviews[0] = new ElementTower(0, 0, 0, new Player(GameConfig.spriteDir + "yuansuta", "yuansuta"), game);
		towerPreviews[1] = new ElementTower(0, 0, 1, new Player(GameConfig.spriteDir + "yuansuta", "yuansuta"), game);
		towerPreviews[2] = new ElementTower(0, 0, 2, new Player(GameConfig.spriteDir + "yuansuta", "yuansuta"), game);
		quanSprite1 = GameUtil.loadImage("quan1", "quan");
		quanSprite2 = GameUtil.loadImage("quan2", "quan");
		elementImages[0] = GameUtil.loadImage("element1", "element");
		elementImages[1] = GameUtil.loadImage("element2", "element");
		elementImages[2] = GameUtil.loadImage("element3", "element");
		hudAnim = new Player(GameConfig.spriteDir + "youxijiemian", "youxijiemian");
		pauseAnim = new Player(GameConfig.spriteDir + "zanting", "zanting");
		achievementAnim = new Player(GameConfig.spriteDir + "UI-chengjiu", "UI-chengjiu");
		shopImage = GameUtil.loadImage("shop", "shop");
		lifeBar = GameUtil.loadImage("xuetiao", "life");
		lifeBarFill = GameUtil.loadImage("xuetiao2", "life");
		resultAnim = new Player(GameConfig.spriteDir + "shenglishibai", "shenglishibai");
		focusImage = GameUtil.loadImage("focus", "focus");
		handAnim = new Player(GameConfig.spriteDir + "shou", "shou");
		weatherRainImage = GameUtil.loadImage("rain", "weather");
		weatherSnowImage = GameUtil.loadImage("snow", "weather");
		weatherSunImage = GameUtil.loadImage("sun", "weather");
		weatherBgImage = GameUtil.loadImage("weatherBg", "weather");
		renwuAnim = new Player(GameConfig.spriteDir + "renwu", "renwu");
		// Allocated before loadHelp fills it.
		helpImages = new ImageAsset[helpImageNames.length];
		loadHelp();
		skillIcons[0] = GameUtil.loadImage("\u51b01", "skillIcon");
		skillIcons[1] = GameUtil.loadImage("\u51b02", "skillIcon");
		skillIcons[2] = GameUtil.loadImage("\u51b03", "skillIcon");
		skillIcons[3] = GameUtil.loadImage("\u706b1", "skillIcon");
		skillIcons[4] = GameUtil.loadImage("\u706b2", "skillIcon");
		skillIcons[5] = GameUtil.loadImage("\u706b3", "skillIcon");
		skillIcons[6] = GameUtil.loadImage("\u96f71", "skillIcon");
		skillIcons[7] = GameUtil.loadImage("\u96f72", "skillIcon");
		skillIcons[8] = GameUtil.loadImage("\u96f73", "skillIcon");
		skillIcons[9] = GameUtil.loadImage("\u4e3b\u89d2\u5934\u9876\u4e09\u4e2a\u7f69", "skillIcon");
		tipImage = GameUtil.loadImage("tip", "tip");
		weatherNumImage = GameUtil.loadImage("weatherNum", "weatherNum");
		backImage = GameUtil.loadImage("back1", "back");
		SoundManager.stopAll();
		SoundManager.playMusic(bgmId);
		// Called here because it reads frames of hudAnim, pauseAnim and resultAnim, which now
		// exist.
		assetsLoaded();
		step = 0;
		stepTimer = 0;
	}

	@Override
	public final void touchDown(float x, float y, int pointer) {
		super.touchDown(x, y, pointer);
		// The first press stores the point; a press while one is stored clears it, so touchDragged
		// stops until the next fresh press.
		if (this.lastTouchX == -1.0F) {
			this.lastTouchX = x;
			this.lastTouchY = y;
		} else {
			this.lastTouchX = -1.0F;
			this.lastTouchY = -1.0F;
		}
		switch (state) {
			case 0:
				// Tutorial steps of the guided levels.
				if (GameData.currentLevel == 1) {
					// In level 1 each waiting step moves on by one on any tap and marks the tap
					// consumed; the timed steps advance in update.
					if (step == 2) {
						step = 3;
						consumeTouch = true;
						break;
					}
					if (step == 4) {
						step = 5;
						consumeTouch = true;
						break;
					}
					if (step == 7) {
						step = 8;
						consumeTouch = true;
						break;
					}
					if (step == 9) {
						step = 10;
						consumeTouch = true;
						break;
					}
					if (step == 10) {
						step = 11;
						consumeTouch = true;
						break;
					}
					if (step == 12) {
						step = 13;
						consumeTouch = true;
						break;
					}
					if (step == 13) {
						step = 14;
						consumeTouch = true;
						break;
					}
					if (step == 15) {
						step = 16;
						consumeTouch = true;
						break;
					}
				} else if (GameData.currentLevel == 2) {
					// Level 2: step 1 is dismissed by any tap; step 3 waits for a tap on the
					// middle skill icon with that skill usable, and selects it.
					if (step == 1) {
						step = 2;
						consumeTouch = true;
						break;
					}
					if (step == 3) {
						if (GameUtil.inRect(x, y, 210.0F, 590.0F, 60.0F, 60.0F) && selectedElement != -1
								&& skillCooldowns[selectedElement * 3 + 1] == 0
								&& GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 1]
								&& elements[0] >= GameData.skillCosts[selectedElement * 3 + 1][0]
								&& elements[1] >= GameData.skillCosts[selectedElement * 3 + 1][1]
								&& elements[2] >= GameData.skillCosts[selectedElement * 3 + 1][2]) {
							selectSkill(1);
							step = 4;
							draggingTower = -1;
						}
						break;
					}
					if (step == 5) {
						step = 6;
						consumeTouch = true;
						break;
					}
				} else if (GameData.currentLevel == 4) {
					if (step == 1) {
						// Level 4: a tap on the gauge jumps to step 10, past every step this class
						// handles, and releases the storm when full; any tap is consumed.
						if (GameUtil.hit(x, y, gameRegions[9])) {
							step = 10;
							if (bossGauge >= 3600.0F) {
								skills.add(0, new MagicStorm());
								startShake();
								bossGauge = 0.0F;
								if (++bossKills == 10) {
									MenuScreen.achievements.unlock(20);
								} else if (bossKills == 30) {
									MenuScreen.achievements.unlock(19);
								}
							}
						}
						consumeTouch = true;
						break;
					}
				} else if (GameData.currentLevel == 5) {
					// Level 5: step 0 ends on any tap, step 1 on the top centre 80 by 80 box,
					// which pauses music; step 2 waits for the snow card.
					if (step == 0) {
						step = 1;
						consumeTouch = true;
						break;
					}
					if (step == 1) {
						if (GameUtil.inRect(x, y, GameConfig.halfDesignWidth - 40, GameConfig.designHeight - 120, 80.0F, 80.0F)) {
							step = 2;
							SoundManager.pauseMusic();
						}
						consumeTouch = true;
						break;
					}
					if (step == 2) {
						// render's step 2 sets weatherCards[2] to 1 every frame, so a card is
						// there to spend here.
						if (GameUtil.inRect(x, y, 290.0F, 200.0F, 60.0F, 80.0F)) {
							stepTimer = 0;
							step = 4;
							if (GameData.weatherCards[2] > 0) {
								setWeather(3);
								GameData.weatherCards[2]--;
							}
							SoundManager.playMusic(bgmId);
						}
						consumeTouch = true;
						break;
					}
					if (step == 4) {
						step = 5;
						consumeTouch = true;
						break;
					}
					if (step == 6) {
						step = 7;
						consumeTouch = true;
						break;
					}
					if (step == 7) {
						step = 8;
						consumeTouch = true;
						break;
					}
				} else if (GameData.currentLevel == 3) {
					// Level 3: steps 0 to 2 end on any tap; step 3 needs the box at (370, 740) and
					// selects fireElement.
					if (step == 0 || step == 1 || step == 2 || step == 3) {
						if (step == 3) {
							if (GameUtil.inRect(x, y, 370.0F, 740.0F, 60.0F, 60.0F)) {
								step++;
								selectedElement = fireElement;
							}
						} else {
							step++;
						}
						consumeTouch = true;
						break;
					}
					if (step == 4) {
						// Step 4 moves on with a tap on the middle icon, selecting the skill if it
						// is usable.
						if (GameUtil.inRect(x, y, 210.0F, 590.0F, 60.0F, 60.0F)) {
							if (selectedElement != -1 && skillCooldowns[selectedElement * 3 + 1] == 0
									&& GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 1]
									&& elements[0] >= GameData.skillCosts[selectedElement * 3 + 1][0]
									&& elements[1] >= GameData.skillCosts[selectedElement * 3 + 1][1]
									&& elements[2] >= GameData.skillCosts[selectedElement * 3 + 1][2]) {
								selectSkill(1);
								draggingTower = -1;
							}
							step = 5;
							handX = GameConfig.halfDesignWidth;
							handY = GameConfig.halfDesignHeight - 320;
						}
						break;
					}
					// Step 5 ends on any tap without consumeTouch, so touchUp still handles this
					// tap.
					if (step == 5) {
						step = 6;
						break;
					}
				} else if ((GameData.tutorialTip == 1 || GameData.tutorialTip == 2 || GameData.tutorialTip == 3) && step == 0) {
					step++;
					consumeTouch = true;
					break;
				}
				// Records the press for the range circle.
				touchX = x;
				touchY = y;
				// A press on an orb starts a tower drag when that element's stock is above 0 and
				// drops any chosen skill; in level 1 the orbs unlock at steps 3, 11 and 13.
				if (gameRegions[3].contains(x, y)) {
					if (GameData.currentLevel == 1 && step < 3) {
						break;
					}
					if (elements[0] > 0) {
						draggingTower = 0;
						towerPreviews[draggingTower].moveTo((int) x, (int) y);
					}
					selectedSkill = -1;
					break;
				}
				if (gameRegions[4].contains(x, y)) {
					if (GameData.currentLevel == 1 && step < 11) {
						break;
					}
					if (elements[1] > 0) {
						draggingTower = 1;
						towerPreviews[draggingTower].moveTo((int) x, (int) y);
					}
					selectedSkill = -1;
					break;
				}
				if (gameRegions[5].contains(x, y)) {
					if (GameData.currentLevel == 1 && step < 13) {
						break;
					}
					if (elements[2] > 0) {
						draggingTower = 2;
						towerPreviews[draggingTower].moveTo((int) x, (int) y);
					}
					selectedSkill = -1;
					break;
				}
				// A skill icon is chosen only if an element is selected, its cooldown is 0, it is
				// unlocked and every element stock covers its cost; the cost is paid in touchUp on
				// release.
				if (GameUtil.inRect(x, y, 140.0F, 640.0F, 60.0F, 60.0F)) {
					if (selectedElement != -1 && skillCooldowns[selectedElement * 3] == 0
							&& GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3]
							&& elements[0] >= GameData.skillCosts[selectedElement * 3][0]
							&& elements[1] >= GameData.skillCosts[selectedElement * 3][1]
							&& elements[2] >= GameData.skillCosts[selectedElement * 3][2]) {
						selectSkill(0);
						draggingTower = -1;
					}
					break;
				}
				if (GameUtil.inRect(x, y, 210.0F, 590.0F, 60.0F, 60.0F)) {
					if (selectedElement != -1 && skillCooldowns[selectedElement * 3 + 1] == 0
							&& GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 1]
							&& elements[0] >= GameData.skillCosts[selectedElement * 3 + 1][0]
							&& elements[1] >= GameData.skillCosts[selectedElement * 3 + 1][1]
							&& elements[2] >= GameData.skillCosts[selectedElement * 3 + 1][2]) {
						selectSkill(1);
						draggingTower = -1;
					}
					break;
				}
				if (GameUtil.inRect(x, y, 280.0F, 640.0F, 60.0F, 60.0F)) {
					if (selectedElement != -1 && skillCooldowns[selectedElement * 3 + 2] == 0
							&& GameData.unlockedLevel >= GameData.levelRequirements[selectedElement * 3 + 2]
							&& elements[0] >= GameData.skillCosts[selectedElement * 3 + 2][0]
							&& elements[1] >= GameData.skillCosts[selectedElement * 3 + 2][1]
							&& elements[2] >= GameData.skillCosts[selectedElement * 3 + 2][2]) {
						selectSkill(2);
						draggingTower = -1;
					}
					break;
				}
				if (GameUtil.hit(x, y, gameRegions[1])) {
					shopPressed = true;
					// Pressed look: nudges a HUD part by 3, which touchUp moves back, so the two
					// must stay equal.
					hudAnim.getFrame(0).partXs[1] += 3;
					hudAnim.getFrame(0).partYs[1] += 3;
					break;
				}
				if (GameUtil.hit(x, y, gameRegions[0])) {
					pausePressed = true;
					hudAnim.getFrame(0).partXs[2] -= 3;
					hudAnim.getFrame(0).partYs[2] += 3;
					break;
				}
				// A full gauge releases a MagicStorm at the front of the skills list, starts the
				// shake and empties the gauge; release counts 10 and 30 unlock achievements.
				if (GameUtil.hit(x, y, gameRegions[9])) {
					if (bossGauge >= 3600.0F) {
						skills.add(0, new MagicStorm());
						startShake();
						bossGauge = 0.0F;
						if (++bossKills == 10) {
							MenuScreen.achievements.unlock(20);
							break;
						}
						if (bossKills == 30) {
							MenuScreen.achievements.unlock(19);
						}
					}
					break;
				}
				// The monster book button box: 80 by 70 at the left, 70 below the shop centre.
				if (GameUtil.inRect(x, y, 0.0F, gameRegions[1].centerY() + 70.0F, 80.0F, 70.0F)) {
					monsterBookPressed = true;
				}
				break;
			case 1:
				// The menu acts on touchUp; here only the pressed looks are set, except sound,
				// which toggles at once.
				if (GameUtil.hit(x, y, pauseRegions[0])) {
					resumePressed = true;
					break;
				}
				if (GameUtil.hit(x, y, pauseRegions[1])) {
					restartPressed = true;
					break;
				}
				if (GameUtil.hit(x, y, pauseRegions[2])) {
					helpPressed = true;
					break;
				}
				if (GameUtil.hit(x, y, pauseRegions[3])) {
					GameData.soundOn = !GameData.soundOn;
					break;
				}
				if (GameUtil.hit(x, y, pauseRegions[4])) {
					achievementPressed = true;
					break;
				}
				if (GameUtil.hit(x, y, pauseRegions[5])) {
					exitPressed = true;
				}
				break;
			case 3:
				// On a loss resultRegions[0] restarts and [2] returns to game.hud; on a win [2]
				// opens game.dialog and [1] returns to game.hud.
				if (won) {
					if (starIndex >= GameData.starsEarned) {
						// Adds GameConfig.designHeight / 6 to y to undo the shift between the drawn result
						// panel and resultRegions, the same shift drawResult applies to the star
						// targets. Buttons respond only once every earned star has landed.
						if (GameUtil.hit(x, GameConfig.designHeight / 6 + y, resultRegions[0])) {
							state = 0;
							SoundManager.stopAll();
							SoundManager.playMusic(bgmId);
							resetLevel();
							break;
						}
						if (GameUtil.hit(x, GameConfig.designHeight / 6 + y, resultRegions[1])) {
							game.setGameState(game.hud);
							break;
						}
						if (GameUtil.hit(x, GameConfig.designHeight / 6 + y, resultRegions[2])) {
							game.setGameState(game.dialog);
						}
					}
					break;
				}
				if (GameUtil.hit(x, GameConfig.designHeight / 6 + y, resultRegions[0])) {
					state = 0;
					SoundManager.stopAll();
					SoundManager.playMusic(bgmId);
					resetLevel();
					break;
				}
				if (GameUtil.hit(x, GameConfig.designHeight / 6 + y, resultRegions[2])) {
					game.setGameState(game.hud);
				}
				break;
			case 7:
				// Back from help to the pause menu, restarting the music.
				if (GameUtil.inRect(x, y, GameConfig.designWidth - 80, GameConfig.designHeight - 80, 80.0F, 80.0F)) {
					state = 1;
					SoundManager.playMusic(bgmId);
				}
				break;
			case 8:
				// Back from the monster book to battle; the tap is consumed so touchUp does not
				// act on it.
				if (GameUtil.inRect(x, y, GameConfig.designWidth - 100, GameConfig.designHeight - 100, 100.0F, 100.0F)) {
					state = 0;
					consumeTouch = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void render(FontBatch batch) {
		// Base rendering first; each state then draws the field and its own layer on top.
		super.render(batch);
		switch (state) {
			case 0:
				drawGame(batch);
				// Level 1 overlays; step 1 draws nothing extra.
				if (GameData.currentLevel == 1) {
					if (step != 1) {
						if (step == 2) {
							// Spotlight on orb 0 at scale 2 with an arrow and the first tip.
							drawSpotlight(batch, this.focusImage, gameRegions[3].centerX(), gameRegions[3].centerY(), 2.0F, 2.0F);
							batch.draw(arrowImages[0], GameConfig.halfDesignWidth + 100, 680.0F, 3, 1.0F, 1.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth + 100, 600.0F, 1.0F, 1.0F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(0.9F);
								GameData.font.b(batch, tipTexts[0], 180.0F, 255.0F, 320.0F, d.CENTER);
								GameData.font.b();
								GameData.font.c();
								GameData.font.f();
								GameData.font.e();
							}
							break;
						}
						if (step == 4) {
							// Scale 0 dims the whole screen under the tip.
							drawSpotlight(batch, this.focusImage, gameRegions[3].centerX(), gameRegions[3].centerY(), 0.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth, 500.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[1], 40.0F, 485.0F, 400.0F, d.CENTER);
							}
							break;
						}
						if (step == 5) {
							// Two spotlights: the ice orb and the spot to drop it on.
							ImageAsset focus = this.focusImage;
							float targetX = GameConfig.halfDesignWidth - 90;
							float targetY = GameConfig.halfDesignHeight + 40;
							float orbX = gameRegions[3].centerX();
							float orbY = gameRegions[3].centerY();
							batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
							batch.draw(focus, targetX, targetY, 3, 2.0F, 2.0F, 0.0F);
							batch.draw(focus, orbX, orbY, 3, 2.0F, 2.0F, 0.0F);
							// Fills built like drawSpotlight with two holes of scale 2; the middle
							// strip spans from the target's right edge to the orb's left edge, so
							// targetX must lie left of orbX.
							batch.fillRect(0.0F, 0.0F, targetX - focus.region.k() * 2.0F / 2.0F, GameConfig.designHeight);
							batch.fillRect(focus.region.k() * 2.0F / 2.0F + targetX, 0.0F,
									orbX - targetX - focus.region.k() * 2.0F, GameConfig.designHeight);
							batch.fillRect(focus.region.k() * 2.0F / 2.0F + orbX, 0.0F,
									GameConfig.designWidth - orbX - focus.region.k() * 2.0F / 2.0F, GameConfig.designHeight);
							batch.fillRect(targetX - focus.region.k() * 2.0F / 2.0F, 0.0F, focus.region.k() * 2.0F,
									targetY - focus.region.l() * 2.0F / 2.0F);
							batch.fillRect(targetX - focus.region.k() * 2.0F / 2.0F, focus.region.l() * 2.0F / 2.0F + targetY,
									focus.region.k() * 2.0F, GameConfig.designHeight - focus.region.l() * 2.0F / 2.0F - targetY);
							batch.fillRect(orbX - focus.region.k() * 2.0F / 2.0F, 0.0F, focus.region.k() * 2.0F,
									orbY - focus.region.l() * 2.0F / 2.0F);
							batch.fillRect(orbX - focus.region.k() * 2.0F / 2.0F, focus.region.l() * 2.0F / 2.0F + orbY,
									focus.region.k() * 2.0F, GameConfig.designHeight - focus.region.l() * 2.0F / 2.0F - orbY);
							batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
							// The hand waits 30 frames, then moves 15 a frame toward the drop
							// spot; once at or past x halfDesignWidth - 120 it pauses until
							// handTimer reaches 60 and restarts at the orb. The step is computed
							// after the move, so each frame uses the previous frame's step.
							if (handTimer < 30) {
								handTimer++;
								handAnim.setAction(0, 1);
							} else {
								handX += velocityX;
								handY += velocityY;
								if (handX <= GameConfig.halfDesignWidth - 120) {
									handTimer++;
									if (handTimer >= 60) {
										handTimer = 0;
										handX = gameRegions[3].centerX();
										handY = gameRegions[3].centerY();
									}
								}
								computeVelocity(handX, handY, GameConfig.halfDesignWidth - 120.0F, 40.0F + GameConfig.halfDesignHeight, 15.0F);
							}
							drawTip(batch, GameConfig.halfDesignWidth + 80, 780.0F - tipImage.region.l() * 1.0F, 1.2F, 1.0F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[2], 120.0F, 180.0F, 360.0F, d.CENTER);
							}
							// The hand is hidden while it pauses at the drop spot.
							if (handTimer < 31) {
								handAnim.draw(batch, handX, handY);
							}
							break;
						}
						if (step == 7) {
							drawSpotlight(batch, this.focusImage, gameRegions[3].centerX(), gameRegions[3].centerY(), 0.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth, 480.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[3], 60.0F, 500.0F, 380.0F, d.CENTER);
							}
							break;
						}
						if (step == 9) {
							drawSpotlight(batch, this.focusImage, gameRegions[3].centerX(), gameRegions[3].centerY(), 0.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth, 480.0F - tipImage.region.l() * 1.3F, 1.3F, 1.3F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[4], 25.0F, 520.0F, 430.0F, d.CENTER);
							}
							break;
						}
						if (step == 10) {
							drawSpotlight(batch, this.focusImage, gameRegions[4].centerX(), gameRegions[4].centerY(), 2.0F, 2.0F);
							batch.draw(arrowImages[0], GameConfig.halfDesignWidth + 160, 680.0F, 3, 1.0F, 1.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth + 100, 700.0F - tipImage.region.l() * 1.0F, 1.0F, 1.0F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[5], 180.0F, 240.0F, 320.0F, d.CENTER);
							}
							break;
						}
						if (step == 12) {
							drawSpotlight(batch, this.focusImage, gameRegions[4].centerX(), gameRegions[4].centerY(), 0.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth, 480.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[6], 45.0F, 500.0F, 390.0F, d.CENTER);
							}
							break;
						}
						if (step == 13) {
							drawSpotlight(batch, this.focusImage, gameRegions[5].centerX(), gameRegions[5].centerY(), 2.0F, 2.0F);
							batch.draw(arrowImages[0], GameConfig.halfDesignWidth + 210, 680.0F, 3, 1.0F, 1.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth + 160, 700.0F - tipImage.region.l() * 1.0F, 1.0F, 1.0F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[7], 220.0F, 240.0F, 320.0F, d.CENTER);
							}
							break;
						}
						if (step == 15) {
							// Spotlight on the life display at the top left, with the arrow
							// flipped by its -1 x scale.
							drawSpotlight(batch, this.focusImage, 10.0F, GameConfig.designHeight - 40, 2.0F, 2.0F);
							batch.draw(arrowImages[1], GameConfig.halfDesignWidth - 180, 680.0F, 3, -1.0F, 1.0F, 0.0F);
							drawTip(batch, GameConfig.halfDesignWidth, 740.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
							if (tipReady) {
								GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
								GameData.font.a(1.0F);
								GameData.font.b(batch, tipTexts[8], 10.0F, 320.0F, 460.0F, d.CENTER);
							}
						}
					}
					break;
				}
				if (GameData.currentLevel == 2) {
					// Level 2 tips: the dimmed overview, orb 0 with the hand, the skill icons with
					// the moving hand, then the closing tip.
					if (step == 1) {
						drawSpotlight(batch, this.focusImage, 10.0F, GameConfig.designHeight - 40, 0.0F, 0.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 400.0F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[11], 40.0F, 485.0F, 400.0F, d.CENTER);
						}
						break;
					}
					if (step == 2) {
						drawSpotlight(batch, this.focusImage, gameRegions[3].centerX(), gameRegions[3].centerY(), 2.0F, 2.0F);
						drawTip(batch, GameConfig.halfDesignWidth + 60, 780.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[12], 40.0F, 265.0F, 440.0F, d.CENTER);
							handAnim.setAction(0, 1);
							handAnim.draw(batch, gameRegions[3].centerX(), gameRegions[3].centerY());
						}
						break;
					}
					if (step == 3) {
						// A wide 5 by 2.5 spotlight over the three skill icons.
						drawSpotlight(batch, this.focusImage, 230.0F, 660.0F, 5.0F, 2.5F);
						drawTip(batch, GameConfig.halfDesignWidth, 640.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
						if (tipReady) {
							if (handTimer < 30) {
								handTimer++;
								handAnim.setAction(0, 1);
							} else {
								handX += velocityX;
								handY += velocityY;
								// The hand moves 15 a frame from (240, 630) until y is at or below
								// halfDesignHeight - 320, pauses past 60, then starts over.
								if (handY <= GameConfig.halfDesignHeight - 320) {
									handTimer++;
									if (handTimer > 60) {
										handTimer = 0;
										handX = 240.0F;
										handY = 630.0F;
									}
								}
								computeVelocity(handX, handY, GameConfig.halfDesignWidth - 40.0F, GameConfig.halfDesignHeight - 320.0F, 15.0F);
							}
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[13], 20.0F, 405.0F, 450.0F, d.CENTER);
							if (handTimer < 31) {
								handAnim.draw(batch, handX, handY);
							}
						}
						break;
					}
					if (step == 5) {
						drawSpotlight(batch, this.focusImage, 320.0F, 770.0F, 0.0F, 0.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[14], 40.0F, 535.0F, 400.0F, d.CENTER);
						}
					}
					break;
				}
				if (GameData.currentLevel == 4) {
					if (step == 1) {
						// Level 4 points the hand at the gauge.
						drawSpotlight(batch, this.focusImage, 108.0F, GameConfig.designHeight - 35, 2.0F, 2.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 780.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
						if (tipReady) {
							handAnim.setAction(0, 1);
							handAnim.draw(batch, 118.0F, GameConfig.designHeight - 45, true);
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[22], 20.0F, 260.0F, 440.0F, d.CENTER);
						}
					}
					break;
				}
				if (GameData.currentLevel == 5) {
					if (step == 0) {
						// Level 5 tips walk through the weather button, the panel and the snow
						// card.
						drawSpotlight(batch, this.focusImage, 460.0F, GameConfig.designHeight - 40, 2.0F, 2.0F);
						drawTip(batch, GameConfig.halfDesignWidth + 20, 720.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
						if (tipReady) {
							batch.draw(arrowImages[0], GameConfig.halfDesignWidth + 160, 680.0F, 3, 1.0F, 1.0F, 0.0F);
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[17], 0.0F, 325.0F, 480.0F, d.CENTER);
						}
						break;
					}
					if (step == 1) {
						drawSpotlight(batch, this.focusImage, 230.0F, GameConfig.designHeight - 20, 2.0F, 2.0F);
						handAnim.setAction(0, 1);
						handAnim.draw(batch, 230.0F, GameConfig.designHeight - 30, true);
						drawTip(batch, GameConfig.halfDesignWidth, 645.0F - tipImage.region.l() * 1.5F, 1.5F, 1.5F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[18], 20.0F, 400.0F, 440.0F, d.CENTER);
						}
						break;
					}
					if (step == 2) {
						drawSpotlight(batch, this.focusImage, 230.0F, GameConfig.designHeight - 20, 1.5F, 1.5F);
						// Step 2 draws the tip halves without drawTip, so the text shows at once.
						handAnim.getFrame(0).draw(batch, 230.0F, GameConfig.designHeight - 30, 0.0F, -1.0F, 1.0F);
						batch.draw(tipImage, GameConfig.halfDesignWidth, 525.0F - tipImage.region.l() * 1.5F, 3, 1.5F, 1.5F, 180.0F);
						batch.draw(tipImage, GameConfig.halfDesignWidth, 525.0F, 3, 1.5F, 1.5F, 0.0F);
						GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
						GameData.font.a(1.0F);
						GameData.font.b(batch, tipTexts[18], 20.0F, 400.0F, 440.0F, d.CENTER);
						drawSpotlight(batch, this.focusImage, 320.0F, 240.0F, 1.5F, 1.5F);
						// Gives one snow card every frame so the panel shows it usable during this
						// step.
						GameData.weatherCards[2] = 1;
						drawWeatherPanel(batch);
						handAnim.setAction(0, 1);
						handAnim.draw(batch, 320.0F, 240.0F, false);
						break;
					}
					if (step == 4) {
						drawSpotlight(batch, this.focusImage, 320.0F, GameConfig.designHeight - 80, 0.0F, 0.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[19], 40.0F, 510.0F, 400.0F, d.CENTER);
						}
						break;
					}
					if (step == 6) {
						drawSpotlight(batch, this.focusImage, 320.0F, GameConfig.designHeight - 80, 0.0F, 0.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[20], 40.0F, 530.0F, 400.0F, d.CENTER);
						}
						break;
					}
					if (step == 7) {
						drawSpotlight(batch, this.focusImage, 320.0F, GameConfig.designHeight - 80, 0.0F, 0.0F);
						drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[21], 40.0F, 510.0F, 400.0F, d.CENTER);
						}
					}
					break;
				}
				if (GameData.currentLevel == 3) {
					// Level 3 jumps from step 0 to 3 in render, skipping steps 1 and 2.
					if (step == 0) {
						step = 3;
						break;
					}
					if (step == 3) {
						drawSpotlight(batch, this.focusImage, 400.0F, GameConfig.designHeight - 40, 1.5F, 1.5F);
						drawTip(batch, GameConfig.halfDesignWidth, 650.0F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(1.0F);
							GameData.font.b(batch, tipTexts[26], 40.0F, 225.0F, 400.0F, d.CENTER);
							handAnim.setAction(0, 1);
							handAnim.draw(batch, 400.0F, 770.0F, false);
						}
						break;
					}
					if (step == 4) {
						drawSpotlight(batch, this.focusImage, 240.0F, 650.0F, 4.0F, 2.5F);
						drawTip(batch, GameConfig.halfDesignWidth, 400.0F, 1.2F, 1.2F);
						if (tipReady) {
							GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
							GameData.font.a(0.9F);
							GameData.font.b(batch, tipTexts[27], 50.0F, 485.0F, 360.0F, d.CENTER);
							handAnim.setAction(0, 1);
							handAnim.draw(batch, 240.0F, 620.0F);
						}
						break;
					}
					if (step == 5) {
						// The hand waits 30 frames, appears at the centre, then moves down 10 a
						// frame until y reaches halfDesignWidth + 200 and starts over.
						if (handTimer < 30) {
							handTimer++;
						} else if (handTimer == 30) {
							handX = GameConfig.halfDesignWidth;
							handY = GameConfig.halfDesignHeight - 320;
							handTimer++;
						} else {
							handX += 0.0F;
							handY += 10.0F;
							if (handY >= GameConfig.halfDesignWidth + 200) {
								handTimer = 0;
								handX = GameConfig.halfDesignWidth;
								handY = GameConfig.halfDesignHeight - 320;
							}
							computeVelocity(handX, handY, 100.0F + GameConfig.halfDesignWidth, GameConfig.halfDesignHeight - 220.0F, 10.0F);
						}
						if (handTimer > 30) {
							handAnim.draw(batch, handX, handY);
						}
					}
					break;
				}
				// Levels with tutorialTip 1 to 3 dim the screen with their tip until the first
				// tap.
				if (GameData.tutorialTip == 1) {
					drawSpotlight(batch, this.focusImage, 138.0F, GameConfig.designHeight - 55, 0.0F, 0.0F);
					drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
					if (tipReady) {
						GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
						GameData.font.a(1.0F);
						GameData.font.b(batch, tipTexts[23], 40.0F, 530.0F, 400.0F, d.CENTER);
					}
					break;
				}
				if (GameData.tutorialTip == 2) {
					drawSpotlight(batch, this.focusImage, 138.0F, GameConfig.designHeight - 55, 0.0F, 0.0F);
					drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
					if (tipReady) {
						GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
						GameData.font.a(1.0F);
						GameData.font.b(batch, tipTexts[24], 40.0F, 530.0F, 400.0F, d.CENTER);
					}
					break;
				}
				if (GameData.tutorialTip == 3) {
					drawSpotlight(batch, this.focusImage, 138.0F, GameConfig.designHeight - 55, 0.0F, 0.0F);
					drawTip(batch, GameConfig.halfDesignWidth, 450.0F - tipImage.region.l() * 1.2F, 1.2F, 1.2F);
					if (tipReady) {
						GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
						GameData.font.a(1.0F);
						GameData.font.b(batch, tipTexts[25], 40.0F, 530.0F, 400.0F, d.CENTER);
					}
				}
				break;
			case 1:
				drawGame(batch);
				// Pause menu over the dimmed field; each button swaps to its pressed frame, and
				// sound shows frame 8 when on and 7 when off.
				batch.setColor(0.0F, 0.0F, 0.0F, 0.3F);
				batch.fillRect(0.0F, 0.0F, GameConfig.designWidth, GameConfig.designHeight);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				pauseAnim.getFrame(0).draw(batch);
				if (resumePressed) {
					pauseAnim.getFrame(2).draw(batch, pauseRegions[0].centerX(), pauseRegions[0].centerY());
				} else {
					pauseAnim.getFrame(1).draw(batch, pauseRegions[0].centerX(), pauseRegions[0].centerY());
				}
				if (helpPressed) {
					pauseAnim.getFrame(6).draw(batch, pauseRegions[2].centerX(), pauseRegions[2].centerY());
				} else {
					pauseAnim.getFrame(5).draw(batch, pauseRegions[2].centerX(), pauseRegions[2].centerY());
				}
				if (achievementPressed) {
					pauseAnim.getFrame(10).draw(batch, pauseRegions[4].centerX(), pauseRegions[4].centerY());
				} else {
					pauseAnim.getFrame(9).draw(batch, pauseRegions[4].centerX(), pauseRegions[4].centerY());
				}
				if (GameData.soundOn) {
					pauseAnim.getFrame(8).draw(batch, pauseRegions[3].centerX(), pauseRegions[3].centerY());
				} else {
					pauseAnim.getFrame(7).draw(batch, pauseRegions[3].centerX(), pauseRegions[3].centerY());
				}
				if (restartPressed) {
					pauseAnim.getFrame(4).draw(batch, pauseRegions[1].centerX(), pauseRegions[1].centerY());
				} else {
					pauseAnim.getFrame(3).draw(batch, pauseRegions[1].centerX(), pauseRegions[1].centerY());
				}
				if (exitPressed) {
					pauseAnim.getFrame(12).draw(batch, pauseRegions[5].centerX(), pauseRegions[5].centerY());
					break;
				}
				pauseAnim.getFrame(11).draw(batch, pauseRegions[5].centerX(), pauseRegions[5].centerY());
				break;
			case 2:
				{
					drawGame(batch);
					// Shop panel with its back button and the gold count.
					batch.draw(shopImage, GameConfig.halfDesignWidth, GameConfig.halfDesignHeight, 3);
					batch.draw(backImage, GameConfig.designWidth - 50, GameConfig.designHeight - 40, 3);
					GameData.font.a(1.0F, 1.0F, 1.0F, 1.0F);
					GameData.font.a(1.0F);
					GameData.font.a(batch, "" + GameData.getGold(), GameConfig.designWidth / 2 - 100, GameConfig.designHeight - 50, 200.0F,
							d.CENTER);
					break;
				}
			case 3:
				drawGame(batch);
				drawResult(batch);
				break;
			case 5:
				drawGame(batch);
				drawWeatherPanel(batch);
				break;
			case 6:
				{
					// A weather card zooms in while spinning, then flies off upwards.
					int backState = this.returnState;
					int card = this.weatherCard;
					// Only return states 0 and 3 redraw a background under the card; other values
					// draw the card alone.
					if (backState == 0) {
						drawGame(batch);
					} else if (backState == 3) {
						drawGame(batch);
						drawResult(batch);
					}
					if (weatherPhase == 0) {
						if (weatherScale >= 1.0F) {
							weatherScale = 1.0F;
							weatherRotation = 0.0F;
							weatherPhase = 1;
						} else {
							// Scale is rotation / 720 read before the 20 degree step: frame k has
							// scale 20 (k - 1) / 720, so it reaches 1 on frame 37 and phase 1
							// starts on frame 38 with rotation 0.
							weatherScale = weatherRotation / 720.0F;
							weatherRotation += 20.0F;
						}
					} else if (weatherPhase == 1) {
						if (weatherScale <= 0.0F) {
							weatherScale = 0.0F;
							// Restores the saved state and the start position for the next card.
							state = backState;
							weatherRotation = 0.0F;
							weatherPhase = 0;
							weatherX = GameConfig.halfDesignWidth;
							weatherY = GameConfig.halfDesignHeight / 2;
						} else {
							// Scale falls in a straight line from 1 at centerY / 2 to 0 at
							// GameConfig.designHeight as y climbs 15 per frame. A 600 px climb therefore
							// takes 40 frames.
							weatherScale = (GameConfig.designHeight - weatherY) / (GameConfig.designHeight - GameConfig.halfDesignHeight / 2);
							weatherY += 15.0F;
						}
					}
					if (card == 1) {
						weatherRegion = weatherSunImage.region;
					} else if (card == 2) {
						weatherRegion = weatherRainImage.region;
					} else if (card == 3) {
						weatherRegion = weatherSnowImage.region;
					}
					// Offsets and origin use the sun image's region for every card, so the three
					// card images must share one size.
					batch.draw(weatherRegion, weatherX - weatherSunImage.region.k() / 2,
							weatherY - weatherSunImage.region.l() / 2, weatherSunImage.region.k() / 2,
							weatherSunImage.region.l() / 2, weatherSunImage.region.k(), weatherSunImage.region.l(),
							weatherScale, weatherScale, weatherRotation);
					break;
				}
			case 7:
				drawGame(batch);
				drawHelp(batch);
				break;
			case 8:
				drawGame(batch);
				// Standalone monster book, laid out like help tab 2 with its own back button.
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, 240.0F + monsterScroll, 3);
				enemySprites[0].draw(batch, GameConfig.halfDesignWidth - 140, 260.0F + monsterScroll);
				enemySprites[0].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, helpImages[3].region.l() + 240 + 10 + monsterScroll, 3);
				enemySprites[1].draw(batch, GameConfig.halfDesignWidth - 140, helpImages[3].region.l() + 300 + 10 + monsterScroll);
				enemySprites[1].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 2 + 240 + monsterScroll, 3);
				enemySprites[2].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 2 + 300 + monsterScroll);
				enemySprites[2].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 3 + 240 + monsterScroll, 3);
				enemySprites[3].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 3 + 300 + monsterScroll);
				enemySprites[3].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 4 + 240 + monsterScroll, 3);
				enemySprites[4].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 4 + 300 + monsterScroll);
				enemySprites[4].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 5 + 240 + monsterScroll, 3);
				enemySprites[5].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 5 + 300 + monsterScroll);
				enemySprites[5].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 6 + 240 + monsterScroll, 3);
				enemySprites[6].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 6 + 300 + monsterScroll);
				enemySprites[6].update();
				batch.draw(helpImages[3], GameConfig.halfDesignWidth, (helpImages[3].region.l() + 10) * 7 + 240 + monsterScroll, 3);
				enemySprites[7].draw(batch, GameConfig.halfDesignWidth - 140, (helpImages[3].region.l() + 10) * 7 + 240 + monsterScroll);
				enemySprites[7].update();
				for (int i = 0; i < towerInfo.length; i++) {
					GameData.font.b(batch, towerInfo[i][0], 190.0F,
							GameConfig.designHeight - (160.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 200.0F, d.LEFT);
					GameData.font.b(batch, towerInfo[i][1], 190.0F,
							GameConfig.designHeight - (200.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 300.0F, d.LEFT);
					GameData.font.b(batch, towerInfo[i][3], 190.0F,
							GameConfig.designHeight - (240.0F + monsterScroll + (helpImages[3].region.l() + 10) * i), 300.0F, d.LEFT);
				}
				batch.draw(helpImages[2], GameConfig.halfDesignWidth, 60.0F, 3);
				batch.draw(backImage, GameConfig.designWidth - 100, GameConfig.designHeight - 60, 0);
				break;
			case 9:
				drawGame(batch);
				// The achievement list of game.dialog, drawn over the field.
				game.dialog.render2(batch);
				break;
			default:
				break;
		}
		// Frames-per-second counter.
		if (Engine.showFps) {
			// Once more than a second has passed, the frame count becomes Display.fps and
			// restarts.
			if (System.currentTimeMillis() - Display.lastFpsTime > 1000L) {
				Display.lastFpsTime = System.currentTimeMillis();
				Display.fps = Display.frames;
				Display.frames = 0;
			}
			Display.frames++;
		}
		// Achievement pop-ups are drawn on top in every state.
		MenuScreen.achievements.draw(batch);
	}

	/**
	 * Hit boxes come from frame 0 of each animation laid out around the screen centre; the hand
	 * starts on orb 0.
	 */
	@Override
	public final void assetsLoaded() {
		gameRegions = hudAnim.getFrame(0).getBoxes(GameConfig.halfDesignWidth, GameConfig.halfDesignHeight);
		handX = gameRegions[3].centerX();
		handY = gameRegions[3].centerY();
		pauseRegions = pauseAnim.getFrame(0).getBoxes(GameConfig.halfDesignWidth, GameConfig.halfDesignHeight);
		resultRegions = resultAnim.getFrame(0).getBoxes(GameConfig.halfDesignWidth, GameConfig.halfDesignHeight);
	}

	/**
	 * Per-touch state is cleared for every state before the branches run.
	 */
	@Override
	public final void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		swiped = false;
		lastTouchX = -1.0F;
		lastTouchY = -1.0F;
		tilesPlaced = 0;
		showGrid = false;
		switch (state) {
			case 0:
				// Undoes the pressed nudge; touchDown breaks after setting either flag, so only
				// one is ever set.
				if (shopPressed) {
					shopPressed = false;
					hudAnim.getFrame(0).partXs[1] -= 3;
					hudAnim.getFrame(0).partYs[1] -= 3;
				} else if (pausePressed) {
					pausePressed = false;
					hudAnim.getFrame(0).partXs[2] += 3;
					hudAnim.getFrame(0).partYs[2] -= 3;
				}
				// A tap spent on a tutorial step does nothing more.
				if (consumeTouch) {
					consumeTouch = false;
					break;
				}
				// Release a selected skill on the battlefield and pay its element cost.
				if (selectedSkill != -1 && y < 900.0F && !GameUtil.inRect(x, y, 140.0F, 640.0F, 60.0F, 60.0F)
						&& !GameUtil.inRect(x, y, 210.0F, 590.0F, 60.0F, 60.0F)
						&& !GameUtil.inRect(x, y, 280.0F, 640.0F, 60.0F, 60.0F)) {
					// Tiles were added during the drag, so releasing the tile skill only starts
					// its cooldown; every other skill is inserted here at the release point.
					if (selectedSkill != 4) {
						addSkill(x, y);
					} else {
						skillCooldowns[4] = skillCooldownMax[4];
					}
					// The stock was checked when the skill was chosen in touchDown.
					if (!freeMode) {
						elements[0] -= GameData.skillCosts[selectedSkill][0];
						elements[1] -= GameData.skillCosts[selectedSkill][1];
						elements[2] -= GameData.skillCosts[selectedSkill][2];
					}
					selectedSkill = -1;
					break;
				}
				if (GameData.currentLevel == 2) {
					// Level 2, step 2: releasing on orb 0 selects iceElement, moves to step 3 and
					// places the hand at (240, 630).
					if (step == 2 && gameRegions[3].contains(x, y)) {
						selectedElement = iceElement;
						step = 3;
						handX = 240.0F;
						handY = 630.0F;
						draggingTower = -1;
						break;
					}
					// Before step 4, tower drops are handled here and other taps are ignored.
					if (step < 4) {
						if (draggingTower != -1) {
							towerPreviews[draggingTower].moveTo((int) x, (int) y);
							if (canPlaceTower()) {
								elements[draggingTower]--;
								addTower(new ElementTower(towerPreviews[draggingTower].column,
										towerPreviews[draggingTower].row, towerPreviews[draggingTower].element,
										new Player(GameConfig.spriteDir + "yuansuta", "yuansuta"), game));
							}
							draggingTower = -1;
						}
						break;
					}
				} else if (GameData.currentLevel == 5 && (step == 2 || step == 4)) {
					break;
				}
				// A release over an orb selects its element, so a tower dragged back onto an orb
				// is not placed.
				if (gameRegions[3].contains(x, y)) {
					selectedElement = iceElement;
					flags[0] = true;
				} else if (gameRegions[4].contains(x, y)) {
					selectedElement = fireElement;
					flags[1] = true;
				} else if (gameRegions[5].contains(x, y)) {
					selectedElement = thunderElement;
					flags[2] = true;
				} else if (draggingTower != -1) {
					towerPreviews[draggingTower].moveTo((int) x, (int) y);
					// A placed tower costs one unit of its element; in level 1 it also ends step
					// 5.
					if (canPlaceTower()) {
						elements[draggingTower]--;
						addTower(new ElementTower(towerPreviews[draggingTower].column, towerPreviews[draggingTower].row,
								towerPreviews[draggingTower].element,
								new Player(GameConfig.spriteDir + "yuansuta", "yuansuta"), game));
						if (GameData.currentLevel == 1 && step == 5) {
							step = 6;
						}
					}
				} else if (GameUtil.hit(x, y, gameRegions[1])) {
					// With GameData.inputPaused the shop opens; otherwise listener.onDamage(0) is
					// called.
					if (GameData.inputPaused) {
						state = 2;
						SoundManager.pauseMusic();
					} else {
						Engine.instance.listener.onDamage(0);
					}
				} else if (GameUtil.hit(x, y, gameRegions[0])) {
					state = 1;
					SoundManager.pauseMusic();
				} else if (GameUtil.inRect(x, y, 180.0F, 720.0F, 100.0F, 80.0F)) {
					state = 5;
					SoundManager.pauseMusic();
				} else if (GameUtil.inRect(x, y, 0.0F, gameRegions[1].centerY() + 70.0F, 80.0F, 70.0F)) {
					state = 8;
				}
				// Ends any drag and the monster book pressed look.
				monsterBookPressed = false;
				draggingTower = -1;
				break;
			case 1:
				// Resume, restart, help, achievements and exit act here; the sound box was already
				// handled on touchDown.
				if (GameUtil.hit(x, y, pauseRegions[0])) {
					state = 0;
					SoundManager.playMusic(bgmId);
				} else if (GameUtil.hit(x, y, pauseRegions[1])) {
					state = 0;
					SoundManager.pauseMusic();
					SoundManager.playMusic(bgmId);
					resetLevel();
				} else if (GameUtil.hit(x, y, pauseRegions[2])) {
					state = 7;
					SoundManager.pauseMusic();
					SoundManager.pauseMusic();
				} else if (!GameUtil.hit(x, y, pauseRegions[3])) {
					if (GameUtil.hit(x, y, pauseRegions[4])) {
						// The achievement list belongs to game.dialog, so it is entered and its
						// boxes built before state 9 draws it.
						state = 9;
						// The list is the spell screen's: its assets and hit boxes are loaded for it here.
						game.dialog.enter();
						game.dialog.assetsLoaded();
					} else if (GameUtil.hit(x, y, pauseRegions[5])) {
						game.setGameState(game.hud);
					}
				}
				exitPressed = false;
				resumePressed = false;
				restartPressed = false;
				helpPressed = false;
				achievementPressed = false;
				break;
			case 2:
				handleShopTouch(x, y, true);
				break;
			case 5:
				// Each card box switches weather only if a card is left, and any tap closes the
				// panel and restarts the music.
				if (GameUtil.inRect(x, y, 130.0F, 200.0F, 60.0F, 80.0F)) {
					if (GameData.weatherCards[0] > 0) {
						setWeather(1);
						GameData.weatherCards[0]--;
					}
					state = 0;
					SoundManager.playMusic(bgmId);
					break;
				}
				if (GameUtil.inRect(x, y, 210.0F, 200.0F, 60.0F, 80.0F)) {
					if (GameData.weatherCards[1] > 0) {
						setWeather(2);
						GameData.weatherCards[1]--;
					}
					state = 0;
					SoundManager.playMusic(bgmId);
					break;
				}
				if (GameUtil.inRect(x, y, 290.0F, 200.0F, 60.0F, 80.0F)) {
					if (GameData.weatherCards[2] > 0) {
						setWeather(3);
						GameData.weatherCards[2]--;
					}
					state = 0;
					SoundManager.playMusic(bgmId);
					break;
				}
				state = 0;
				SoundManager.playMusic(bgmId);
				break;
			case 9:
				// Any tap closes the achievement list and returns to the pause menu.
				state = 1;
				// Frees the spell screen's achievement list assets loaded when the list opened.
				game.dialog.exit();
				SoundManager.playMusic(bgmId);
				break;
			default:
				break;
		}
	}

	@Override
	public final void update() {
		// Base update first; only state 0 runs the battle.
		super.update();
		switch (state) {
			case 0:
				{
					// 1 while a tutorial step waits for the player, which freezes the game.
					int blocked;
					// Level 1 timed steps: step 0 moves on at tick 60, step 1 at 31, step 3 at
					// 181, step 6 at 91, step 8 at 241, step 11 at 331 and step 14 at 181; step 1
					// counts down while blocked.
					if (GameData.currentLevel == 1) {
						if (step == 0) {
							stepTimer++;
							if (stepTimer >= 60) {
								stepTimer = 0;
								step++;
							}
							blocked = 0;
						} else if (step == 1) {
							stepTimer++;
							if (stepTimer > 30) {
								stepTimer = 0;
								step = 2;
							}
							blocked = 1;
						} else if (step == 2) {
							blocked = 1;
						} else if (step == 3) {
							stepTimer++;
							if (stepTimer > 180) {
								stepTimer = 0;
								step = 4;
								handX = 0.0F;
								handY = 0.0F;
							}
							blocked = 0;
						} else if (step == 4) {
							blocked = 1;
						} else if (step == 5) {
							blocked = 1;
						} else if (step == 6) {
							stepTimer++;
							if (stepTimer > 90) {
								stepTimer = 0;
								step = 7;
							}
							blocked = 0;
						} else if (step == 7) {
							blocked = 1;
						} else if (step == 8) {
							stepTimer++;
							if (stepTimer > 240) {
								stepTimer = 0;
								step = 9;
							}
							blocked = 0;
						} else if (step == 9 || step == 10) {
							blocked = 1;
						} else if (step == 11) {
							stepTimer++;
							if (stepTimer > 330) {
								stepTimer = 0;
								step = 12;
							}
							blocked = 0;
						} else if (step == 12) {
							blocked = 1;
						} else if (step == 13) {
							blocked = 1;
						} else if (step == 14) {
							stepTimer++;
							if (stepTimer > 180) {
								stepTimer = 0;
								step = 15;
							}
							blocked = 0;
						} else if (step == 15) {
							blocked = 1;
						} else {
							blocked = 0;
						}
					} else if (GameData.currentLevel == 2) {
						// Level 2: step 0 runs 600 ticks, step 4 runs 60, the others wait for taps
						// while blocked.
						if (step == 0) {
							stepTimer++;
							if (stepTimer >= 600) {
								stepTimer = 0;
								step++;
							}
							blocked = 0;
						} else if (step == 1) {
							blocked = 1;
						} else if (step == 2) {
							blocked = 1;
						} else if (step == 3) {
							blocked = 1;
						} else if (step == 4) {
							stepTimer++;
							if (stepTimer >= 60) {
								stepTimer = 0;
								step = 5;
							}
							blocked = 0;
						} else if (step == 5) {
							blocked = 1;
						} else {
							blocked = 0;
						}
					} else if (GameData.currentLevel == 4) {
						// Level 4 runs until the gauge is full, then waits at step 1.
						if (step == 0) {
							if (bossGauge >= 3600.0F) {
								step = 1;
							}
							blocked = 0;
						} else if (step == 1) {
							blocked = 1;
						} else {
							blocked = 0;
						}
					} else if (GameData.currentLevel == 5) {
						// Level 5 waits at every step except 5, which runs 600 ticks.
						if (step == 0) {
							blocked = 1;
						} else if (step == 1) {
							blocked = 1;
						} else if (step == 2) {
							blocked = 1;
						} else if (step == 3) {
							blocked = 1;
						} else if (step == 4) {
							blocked = 1;
						} else if (step == 5) {
							stepTimer++;
							if (stepTimer >= 600) {
								stepTimer = 0;
								step = 6;
							}
							blocked = 0;
						} else if (step == 6) {
							blocked = 1;
						} else if (step == 7) {
							blocked = 1;
						} else {
							blocked = 0;
						}
					} else if (GameData.currentLevel == 3) {
						// Level 3 is frozen until step 6.
						if (step == 0 || step == 1 || step == 2 || step == 3 || step == 4 || step == 5) {
							blocked = 1;
						} else {
							blocked = 0;
						}
					} else if ((GameData.tutorialTip == 1 || GameData.tutorialTip == 2 || GameData.tutorialTip == 3)
							&& step == 0) {
						blocked = 1;
					} else {
						blocked = 0;
					}
					// A blocked step freezes everything below, including the gauge, cooldowns,
					// income, waves, weather and shake.
					if (blocked == 0) {
						// Update enemies while bubble-sorting them by y for drawing.
						for (int i = 0; i < enemies.size() - 1; i++) {
							// Each outer step runs one bubble pass from the end down to index i,
							// so the enemy with the smallest y not yet updated moves to i, and is
							// then updated; the ones before i are left in place. After a full
							// update the list is ascending by y, which the merge in drawGame needs.
							for (int j = enemies.size() - 1; j > i; j--) {
								if (((Creature) enemies.get(j - 1)).y > ((Creature) enemies.get(j)).y) {
									tempEnemy = (Creature) enemies.get(j - 1);
									enemies.set(j - 1, (Creature) enemies.get(j));
									enemies.set(j, tempEnemy);
								}
							}
							// Ticked after the pass; a dead enemy is removed and i goes back one
							// so the next enemy is not skipped.
							currentEnemy = (Creature) enemies.get(i);
							currentEnemy.tick();
							if (currentEnemy.dead) {
								enemies.remove(i);
								currentEnemy.update();
								i--;
							}
						}
						// The outer loop stops before the last index, so the last enemy is ticked
						// here.
						if (enemies.size() > 0) {
							currentEnemy = (Creature) enemies.get(enemies.size() - 1);
							currentEnemy.tick();
							if (currentEnemy.dead) {
								enemies.remove(enemies.size() - 1);
								currentEnemy.update();
							}
						}
						// Finished skills are removed and released; i goes back one after each
						// removal.
						for (int i = 0; i < skills.size(); i++) {
							currentSkill = (Tower) skills.get(i);
							currentSkill.update();
							if (currentSkill.finished) {
								skills.remove(i);
								i--;
								currentSkill.release();
							}
						}
						// A dead tower frees its grid cell and animation.
						for (int i = 0; i < towers.size(); i++) {
							currentTower = (ElementTower) towers.get(i);
							currentTower.update();
							if (currentTower.dead) {
								towers.remove(i);
								grid[currentTower.row][currentTower.column] = 0;
								i--;
								currentTower.anim.dispose();
							}
						}
						// Drops leave the list once they arrive.
						for (int i = 0; i < drops.size(); i++) {
							this.currentDrop = (Particle) drops.get(i);
							this.currentDrop.move();
							if (this.currentDrop.arrived) {
								drops.remove(i);
								i--;
							}
						}
						for (int i = 0; i < effects.size(); i++) {
							currentEffect = (CoinDrop) effects.get(i);
							currentEffect.update();
							if (currentEffect.done) {
								effects.remove(i);
								i--;
								currentEffect.release();
							}
						}
						for (int i = 0; i < bullets.size(); i++) {
							currentBullet = (Projectile) bullets.get(i);
							currentBullet.update();
							if (currentBullet.finished) {
								bullets.remove(i);
								i--;
								currentBullet.dispose();
							}
						}
						switch (weather) {
							case 1:
								// Each sun layer's alpha moves 0.05 a tick and bounces between 0
								// and 1, taking 20 ticks each way.
								for (int i = 0; i < sunAlpha.length; i++) {
									if (sunFading[i]) {
										sunAlpha[i] += 0.05F;
										if (sunAlpha[i] >= 1.0F) {
											sunAlpha[i] = 1.0F;
											sunFading[i] = false;
										}
									} else {
										sunAlpha[i] -= 0.05F;
										if (sunAlpha[i] <= 0.0F) {
											sunAlpha[i] = 0.0F;
											sunFading[i] = true;
										}
									}
								}
								break;
							case 2:
								// A random spot is drawn for every drop each tick but used only at
								// timer 0; the timer then runs 3, 2, 1, 0, so each drop jumps once
								// every 4 ticks.
								for (int i = 0; i < dropCount; i++) {
									rainNewX = GameUtil.random() % GameConfig.designWidth;
									rainNewY = GameUtil.random() % GameConfig.designHeight;
									int length = GameUtil.random() % rainSpread + rainMinY;
									if (rainTimers[i] == 0) {
										rainX[i] = rainNewX;
										rainY[i] = length + rainNewY;
										rainTimers[i] = 3;
									} else {
										rainTimers[i]--;
									}
								}
								break;
							case 3:
								// Occasional gusts push all flakes in one direction for a while.
								if (gustTicks > 0) {
									gustTicks--;
									switch (gustDirection) {
										case 0:
											for (int i = 0; i < snowY.length; i++) {
												snowY[i]--;
											}
											break;
										case 1:
											for (int i = 0; i < snowX.length; i++) {
												snowX[i]++;
											}
											break;
										case 2:
											for (int i = 0; i < snowY.length; i++) {
												snowY[i]++;
											}
											break;
										case 3:
											for (int i = 0; i < snowX.length; i++) {
												snowX[i]--;
											}
											break;
										default:
											break;
									}
								} else {
									// When no gust runs, each tick has an even chance to start a
									// 120-tick gust; direction 0 lowers y, 1 raises x, 2 raises y,
									// 3 lowers x.
									gustTicks = GameUtil.randomBoolean() ? 120 : 0;
									if (gustTicks > 0) {
										gustDirection = GameUtil.random() % 4;
									}
								}
								// gustTimer runs 1, 2, up to 18, then 0, which re-randomises a
								// random subset of flakes every 19 ticks.
								gustTimer = (gustTimer + 20) % 19;
								if (gustTimer == 0) {
									int i = GameUtil.random() % 10;
									int stride = GameUtil.random() % 10 + 1;
									for (; i < snowX.length; i += stride) {
										snowLeft[i] = GameUtil.random() % 2 == 0;
										snowSpeedX[i] = GameUtil.random() % 2 + windSpeed;
										snowSpeedY[i] = GameUtil.random() % 2 + 1;
									}
								}
								// Flakes fall by their y speed, drift by their x speed and wrap x
								// by the screen width; past its limit a flake respawns at y 0 with
								// new speeds, scale and limit.
								for (int i = 0; i < snowX.length; i++) {
									snowY[i] += snowSpeedY[i];
									snowX[i] = snowLeft[i] ? snowX[i] - snowSpeedX[i] : snowX[i] + snowSpeedX[i];
									snowX[i] %= GameConfig.designWidth;
									if (snowY[i] >= GameConfig.designHeight || snowY[i] >= snowLimit[i]) {
										snowY[i] = 0;
										snowX[i] = GameUtil.random() % GameConfig.designWidth;
										snowLeft[i] = GameUtil.random() % 2 == 0;
										snowSpeedX[i] = GameUtil.random() % 2 + windSpeed;
										snowSpeedY[i] = GameUtil.random() % 2 + 1;
										snowScale[i] = GameUtil.randomInt(1, 4) / 10.0F;
										snowLimit[i] = GameUtil.randomInt(snowY[i], GameConfig.designHeight);
									}
								}
								break;
							default:
								break;
						}
						// Hand out new elements in turn once the income timer runs out.
						incomeTimer++;
						// incomeTable row [0] times 30 gives the interval in ticks and row [1] the
						// units given out round-robin. Example: a row {2, 4} with incomeIndex 0
						// gives, on tick 61, one unit to orbs 0, 1, 2 and 0, and the next round
						// starts at orb 1.
						if (incomeTimer > GameData.incomeTable[GameData.getIncomeLevel()][0] * 30) {
							for (int i = 0; i < GameData.incomeTable[GameData.getIncomeLevel()][1]; i++) {
								elements[incomeIndex]++;
								incomeIndex++;
								if (incomeIndex > 2) {
									incomeIndex = 0;
								}
							}
							incomeTimer = 0;
						}
						// Cooldowns count down to 0.
						for (int i = 0; i < skillCooldowns.length; i++) {
							if (skillCooldowns[i] != 0) {
								skillCooldowns[i]--;
							}
						}
						// Each pending flag gives every enemy on the field its buff image once,
						// with arguments (0, 300), (1, 450) and (2, 300), then clears.
						if (buff1Pending) {
							for (int i = 0; i < enemies.size(); i++) {
								tempEnemy = (Creature) enemies.get(i);
								tempEnemy.addAttacker(buffImage1, 0, 300);
							}
							buff1Pending = false;
						}
						if (buff2Pending) {
							for (int i = 0; i < enemies.size(); i++) {
								tempEnemy = (Creature) enemies.get(i);
								tempEnemy.addAttacker(buffImage2, 1, 450);
							}
							buff2Pending = false;
						}
						if (buff3Pending) {
							for (int i = 0; i < enemies.size(); i++) {
								tempEnemy = (Creature) enemies.get(i);
								tempEnemy.addAttacker(buffImage3, 2, 300);
							}
							buff3Pending = false;
						}
						// One gauge point per unblocked tick, capped at 3600.
						if (bossGauge < 3600.0F) {
							bossGauge += 1.0F;
						}
						// Nine leaks lose the battle: the result screen opens with no stars and
						// listener.onDefeat is called.
						if (WaveManager.leaks >= 9) {
							state = 3;
							SoundPlayer.playByName("shibai.mp3");
							SoundManager.stopAll();
							instance.won = false;
							GameData.starsEarned = 0;
							Engine.instance.listener.onDefeat();
						}
						for (int i = 0; i < elementOrbs.length; i++) {
							elementOrbs[i].update();
						}
						renwuAnim.update();
						// Skill icons bob up and down.
						if (skillIconTimer == 3.0F) {
							skillIconOffsets[0] -= 1.0F;
							skillIconOffsets[1] -= 1.0F;
							skillIconOffsets[2] += 1.0F;
						} else if (skillIconTimer == 6.0F) {
							skillIconOffsets[0] -= 1.0F;
							skillIconOffsets[1] -= 1.0F;
							skillIconOffsets[2] += 1.0F;
						} else if (skillIconTimer == 9.0F) {
							skillIconOffsets[0] -= 1.0F;
							skillIconOffsets[1] += 1.0F;
							skillIconOffsets[2] += 1.0F;
						} else if (skillIconTimer == 12.0F) {
							skillIconOffsets[0] -= 1.0F;
							skillIconOffsets[1] += 1.0F;
							skillIconOffsets[2] += 1.0F;
						} else if (skillIconTimer == 18.0F) {
							skillIconOffsets[0] += 1.0F;
							skillIconOffsets[1] += 1.0F;
							skillIconOffsets[2] -= 1.0F;
						} else if (skillIconTimer == 24.0F) {
							skillIconOffsets[0] += 1.0F;
							skillIconOffsets[1] += 1.0F;
							skillIconOffsets[2] -= 1.0F;
						} else if (skillIconTimer == 27.0F) {
							skillIconOffsets[0] += 1.0F;
							skillIconOffsets[1] -= 1.0F;
							skillIconOffsets[2] -= 1.0F;
						} else if (skillIconTimer == 30.0F) {
							skillIconOffsets[0] += 1.0F;
							skillIconOffsets[1] -= 1.0F;
							skillIconOffsets[2] -= 1.0F;
						} else if (skillIconTimer > 30.0F) {
							skillIconTimer = 0.0F;
						}
						skillIconTimer += 1.0F;
						// freeMode stops new waves but leaves everything already on the field
						// running. A battle lost on this tick is not also won by the last wave.
						if (!freeMode && state == 0) {
							waves.tick();
						}
						// Screen shake after the magic storm.
						if (shaking) {
							// Counting down from 90, the offset drops by 5 where shakeTimer % 4 ==
							// 2, rises by 5 where shakeTimer % 5 == 4, and resets to 0 otherwise;
							// the shake ends after 91 ticks.
							shakeTimer--;
							if (shakeTimer % 4 == 2) {
								shakeX -= 5.0F;
								shakeY -= 5.0F;
							} else if (shakeTimer % 5 == 4) {
								shakeX += 5.0F;
								shakeY += 5.0F;
							} else {
								shakeX = 0.0F;
								shakeY = 0.0F;
							}
							if (shakeTimer < 0) {
								shaking = false;
								shakeX = 0.0F;
								shakeY = 0.0F;
							}
						}
						// The offset is applied every unblocked tick; resetLevel and exit set the
						// viewport back to 0.
						Engine.instance.stage.getBatch().setViewport((int) shakeX, (int) shakeY);
					}
					break;
				}
			default:
				break;
		}
	}
}
