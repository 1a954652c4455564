/*
 * Plays the battle screen end to end through GameWindow's static helpers. Input goes in as down,
 * drag, up, tap and slide events, frames(n) advances the running game, and on(...) returns values
 * or run(...) changes state. setUp records the static fields of Game, Scene, GameScreen and
 * WaveManager with keep, plus a copy of LevelGrid.grid and the engine's fpsLimit, and tearDown
 * puts all three back, so a test may change globals freely. play swaps in a level's records and
 * shows the overlay screen. GameScreen's private fields are reached by reflection through field
 * and setField.
 */
package com.nortator.game.screen;

import static com.nortator.core.GameWindow.down;
import static com.nortator.core.GameWindow.drag;
import static com.nortator.core.GameWindow.frames;
import static com.nortator.core.GameWindow.game;
import static com.nortator.core.GameWindow.keep;
import static com.nortator.core.GameWindow.on;
import static com.nortator.core.GameWindow.pixel;
import static com.nortator.core.GameWindow.platform;
import static com.nortator.core.GameWindow.restore;
import static com.nortator.core.GameWindow.run;
import static com.nortator.core.GameWindow.show;
import static com.nortator.core.GameWindow.state;
import static com.nortator.core.GameWindow.tap;
import static com.nortator.core.GameWindow.up;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.animation.Player;
import app.scene.Scene;
import app.text.FontBatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.enemy.Creature;
import com.nortator.enemy.Monster;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.data.LevelEntry;
import com.nortator.game.data.LevelGrid;
import com.nortator.game.skill.MagicStorm;
import com.nortator.game.stage.MagicArrayTower;
import com.nortator.game.stage.SkillTower;
import com.nortator.game.stage.TileSkill;
import com.nortator.game.tower.ElementTower;
import game.GameConfig;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The battle played by mouse in the desktop window (GameWindow): presses, drags and releases in
 * window pixels (= design pixels, y down), then the battle's state is read. Points of the
 * placeholder art: orbs ice (340,770), fire (400,770), thunder (452,770); spell icons (170,670),
 * (240,620), (310,670); PAUSE (441,39), SHOP (64,39), BOOK (40,140), storm gauge (108,765),
 * WEATHER (230,760); a cell is 60 px, lane n walks down x = 60n - 30. Most tests play a short
 * level of their own, put in place of the real one; the frame limiter is off while they run.
 */
public class GameScreenTest {
	/**
	 * The thunder orb's x, 452, is written out where it is used.
	 */
	private static final int ORB_Y = 770, ICE = 340, FIRE = 400;

	/**
	 * Filled by keep with each static field's value, then handed to restore in tearDown.
	 */
	private final Map<Field, Object> saved = new HashMap<>();
	/**
	 * A shallow clone that copies only the outer array. That is enough because play only ever
	 * replaces whole rows.
	 */
	private LevelEntry[][] levels;
	private Field fpsLimit;
	/**
	 * The limiter value read in setUp, so tearDown can set it back after setUp sets it to 0.
	 */
	private int fps;

	@Before
	public void setUp() throws Exception {
		// The window may just have started: its menu's assets load first.
		settle();
		fpsLimit = Engine.class.getDeclaredField("fpsLimit");
		fpsLimit.setAccessible(true);
		fps = on(() -> fpsLimit.getInt(Engine.instance));
		keep(saved, Game.class, Scene.class, GameScreen.class, WaveManager.class);
		levels = LevelGrid.grid.clone();
		run(() -> setInt(fpsLimit, Engine.instance, 0));
		// inputPaused true is the setting under which the shop opens in game and level 4 ends
		// normally; the shop and level-4 tests set it false to get the platform purchase path
		// instead.
		Game.unlockedLevel = 6;
		Game.inputPaused = true;
		Game.soundOn = true;
		Game.tutorialTip = 0;
		Arrays.fill(Game.levelStars, 0);
		Arrays.fill(Game.weatherCards, 0);
		// Cleared so that assertions on platform.calls see only the calls made by this test.
		platform.calls.clear();
	}

	@After
	public void tearDown() throws Exception {
		run(() -> setInt(fpsLimit, Engine.instance, fps));
		restore(saved);
		LevelGrid.grid = levels;
	}

	private static void setInt(Field f, Object o, int v) {
		try {
			f.setInt(o, v);
		} catch (IllegalAccessException e) {
			// Wraps the checked exception so that setInt can be called from inside a run lambda.
			throw new AssertionError(e);
		}
	}

