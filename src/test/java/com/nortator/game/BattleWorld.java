package com.nortator.game;

import app.HeadlessGdx;
import app.animation.HitRegion;
import app.animation.Player;
import app.assets.SoundManager;
import com.badlogic.gdx.audio.Music;
import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.core.MenuScreen;
import com.nortator.enemy.CoinDrop;
import com.nortator.enemy.Creature;
import com.nortator.enemy.Particle;
import com.nortator.game.data.LevelEntry;
import com.nortator.game.data.LevelGrid;
import com.nortator.game.data.LevelLoader;
import com.nortator.game.enemy.Projectile;
import com.nortator.game.hooks.GameListener;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import com.nortator.game.stage.Tower;
import com.nortator.game.tower.ElementTower;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.rules.TemporaryFolder;

/**
 * Test support: a battle without a window. Every sprite the battle loads is a small animation
 * (12 actions of 12 frames, no images) and every pack an empty atlas, written to a test folder;
 * Gdx reads that folder and draws nothing. The battle screen is built but not entered, and step()
 * runs one tick of it as GameScreen.update() does (enemies, skills, towers, drops, coins, shots,
 * waves). The platform listener only counts what it is told. As a JUnit rule it builds the battle
 * in its own temporary folder before each test and puts the game's statics back after it.
 */
public final class BattleWorld extends TemporaryFolder {
	/**
	 * Pairs of sprite name and pack file. Several sprites share one pack, and sprite() finds an
	 * entry by its first element.
	 */
	static final String[][] SPRITES = {
			{ "xiezi_1", "xiezi_1" }, { "shiren", "shiren" }, { "kulou1", "kulou1" }, { "wushi", "wushi" },
			{ "lang1", "lang1" }, { "shuiguai_1", "shuiguai_1" }, { "shuren_1", "shuren_1" },
			{ "zhizhu_1", "zhizhu_1" }, { "BOSS1_1", "BOSS1_1" }, { "BOSS2", "BOSS2" }, { "BOSS3", "BOSS3" },
			{ "hanqi", "Buff" }, { "zhire", "Buff" }, { "jingluan", "Buff" }, { "mabi", "Buff" },
			{ "ranshao", "Buff" }, { "bingdong", "Buff" }, { "huoquan", "BOSS2" }, { "BOSS2_bz", "BOSS2" },
			{ "jinbi", "jinbi" }, { "zidan_1", "ZhiDan" }, { "yuansuqiu", "yuansuqiu" },
			{ "yuansuta", "yuansuta" }, { "leiquan", "leiquan" }, { "jineng2", "jineng2-3" },
			{ "bingzhen", "fazhen" }, { "huozhen", "fazhen" }, { "jineng7", "jineng7" },
			{ "jineng8", "jineng8" }, { "AchieveBg", "AchieveBg" }, { "unused", "achievement" },
			{ "jineng5", "jineng5" }, { "jineng6_2", "jineng6_2" } };

	/**
	 * The temporary folder HeadlessGdx reads from, valid only between before() and after().
	 */
	public File root;
	public GameScreen screen;
	public WaveManager waves;
	/** Calls the platform got: onDefeat, onReset (save), onDamage (buy) and its product. */
	public int defeats, saves, purchases, product = -1;

	/** What the battle replaces in the game's statics, put back by restore(). */
	private final boolean soundOn = Game.soundOn;
	/**
	 * These captures run when the rule is built with the test instance, before before() replaces
	 * the values.
	 */
	private final Music[] music = SoundManager.sounds;
	private final LevelEntry[][] levels = LevelGrid.grid;
	private final Engine engine = Engine.instance;
	private final MenuScreen menu = MenuScreen.instance;
	private final com.nortator.core.AchievementPanel achievements = MenuScreen.achievements;
	private final GameScreen battle = GameScreen.instance;

	@Override
	protected void before() throws Throwable {
		// Creates the temporary folder, which must exist before any file is written.
		super.before();
		root = getRoot();
		for (String[] sprite : SPRITES) {
			writeSprite(sprite[0], sprite[1]);
		}
		// Installed after the files are written, so every sprite and pack is already in the
		// folder.
		HeadlessGdx.install(root, null);
		// Cleared so no Player reuses data cached from an earlier test's folder.
		clearPlayerCaches();
		Game.soundOn = false;
		// No music and sound off, so the battle plays nothing.
		SoundManager.sounds = new Music[0];
		Game.currentLevel = 1;
		Game.unlockedLevel = 1;
		Arrays.fill(Game.levelStars, 0);
		Game.starsEarned = 0;
		Game.newBest = false;
		Game.bossWarning = false;
		Game.inputPaused = true;
		Game.tutorialTip = 0;
		Arrays.fill(Game.achieveUnlockedA, false);
		Arrays.fill(Game.achieveUnlockedB, false);
		Arrays.fill(Game.achieveUnlockedC, false);
		Arrays.fill(Game.weatherCards, 0);
		// Constructing the Engine installs it as Engine.instance, which after() puts back. The
		// listener stores only counts and the last product.
		new Engine(null, new GameListener() {
			public void onStart() { }
			public void onStop() { }
			public void onBackKey() { }
			public void onDefeat() { defeats++; }
			public void onDamage(int amount) { purchases++; product = amount; }
			public void onReset() { saves++; }
		});
		new MenuScreen(null);
		screen = new GameScreen(null);
		// State 0 is the running battle. step() ticks waves only in that state.
		GameScreen.state = 0;
		Arrays.fill(GameScreen.counts, 0);
		Arrays.fill(GameScreen.flags, false);
		// Six 60x60 boxes side by side along y 740, from x 0 to 300.
		screen.gameRegions = new HitRegion[6];
		for (int i = 0; i < screen.gameRegions.length; i++) {
			HitRegion box = new HitRegion();
			box.x = i * 60;
			box.y = 740;
			box.width = 60;
			box.height = 60;
			screen.gameRegions[i] = box;
		}
		waves = new WaveManager(screen);
		// Fifty empty level slots. level(n) fills slot n - 1.
		LevelGrid.grid = new LevelEntry[50][];
	}