	/** A level record: wave, lane (1-based), monster type, first spawn (s), count, interval (s). */
	private static LevelEntry wave(int id, int lane, int type, int start, int count, int interval) {
		// The loader's field names carry other meanings here: srcRow is the lane, dstCol the type,
		// srcWidth the start, srcHeight the count and dstRow the interval. A scale of 1 keeps base
		// health.
		LevelEntry e = new LevelEntry();
		e.id = id;
		e.srcRow = lane;
		e.dstCol = type;
		e.srcWidth = start;
		e.srcHeight = count;
		e.dstRow = interval;
		e.scale = 1;
		return e;
	}

	/** Enters the battle of the level; with records given, they replace the level's file. */
	private static GameScreen play(int level, LevelEntry... records) {
		// With no records given, the level's own file stays in place, which the guided-step tests
		// rely on.
		if (records.length > 0) {
			// Levels are 1-based, so level n uses grid row n - 1.
			LevelGrid.grid[level - 1] = records;
		}
		Game.currentLevel = level;
		show(game().overlay);
		// Returns whatever GameScreen.instance is once the overlay is shown.
		return GameScreen.instance;
	}

	private static Object field(String name) {
		// The lambda passed to on may throw the checked reflection exceptions. A misspelt field
		// name fails inside on.
		return on(() -> {
			Field f = GameScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(GameScreen.instance);
		});
	}

	private static void setField(String name, Object value) {
		// This run lambda catches the reflection errors itself and rethrows them as
		// AssertionError.
		run(() -> {
			try {
				Field f = GameScreen.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(GameScreen.instance, value);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** After a switch to another screen: lets the players it loads in the background get their data. */
	private static void settle() {
		// Runs at most 100 frames while Player.instances is non-empty and stops early once it is
		// empty. It never fails if the list stays non-empty.
		for (int i = 0; i < 100 && !on(() -> Player.instances.isEmpty()); i++) {
			frames(1);
		}
	}

	private static int step() {
		// The reflective read returns a boxed value, so the cast fails if step is not an int.
		return (Integer) field("step");
	}

	/** Lets the battle run until the tutorial reaches the step (at most max frames). */
	private static void untilStep(int target, int max) {
		// Stops as soon as step() reaches the target, and the assert afterwards also catches a
		// step that has gone past it.
		for (int i = 0; i < max && step() < target; i++) {
			frames(1);
		}
		assertEquals(target, step());
	}

	/** Press, move in four steps, release. */
	private static void slide(int x0, int y0, int x1, int y1) {
		down(x0, y0);
		// A frame after every event lets the game handle each event on its own.
		frames(1);
		for (int i = 1; i <= 4; i++) {
			// Integer steps truncate toward zero: from (400, 770) to (210, 610) the x values are
			// 353, 305, 258 and then 210.
			drag(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			frames(1);
		}
		up(x1, y1);
		frames(1);
	}

	private static Creature enemy(GameScreen battle, int i) {
		// enemies holds plain objects, so each is cast to Creature.
		return on(() -> (Creature) battle.enemies.get(i));
	}

	private static int[] elements(GameScreen battle) {
		// A clone, so later frames cannot change the snapshot the assertions compare.
		return on(() -> battle.elements.clone());
	}

	// ---- playing ----

	@Test
	public void aDraggedOrbBuildsATowerThatShootsTheMonstersOfItsLane() {
		int gold = Game.getGold();
		// Lane 4 walks down x = 60 * 4 - 30 = 210, the x the crab is checked at. The wave has two
		// type-1 monsters starting at once, 2 s apart.
		GameScreen battle = play(6, wave(1, 4, 1, 0, 2, 2));
		// The drop point (210, 610) gives column 210 / 60 = 3 and row 610 / 60 = 10, which are the
		// tower's column and row below.
		slide(FIRE, ORB_Y, 210, 610);
		ElementTower tower = on(() -> (ElementTower) battle.towers.get(0));
		assertEquals(3, tower.column);
		assertEquals(10, tower.row);
		assertEquals(1, tower.element);
		// Each element starts at 40, and building with the fire orb (element 1) spent one fire.
		assertArrayEquals(new int[] { 40, 39, 40 }, elements(battle));
		Creature crab = enemy(battle, 0);
		assertEquals(210, crab.x, 0);
		float y = crab.y;
		frames(20);
		assertTrue(crab.y > y);
		boolean shot = false, dropped = false, coins = false;
		// Runs at least 100 frames, then keeps going until no enemies or effects are left, capped
		// at 600 frames.
		for (int i = 0; i < 600 && (i < 100 || !battle.enemies.isEmpty() || !battle.effects.isEmpty()); i++) {
			frames(1);
			shot |= !battle.bullets.isEmpty();
			dropped |= !battle.drops.isEmpty();
			coins |= !battle.effects.isEmpty();
		}
		assertTrue(shot && dropped && coins);
		assertTrue(Game.getGold() > gold);
		assertEquals(0, WaveManager.leaks);
	}

	@Test
	public void monstersThatReachATowerBreakIt() {
		// Six type-2 monsters in lane 4, one second apart, enough to break a single tower.
		GameScreen battle = play(6, wave(1, 4, 2, 0, 6, 1));
		// The thunder orb dropped at (210, 310) builds in column 3, row 5, the cell grid[5][3]
		// checked after the tower breaks.
		slide(452, ORB_Y, 210, 310);
		ElementTower tower = on(() -> (ElementTower) battle.towers.get(0));
		for (int i = 0; i < 1500 && !battle.towers.isEmpty(); i++) {
			frames(1);
		}
		assertTrue(tower.dead);
		assertTrue(battle.towers.isEmpty());
		// The broken tower's cell goes back to 0.
		assertEquals(0, (int) on(() -> battle.grid[5][3]));
		assertFalse(battle.enemies.isEmpty());
	}

	@Test
	public void towersGoOnFreeCellsOnly() {
		GameScreen battle = play(6, wave(1, 1, 2, 0, 1, 0));
		slide(ICE, ORB_Y, 210, 610);
		// (230, 630) is the same cell as (210, 610), since 230 / 60 = 3 and 630 / 60 = 10, so this
		// build is refused.
		slide(ICE, ORB_Y, 230, 630);
		// These two drops are refused as well, as the single tower and the 39 ice show.
		slide(ICE, ORB_Y, 210, 20);
		slide(ICE, ORB_Y, 30, 750);
		assertEquals(1, battle.towers.size());
		assertEquals(39, battle.elements[0]);
		// The golem walking down lane 1 holds the cell it stands in.
		Creature golem = enemy(battle, 0);
		// Waits until the golem is past y = 70 and 20 to 35 px into its 60 px cell, so both y and
		// y + 120 fall in definite cells.
		for (int i = 0; i < 300 && (golem.y < 70 || golem.y % 60 < 20 || golem.y % 60 > 35); i++) {
			frames(1);
		}
		int y = (int) golem.y;
		down(ICE, ORB_Y);
		frames(1);
		// No frame passes between drag and up, so the release lands on the golem's cell.
		drag(30, y);
		up(30, y);
		frames(1);
		assertEquals(1, battle.towers.size());
		// Two cells further down lane 1 the cell is free, so this tower is built.
		slide(ICE, ORB_Y, 30, y + 120);
		assertEquals(2, battle.towers.size());
		assertEquals(38, battle.elements[0]);
	}

	@Test
	public void elementsComeInTurnEveryFourSeconds() {
		// The only monster starts at 60 s, so the field stays empty during the test.
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		// incomeIndex is the element that grows first.
		int first = (Integer) field("incomeIndex");
		// 119 frames add nothing and the 120th adds one; four seconds at 30 ticks per second is
		// 120 frames.
		frames(119);
		assertArrayEquals(new int[] { 40, 40, 40 }, elements(battle));
		frames(1);
		assertEquals(41, battle.elements[first]);
		// The total goes from 120 to 121 after the first income.
		assertEquals(121, battle.elements[0] + battle.elements[1] + battle.elements[2]);
		// 242 more frames are enough for the other two elements to get their turns.
		frames(121 * 2);
		assertArrayEquals(new int[] { 41, 41, 41 }, elements(battle));
	}

	// ---- spells ----

	@Test
	public void aSpellIsChosenByElementAndIconThenAimedAndPaid() {
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		tap(ICE, ORB_Y);
		// Element 0 is ice.
		assertEquals(0, battle.selectedElement);
		// Pressing the first icon and holding selects skill 0, and the drags that follow aim it.
		down(170, 670);
		frames(1);
		assertEquals(0, battle.selectedSkill);
		drag(240, 400);
		frames(1);
		drag(240, 300);
		frames(1);
		up(240, 300);
		frames(1);
		assertTrue(on(() -> battle.skills.get(0)) instanceof MagicArrayTower);
		// The spell stays where it was released, at y = 300.
		assertEquals(300, on(() -> ((MagicArrayTower) battle.skills.get(0)).posY), 0);
		assertEquals(-1, battle.selectedSkill);
		// Casting paid 2 ice and 1 fire out of 40 each.
		assertArrayEquals(new int[] { 38, 39, 40 }, elements(battle));
	}

	@Test
	public void lockedOrTooCostlySpellsCannotBeChosen() {
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		tap(ICE, ORB_Y);
		// The icon's pixel while the spell is affordable, kept for the comparison below.
		int ready = pixel(170, 672);
		// The third ice spell opens at level 14: no icon is drawn and pressing its place does nothing.
		tap(310, 670);
		assertEquals(-1, battle.selectedSkill);
		// The first one costs 2 ice and 1 fire: with 1 ice its icon is greyed and refused.
		run(() -> battle.elements[0] = 1);
		frames(1);
		// Greyed means the low byte has dropped under half of its affordable value.
		assertTrue((pixel(170, 672) & 0xff) < (ready & 0xff) / 2);
		tap(170, 670);
		assertEquals(-1, battle.selectedSkill);
		// Two ice is exactly the cost, so the icon can now be chosen.
		run(() -> battle.elements[0] = 2);
		tap(170, 670);
		assertEquals(0, battle.selectedSkill);
	}

	@Test
	public void theFireWallIsDrawnByDraggingUpToItsTileLimitThenCoolsDown() {
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		tap(FIRE, ORB_Y);
		down(240, 620);
		frames(1);
		// With fire chosen, the middle icon is skill 4.
		assertEquals(4, battle.selectedSkill);
		// Drags along y = 300 from x = 60 to 420 in 15 px steps. Tiles are added only until
		// tileLimit is reached.
		for (int x = 60; x <= 420; x += 15) {
			drag(x, 300);
			frames(1);
		}
		int limit = (Integer) field("tileLimit");
		assertTrue(limit > 0);
		assertEquals(limit, battle.skills.size());
		for (int i = 0; i < limit; i++) {
			assertTrue(battle.skills.get(i) instanceof TileSkill);
			assertEquals(1, TileSkill.tileMap[2 + i][10]);
		}
		// The tile right after the limit stays 0, which shows the drag stopped at the limit.
		assertEquals(0, TileSkill.tileMap[2 + limit][10]);
		up(420, 300);
		frames(1);
		// The frame after the release has already counted the cooldown down by one.
		assertEquals(battle.skillCooldownMax[4] - 1, battle.skillCooldowns[4]);
		// The wall cost 1 ice and 2 fire.
		assertArrayEquals(new int[] { 39, 38, 40 }, elements(battle));
		tap(240, 620);
		assertEquals(-1, battle.selectedSkill);
		// Waiting out the rest of the cooldown makes the icon choosable again.
		frames(battle.skillCooldowns[4]);
		tap(240, 620);
		assertEquals(4, battle.selectedSkill);
	}

	@Test
	public void aFullGaugeCastsTheMagicStormAndShakesTheScreen() {
		// Two golems in lane 4, the second starting at 60 s.
		GameScreen battle = play(6, wave(1, 4, 2, 0, 1, 0), wave(2, 4, 2, 60, 1, 0));
		frames(5);
		// The gauge is not full yet, so this tap casts nothing.
		tap(108, 765);
		assertTrue(battle.skills.isEmpty());
		Creature golem = enemy(battle, 0);
		float health = golem.getHealth();
		// 3600 is used as a full gauge, so the same tap now casts the storm.
		setField("bossGauge", 3600.0F);
		tap(108, 765);
		assertTrue(on(() -> battle.skills.get(0)) instanceof MagicStorm);
		// Casting drops the gauge to under 3.
		assertTrue((Float) field("bossGauge") < 3);
		boolean shaken = false;
		for (int i = 0; i < 100; i++) {
			frames(1);
			// The shake shows as a non-zero originX on the stage batch, and it must be back at 0
			// after the 100 frames.
			shaken |= Engine.instance.stage.getBatch().originX != 0;
		}
		assertTrue(shaken);
		assertEquals(0, Engine.instance.stage.getBatch().originX);
		assertTrue(golem.getHealth() < health);
		assertTrue(battle.skills.isEmpty());
		// Leaving while the screen shakes leaves the next screen in place.
		setField("bossGauge", 3600.0F);
		tap(108, 765);
		// Waits until the shake is under way before leaving the screen.
		while (Engine.instance.stage.getBatch().originX == 0) {
			frames(1);
		}
		show(game().hud);
		assertEquals(0, Engine.instance.stage.getBatch().originX);
	}

	@Test
	public void aClipIsUndoneToTheOneBeforeItAlsoWhileTheScreenShakes() {
		play(6, wave(1, 4, 1, 100, 1, 0));
		// Checks the batch's clip stack through the GL scissor box: restoreClip after a second
		// setClip must give back the first box.
		int[][] boxes = on(() -> {
			FontBatch batch = Engine.instance.stage.getBatch();
			IntBuffer box = BufferUtils.newIntBuffer(16);
			int[][] seen = new int[3][];
			batch.begin();
			batch.setClip(10, 20, 30, 40);
			Gdx.gl.glGetIntegerv(GL20.GL_SCISSOR_BOX, box);
			seen[0] = new int[] { box.get(0), box.get(1), box.get(2), box.get(3) };
			batch.setClip(0, 0, 100, 100);
			batch.restoreClip();
			Gdx.gl.glGetIntegerv(GL20.GL_SCISSOR_BOX, box);
			seen[1] = new int[] { box.get(0), box.get(1), box.get(2), box.get(3) };
			batch.end();
			// Shaken by 5 px, the clip before the first is none.
			batch.setViewport(5, 5);
			batch.begin();
			batch.setClip(0, 741, 100, 200);
			batch.restoreClip();
			// Only whether the scissor test is enabled is recorded; 0 means restoreClip turned
			// clipping off.
			seen[2] = new int[] { Gdx.gl.glIsEnabled(GL20.GL_SCISSOR_TEST) ? 1 : 0 };
			batch.end();
			// Set back so that later drawing is not offset.
			batch.setViewport(0, 0);
			return seen;
		});
		assertArrayEquals(boxes[0], boxes[1]);
		assertArrayEquals(new int[] { 0 }, boxes[2]);
	}

	@Test
	public void everyMonsterTakesOneStepATickWhateverTheirOrder() {
		// The level's own monster starts at 100 s, so only the three crabs added below move.
		GameScreen battle = play(6, wave(1, 4, 1, 100, 1, 0));
		Creature[] crabs = on(() -> {
			Creature[] c = new Creature[3];
			for (int i = 0; i < c.length; i++) {
				c[i] = new ShooterEnemy(i, 1, 1, 1.0F, new Player(GameConfig.spriteDir + "xiezi_1", "xiezi_1"));
				// Added in order of falling y, at 300, 200 and 100.
				c[i].y = 300 - 100 * i;
				battle.enemies.add(c[i]);
			}
			return c;
		});
		frames(1);
		for (int i = 0; i < crabs.length; i++) {
			// Each crab moved exactly its speed in the one frame, so none was skipped or moved
			// twice.
			assertEquals(300 - 100 * i + crabs[i].speed, crabs[i].y, 0.001F);
		}
	}

	@Test
	public void aBossHealthBarFillsItsFrameOnly() {
		play(6, wave(1, 4, 1, 100, 1, 0));
		int bar = on(() -> {
			// Drawn by hand after the stage draw, on a blue clear.
			Creature boss = new Monster(3, 9, 4, 1.0F, new Player(GameConfig.spriteDir + "BOSS1_1", "BOSS1_1"));
			boss.x = 240;
			boss.y = 500;
			Gdx.gl.glClearColor(0, 0, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Engine.instance.stage.draw();
			FontBatch batch = Engine.instance.stage.getBatch();
			batch.begin();
			batch.reset();
			boss.renderBars(batch);
			batch.end();
			// The row to search from is boss.y - barOffset.
			return (int) (boss.y - boss.barOffset);
		});
		// At full health the green fill covers its black frame, 0.8 of 80 px: 240 +- 32.
		int row = -1;
		// Takes the first row within 10 px either side whose second byte is over 0x80.
		for (int y = bar - 10; y <= bar + 10 && row == -1; y++) {
			row = (pixel(240, y) >> 8 & 0xff) > 0x80 ? y : -1;
		}
		assertTrue(row != -1);
		int end = 240;
		// Walks right while the low byte stays under 0x80; the last such pixel ends the fill.
		while ((pixel(end + 1, row) & 0xff) < 0x80) {
			end++;
		}
		// Allows 1 px for rounding.
		assertEquals(240 + 32, end, 1);
	}

	// ---- weather ----

	@Test
	public void weatherCardsChangeTheWeatherWhileTheyLast() {
		// One card of kind 1 makes the battle start in weather 1.
		Game.weatherCards[1] = 1;
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		assertEquals(1, battle.weather);
		// WEATHER opens state 5; the card at (240, 240) switches to weather 2 and uses up the
		// card.
		tap(230, 760);
		assertEquals(5, GameScreen.state);
		tap(240, 240);
		assertEquals(0, GameScreen.state);
		assertEquals(2, battle.weather);
		assertEquals(0, Game.weatherCards[1]);
		// With no card left, the same choice leaves the weather at 2.
		tap(230, 760);
		tap(240, 240);
		assertEquals(2, battle.weather);
		tap(230, 760);
		// A tap at (240, 500) closes the menu without using a card.
		tap(240, 500);
		assertEquals(0, GameScreen.state);
	}

	@Test
	public void aBossWaveIsAnnounced() {
		// The second wave is a type-9 monster at 5 s; that wave brings the warning.
		play(6, wave(1, 1, 1, 0, 1, 0), wave(2, 4, 9, 5, 1, 0));
		for (int i = 0; i < 200 && !Game.bossWarning; i++) {
			frames(1);
		}
		assertTrue(Game.bossWarning);
		// 62 frames later, about two seconds, the warning is gone.
		frames(62);
		assertFalse(Game.bossWarning);
	}

	// ---- pause menu, help, book, shop ----

	@Test
	public void thePauseMenuResumesRestartsTogglesSoundAndExits() {
		GameScreen battle = play(6, wave(1, 4, 1, 0, 1, 0));
		// The ice tower goes in lane 1 while the crab walks lane 4, so the crab keeps moving.
		slide(ICE, ORB_Y, 30, 610);
		tap(441, 39);
		// PAUSE sets state 1, and the crab stands still while paused.
		assertEquals(1, GameScreen.state);
		Creature crab = enemy(battle, 0);
		float y = crab.y;
		frames(10);
		assertEquals(y, crab.y, 0);
		// (240, 451) toggles the sound.
		tap(240, 451);
		assertFalse(Game.soundOn);
		tap(240, 451);
		assertTrue(Game.soundOn);
		// (240, 265) resumes.
		tap(240, 265);
		assertEquals(0, GameScreen.state);
		frames(5);
		assertTrue(crab.y > y);
		tap(441, 39);
		// (240, 327) restarts: the towers are gone and every element is back to 40.
		tap(240, 327);
		assertEquals(0, GameScreen.state);
		assertTrue(battle.towers.isEmpty());
		assertArrayEquals(new int[] { 40, 40, 40 }, elements(battle));
		tap(441, 39);
		// (240, 575) exits to the hud; settle lets that screen's players load before tearDown
		// runs.
		tap(240, 575);
		assertSame(game().hud, state());
		settle();
	}

	@Test
	public void helpPagesSwipeAndScrollAndTheAchievementListOpensFromThePauseMenu() {
		play(6, wave(1, 1, 1, 60, 1, 0));
		tap(441, 39);
		// (240, 389) in the pause menu opens help, which is state 7.
		tap(240, 389);
		assertEquals(7, GameScreen.state);
		int[] pages = { 1, 2, 3, 0 };
		for (int page : pages) {
			// A right-to-left swipe moves to the next page, and after page 3 it wraps round to 0.
			slide(400, 400, 200, 400);
			assertEquals(page, field("tabIndex"));
			if (page == 2) {
				// On page 2, a 600 px upward slide scrolls the list by -600.
				slide(240, 700, 240, 100);
				assertEquals(-600.0F, (Float) field("monsterScroll"), 0);
			}
		}
		// A left-to-right swipe goes back, from page 0 to page 3.
		slide(200, 400, 400, 400);
		assertEquals(3, field("tabIndex"));
		// (450, 770) closes help and returns to the pause menu.
		tap(450, 770);
		assertEquals(1, GameScreen.state);
		// (240, 513) opens the achievement list, state 9, and a tap inside it goes back.
		tap(240, 513);
		assertEquals(9, GameScreen.state);
		tap(240, 400);
		assertEquals(1, GameScreen.state);
	}

	@Test
	public void theMonsterBookScrollsAndItsBackButtonOnlyCloses() {
		GameScreen battle = play(6, wave(1, 1, 1, 60, 1, 0));
		tap(40, 140);
		assertEquals(8, GameScreen.state);
		slide(240, 700, 240, 100);
		slide(240, 700, 240, 100);
		// Two 600 px slides would reach -1200, but the scroll stops at -900.
		assertEquals(-900.0F, (Float) field("monsterScroll"), 0);
		// (440, 760) is the book's back button.
		tap(440, 760);
		assertEquals(0, GameScreen.state);
		assertEquals(-1, battle.selectedElement);
		assertFalse(GameScreen.flags[2]);
	}

	@Test
	public void theShopOpensInGameOnceTheFullGameIsBoughtElseThePlatformSellsIt() {
		play(6, wave(1, 1, 1, 60, 1, 0));
		// With inputPaused true, SHOP opens the in-game shop, state 2.
		tap(64, 39);
		assertEquals(2, GameScreen.state);
		tap(440, 760);
		assertEquals(0, GameScreen.state);
		tap(64, 39);
		// (90, 250) inside the shop leads to the platform call "onDamage 1".
		tap(90, 250);
		assertTrue(platform.calls.contains("onDamage 1"));
		settle();
		// With inputPaused false, the same SHOP tap only calls the platform with "onDamage 0" and
		// the state stays 0.
		Game.inputPaused = false;
		play(6, wave(1, 1, 1, 60, 1, 0));
		tap(64, 39);
		assertTrue(platform.calls.contains("onDamage 0"));
		assertEquals(0, GameScreen.state);
		settle();
	}

	// ---- end of the battle ----

	@Test
	public void clearingTheLastWaveWinsWithFlyingStarsAndAWeatherCard() {
		GameScreen battle = play(6, wave(1, 4, 1, 0, 1, 0));
		// A fire tower in the crab's lane at x = 210 kills the only crab.
		slide(FIRE, ORB_Y, 210, 610);
		for (int i = 0; i < 600 && GameScreen.state == 0; i++) {
			frames(1);
		}
		assertEquals(3, GameScreen.state);
		assertTrue(battle.won);
		assertEquals(3, Game.starsEarned);
		assertEquals(3, Game.levelStars[5]);
		// Winning level 6 unlocks level 7.
		assertEquals(7, Game.unlockedLevel);
		assertTrue(Game.achieveUnlockedC[9]);
		// The buttons wait for the stars: a press on NEXT now does nothing.
		tap(370, 385);
		assertSame(battle, state());
		for (int star = 1; star <= 3; star++) {
			// starIndex climbs from 1 to 3, each step within 60 frames.
			for (int i = 0; i < 60 && (Integer) field("starIndex") < star; i++) {
				frames(1);
			}
			assertEquals(star, field("starIndex"));
		}
		// Three stars for the first time: a weather card flies in, then the result comes back.
		assertEquals(6, GameScreen.state);
		assertEquals(1, Game.weatherCards[0] + Game.weatherCards[1] + Game.weatherCards[2]);
		for (int i = 0; i < 120 && GameScreen.state == 6; i++) {
			frames(1);
		}
		assertEquals(3, GameScreen.state);
		// NEXT at (370, 385), pressed once the stars have flown, leads to the dialog state.
		tap(370, 385);
		assertSame(game().dialog, state());
		settle();
	}

	@Test
	public void nineLeaksLoseTheBattle() {
		// One wave of nine wolves: the last one through is also the last of the level.
		GameScreen battle = play(6, wave(1, 2, 5, 0, 9, 1));
		for (int i = 0; i < 1500 && GameScreen.state == 0; i++) {
			frames(1);
		}
		assertEquals(3, GameScreen.state);
		assertEquals(9, WaveManager.leaks);
		assertFalse(battle.won);
		assertEquals(0, Game.starsEarned);
		assertEquals(6, Game.unlockedLevel);
		assertEquals(0, Game.levelStars[5]);
		assertTrue(platform.calls.contains("onDefeat"));
		// (110, 385) on the result screen retries, putting the state back to 0 and the leaks to 0.
		tap(110, 385);
		assertEquals(0, GameScreen.state);
		assertEquals(0, WaveManager.leaks);
		// A leak count of 9 set by hand ends the battle on the very next frame.
		run(() -> WaveManager.leaks = 9);
		frames(1);
		assertEquals(3, GameScreen.state);
		// After a loss, (370, 385) goes to the hud.
		tap(370, 385);
		assertSame(game().hud, state());
		settle();
	}

	@Test
	public void level4EndsThroughTheFullGamePurchaseUntilItIsBought() {
		Game.inputPaused = false;
		play(4, wave(1, 4, 1, 0, 1, 0));
		slide(ICE, ORB_Y, 210, 610);
		// Waits up to 600 frames for the menu state.
		for (int i = 0; i < 600 && state() != game().menuState; i++) {
			frames(1);
		}
		// The desktop's billing stand-in answers unpaid: back to the menu, nothing won.
		assertTrue(platform.calls.contains("onDamage 0"));
		assertSame(game().menuState, state());
		settle();
		assertEquals(0, Game.levelStars[3]);
		assertEquals(6, Game.unlockedLevel);
	}

	// ---- guided steps ----

	@Test
	public void level1IntroducesTheOrbsOneByOne() {
		Game.unlockedLevel = 1;
		GameScreen battle = play(1);
		// Level 1 starts with 200 of each element.
		assertArrayEquals(new int[] { 200, 200, 200 }, elements(battle));
		untilStep(2, 150);
		tap(ICE, ORB_Y);
		untilStep(4, 250);
		// Here the tap at (240, 400) advances step 4 to step 5.
		tap(240, 400);
		assertEquals(5, step());
		// The fire orb answers only from step 11; the ice orb builds the tower this step waits for.
		slide(FIRE, ORB_Y, 210, 430);
		assertTrue(battle.towers.isEmpty());
		slide(ICE, ORB_Y, 210, 430);
		assertEquals(1, battle.towers.size());
		assertEquals(6, step());
		// Each pair is {the step waited for, the step expected after a tap}.
		int[][] taps = { { 7, 8 }, { 9, 10 }, { 10, 11 }, { 12, 13 }, { 13, 14 }, { 15, 16 } };
		for (int[] t : taps) {
			untilStep(t[0], 400);
			tap(240, 400);
			assertEquals(t[1], step());
		}
		// The rest of level 1 is left to leak until the battle is lost.
		lose(battle);
	}

	@Test
	public void level2TeachesASpell() {
		Game.unlockedLevel = 2;
		GameScreen battle = play(2);
		untilStep(1, 650);
		tap(240, 400);
		assertEquals(2, step());
		tap(ICE, ORB_Y);
		assertEquals(3, step());
		assertEquals(0, battle.selectedElement);
		// A press beside the middle icon neither moves on nor builds the tower the orb press began.
		tap(170, 670);
		assertEquals(3, step());
		assertTrue(battle.towers.isEmpty());
		// Holding the middle icon at (240, 620) moves to step 4.
		down(240, 620);
		frames(1);
		assertEquals(4, step());
		drag(240, 300);
		frames(1);
		up(240, 300);
		frames(1);
		// Released at (240, 300), the spell becomes a SkillTower.
		assertTrue(on(() -> battle.skills.get(0)) instanceof SkillTower);
		untilStep(5, 70);
		tap(240, 400);
		assertEquals(6, step());
		lose(battle);
	}

	/** Lets the monsters of the level's own file through: more than nine of them get past the tower or spell. */
	private static void lose(GameScreen battle) {
		// 4000 frames cap the wait for the result state.
		for (int i = 0; i < 4000 && GameScreen.state == 0; i++) {
			frames(1);
		}
		assertEquals(3, GameScreen.state);
		assertFalse(battle.won);
		assertEquals(9, WaveManager.leaks);
	}

	@Test
	public void level3TeachesTheFireWall() {
		Game.unlockedLevel = 3;
		GameScreen battle = play(3);
		// Level 3 starts at step 3, where a tap does not advance; only the fire orb does.
		assertEquals(3, step());
		tap(240, 400);
		assertEquals(3, step());
		tap(FIRE, ORB_Y);
		assertEquals(4, step());
		down(240, 620);
		frames(1);
		assertEquals(5, step());
		// Dragging down x = 240 from y = 100 to 300 draws the wall.
		for (int y = 100; y <= 300; y += 20) {
			drag(240, y);
			frames(1);
		}
		up(240, 300);
		frames(1);
		assertTrue(on(() -> battle.skills.get(0)) instanceof TileSkill);
		tap(240, 400);
		assertEquals(6, step());
	}

	@Test
	public void level4ShowsTheStormOnceTheHalfFullGaugeFills() {
		Game.unlockedLevel = 4;
		GameScreen battle = play(4);
		// Level 4 starts with the gauge at 1801, just over half of the 3600 used as full.
		assertEquals(1801, (Float) field("bossGauge"), 0);
		// Set close to full so the gauge fills within the 20 frames untilStep allows.
		setField("bossGauge", 3590.0F);
		untilStep(1, 20);
		tap(240, 400);
		// This tap does not advance step 1; the gauge tap that follows jumps to step 10.
		assertEquals(1, step());
		tap(108, 765);
		assertEquals(10, step());
		assertTrue(on(() -> battle.skills.get(0)) instanceof MagicStorm);
	}

	@Test
	public void level5TeachesTheWeatherCards() {
		Game.unlockedLevel = 5;
		GameScreen battle = play(5);
		assertEquals(0, step());
		tap(240, 400);
		assertEquals(1, step());
		// A tap away from the weather button leaves the step at 1.
		tap(100, 400);
		assertEquals(1, step());
		tap(240, 760);
		assertEquals(2, step());
		// The card at (320, 240) sets weather 3 and moves the step past 3, straight to 4.
		tap(320, 240);
		assertEquals(4, step());
		assertEquals(3, battle.weather);
		tap(240, 400);
		assertEquals(5, step());
		untilStep(6, 620);
		// Two taps move the tutorial two steps.
		tap(240, 400);
		tap(240, 400);
		assertEquals(8, step());
	}
}