	@Override
	protected void after() {
		// The caches are cleared before Gdx is restored, then the statics. super.after() deletes
		// the folder last.
		clearPlayerCaches();
		HeadlessGdx.restore();
		Game.soundOn = soundOn;
		SoundManager.sounds = music;
		LevelGrid.grid = levels;
		Engine.instance = engine;
		MenuScreen.instance = menu;
		MenuScreen.achievements = achievements;
		GameScreen.instance = battle;
		GameScreen.state = 0;
		WaveManager.leaks = 0;
		super.after();
	}

	private static void clearPlayerCaches() {
		Player.keys.clear();
		Player.sprites.clear();
		Player.refCounts.clear();
		Player.instances.clear();
		Player.dataNames.clear();
		Player.dataObjects.clear();
		Player.dataRefCounts.clear();
	}

	/** td/sprite/NAME.bin: no images or parts, 12 empty frames, 12 actions of all 12 frames. */
	private void writeSprite(String name, String pack) throws IOException {
		File sprites = new File(root, "td/sprite");
		File packs = new File(root, "td/pack");
		sprites.mkdirs();
		packs.mkdirs();
		// An empty pack file for each pack name. Packs shared by several sprites are simply
		// written empty again.
		new FileOutputStream(new File(packs, pack)).close();
		// The fields are written in the layout the javadoc lists. Each action pairs frame index f
		// with the value 33.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(sprites, name + ".bin")))) {
			out.writeByte(0);
			out.writeShort(0);
			out.writeShort(12);
			for (int f = 0; f < 12; f++) {
				out.writeShort(0);
				out.writeByte(0);
			}
			out.writeShort(12);
			for (int a = 0; a < 12; a++) {
				out.writeShort(12);
				for (int f = 0; f < 12; f++) {
					out.writeShort(f);
					out.writeShort(33);
				}
			}
		}
	}

	/**
	 * Writes td/def/levN.bin (no grid bytes) and loads it into LevelGrid.grid[N - 1]. Each record
	 * is wave id, lane (1-based), type (1 to 11), first spawn (s), count, interval (s), scale.
	 */
	public void level(int n, float[]... records) throws IOException {
		File def = new File(root, "td/def");
		def.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(def, "lev" + n + ".bin")))) {
			out.writeInt(0);
			out.writeInt(records.length);
			for (float[] r : records) {
				for (int i = 0; i < 6; i++) {
					// The first six fields are cast to int, so fractional times are cut, for
					// example 1.5 s becomes 1. The seventh is written as a float. A record needs
					// at least seven entries.
					out.writeInt((int) r[i]);
				}
				out.writeFloat(r[6]);
			}
		}
		// n must lie from 1 to 50 to fit the grid made in before().
		LevelGrid.grid[n - 1] = LevelLoader.loadLevel("lev" + n + ".bin");
	}

	public Player sprite(String name) {
		for (String[] sprite : SPRITES) {
			if (sprite[0].equals(name)) {
				// A new Player for each call, with the pack given in SPRITES. A name not in the
				// table throws.
				return new Player(game.GameSettings.spriteDir + name, sprite[1]);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public ElementTower tower(int column, int row, int element) {
		// Added to the screen's towers, so step() updates it and disposes its animation once it
		// dies.
		ElementTower tower = new ElementTower(column, row, element, sprite("yuansuta"), null);
		screen.towers.add(tower);
		return tower;
	}

	/** One battle tick, in GameScreen.update()'s order (waves once one was started). */
	public void step() {
		for (int i = 0; i < screen.enemies.size(); i++) {
			Creature enemy = (Creature) screen.enemies.get(i);
			enemy.tick();
			if (enemy.dead) {
				// The index is stepped back after a removal so the member shifted into that slot
				// is not skipped. The same holds for every list below.
				screen.enemies.remove(i--);
				enemy.update();
			}
		}
		for (int i = 0; i < screen.skills.size(); i++) {
			Tower skill = (Tower) screen.skills.get(i);
			skill.update();
			if (skill.finished) {
				screen.skills.remove(i--);
				skill.release();
			}
		}
		for (int i = 0; i < screen.towers.size(); i++) {
			ElementTower tower = (ElementTower) screen.towers.get(i);
			tower.update();
			if (tower.dead) {
				screen.towers.remove(i--);
				tower.anim.dispose();
			}
		}
		for (int i = 0; i < screen.drops.size(); i++) {
			Particle drop = (Particle) screen.drops.get(i);
			drop.move();
			if (drop.arrived) {
				screen.drops.remove(i--);
			}
		}
		for (int i = 0; i < screen.effects.size(); i++) {
			CoinDrop coins = (CoinDrop) screen.effects.get(i);
			coins.update();
			if (coins.done) {
				screen.effects.remove(i--);
				coins.release();
			}
		}
		for (int i = 0; i < screen.bullets.size(); i++) {
			Projectile shot = (Projectile) screen.bullets.get(i);
			shot.update();
			if (shot.finished) {
				screen.bullets.remove(i--);
				shot.dispose();
			}
		}
		// Waves are ticked only while the battle runs and once a wave has been started
		// (waves.enemies is set).
		if (GameScreen.state == 0 && waves.enemies != null) {
			waves.tick();
		}
	}

	public void steps(int n) {
		for (int i = 0; i < n; i++) {
			step();
		}
	}
}
