/*
 * Drives WaveManager directly through the BattleWorld rule, which gives the tests a screen, the
 * wave manager, a root folder and the fields they read: saves, defeats, purchases and product.
 * Tests write level records with world.level and start a wave with startWave(level index, wave
 * index). They advance it with waves.tick() or a whole world.step(), then read the spawned enemies
 * off the screen and the results from Game.
 */
package com.nortator.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortator.core.Game;
import com.nortator.enemy.BossEnemy;
import com.nortator.enemy.Creature;
import com.nortator.enemy.MissileEnemy;
import com.nortator.enemy.Monster;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.BattleWorld;
import com.nortator.game.data.LevelGrid;
import com.nortator.game.data.LevelLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class WaveManagerTest {
	@Rule
	public final BattleWorld world = new BattleWorld();

	/** Kills everything on the field; the death animations and the drops then run out. */
	private void clearField() {
		for (Object enemy : world.screen.enemies) {
			((Creature) enemy).takeDamage(100000.0F, 0);
		}
	}

	@Test
	public void aWaveFromTheLevelFileSpawnsOnSchedule() throws Exception {
		// Wave 1: three crabs in lane 2 from 1 s, 2 s apart, at scale 1.5; a wolf in lane 5 at once.
		// Wave 2: an archer (type 4) in lane 3.
		world.level(1, new float[] { 1, 2, 1, 1, 3, 2, 1.5f }, new float[] { 1, 5, 5, 0, 1, 0, 1 },
				new float[] { 2, 3, 4, 0, 1, 0, 1 });
		// startWave builds all four enemies of the wave up front into waves.enemies; they reach
		// the screen only on their spawn ticks.
		world.waves.startWave(0, 0);
		assertEquals(4, world.waves.enemies.length);

		// The wolf's start is 0, so the very first tick spawns it.
		world.waves.tick();
		assertEquals(1, world.screen.enemies.size());
		Creature wolf = (Creature) world.screen.enemies.get(0);
		assertTrue(wolf instanceof ShooterEnemy);
		// Record type 5 becomes type 4 on the enemy, and its health comes from stats row 4.
		assertEquals(4, wolf.type);
		assertEquals(Game.laneX[4], wolf.x, 0.0F);
		assertEquals(Game.stats[4][0], wolf.maxHealth, 0.001F);

		// Spawn ticks are (start + interval * j) * 30: 30, 90 and 150.
		for (int t = 1; t < 30; t++) {
			world.waves.tick();
		}
		assertEquals(1, world.screen.enemies.size());
		world.waves.tick();
		assertEquals(2, world.screen.enemies.size());
		Creature crab = (Creature) world.screen.enemies.get(1);
		assertEquals(1, crab.type);
		// Scale 1.5 multiplies the crab's base health from stats row 0.
		assertEquals(Game.stats[0][0] * 1.5F, crab.maxHealth, 0.001F);
		for (int t = 0; t < 60; t++) {
			world.waves.tick();
		}
		assertEquals(3, world.screen.enemies.size());
		for (int t = 0; t < 60; t++) {
			world.waves.tick();
		}
		assertEquals(4, world.screen.enemies.size());
		// remaining reaches 0 once the fourth enemy is out.
		assertEquals(0, world.waves.remaining);
	}

	@Test
	public void theNextWaveStartsOnceTheLastEnemyHasSpawned() throws Exception {
		world.level(1, new float[] { 1, 1, 1, 0, 1, 0, 1 }, new float[] { 2, 3, 4, 0, 1, 0, 1 });
		world.waves.startWave(0, 0);
		world.waves.tick();
		// 91 ticks of pause, then wave 2 is built, and its first tick spawns the archer.
		for (int t = 0; t < 91; t++) {
			world.waves.tick();
		}
		// waveIndex is 0-based, so 1 means the second wave has been built.
		assertEquals(1, world.waves.waveIndex);
		world.waves.tick();
		assertEquals(2, world.screen.enemies.size());
		assertTrue(world.screen.enemies.get(1) instanceof MissileEnemy);
	}

	@Test
	public void everyWaveOfTheGamesLevelFilesCanBeBuilt() throws Exception {
		File def = new File(world.root, "td/def");
		def.mkdirs();
		for (int n = 1; n <= 50; n++) {
			// Copies the game's level files through a relative path, so this test has to run from
			// the project root.
			Files.copy(new File("assets/td/def/lev" + n + ".bin").toPath(), new File(def, "lev" + n + ".bin").toPath());
			LevelGrid.grid[n - 1] = LevelLoader.loadLevel("lev" + n + ".bin");
			Game.currentLevel = n;
			// The last record's id is taken as the number of waves, so each file's records must
			// end with its highest wave.
			int last = LevelGrid.grid[n - 1][LevelGrid.grid[n - 1].length - 1].id;
			for (int wave = 0; wave < last; wave++) {
				world.waves.startWave(n - 1, wave);
				assertTrue("level " + n + " wave " + (wave + 1), world.waves.enemies.length > 0);
				for (Creature enemy : world.waves.enemies) {
					assertEquals(Game.laneX[enemy.type], enemy.x, 0.0F);
					assertTrue(enemy.maxHealth > 0.0F);
					// One update per enemy checks that a freshly built enemy of every type can
					// take a step.
					enemy.update();
				}
			}
		}
	}

	@Test
	public void bossTypesAreBuiltAsBossesAndAnnounced() throws Exception {
		world.level(1, new float[] { 1, 1, 9, 0, 1, 0, 1 }, new float[] { 1, 2, 10, 0, 1, 0, 1 },
				new float[] { 1, 3, 11, 0, 1, 0, 1 });
		world.waves.startWave(0, 0);
		assertTrue(world.waves.enemies[0] instanceof Monster);
		assertTrue(world.waves.enemies[1] instanceof BossEnemy);
		assertTrue(world.waves.enemies[2] instanceof Monster);
		// startWave on its own raises the boss warning: types 9 and 11 are built as Monster and
		// type 10 as BossEnemy.
		assertTrue(Game.bossWarning);
	}

	/** Plays level 1 (one wave of one crab) to its end with the given leaks. */
	private void winLevelOne(int leaks) throws Exception {
		world.level(1, new float[] { 1, 1, 1, 0, 1, 0, 1 });
		world.waves.startWave(0, 0);
		// One step spawns the single crab before clearField kills it.
		world.step();
		clearField();
		// Set after the kill, so the win is scored with exactly this many leaks.
		WaveManager.leaks = leaks;
		// Up to 400 steps let the death animation, drop and coins finish and the state leave 0.
		for (int t = 0; t < 400 && GameScreen.state == 0; t++) {
			world.step();
		}
	}

	@Test
	public void clearingTheLastWaveWinsWithThreeStarsAndUnlocksTheNextLevel() throws Exception {
		winLevelOne(0);
		assertEquals(3, GameScreen.state);
		assertTrue(world.screen.won);
		assertEquals(3, Game.starsEarned);
		assertEquals(3, Game.levelStars[0]);
		assertTrue(Game.newBest);
		assertEquals(2, Game.unlockedLevel);
		// Level 1 cleared and no leaks are achievements 30 and 39; the result is saved.
		assertTrue(Game.achieveUnlockedC[0]);
		assertTrue(Game.achieveUnlockedC[9]);
		assertTrue(world.saves > 0);
		assertEquals(0, world.defeats);
		// The crab's drop and coins reached their counters before the win.
		assertTrue(Game.getGold() > 0);
	}

	@Test
	public void leaksCostStars() throws Exception {
		winLevelOne(2);
		// Two leaks give two stars; five give one, as manyLeaksLeaveOneStar shows.
		assertEquals(2, Game.starsEarned);
		assertFalse(Game.newBest);
		assertEquals(2, Game.levelStars[0]);
	}

	@Test
	public void manyLeaksLeaveOneStar() throws Exception {
		winLevelOne(5);
		assertEquals(1, Game.starsEarned);
	}

	@Test
	public void replayingAnOlderLevelUnlocksNothing() throws Exception {
		Game.unlockedLevel = 7;
		// An existing 3-star record and an unlock already past level 1 leave nothing to improve.
		Game.levelStars[0] = 3;
		winLevelOne(0);
		assertEquals(7, Game.unlockedLevel);
		assertFalse(Game.newBest);
	}

	@Test
	public void level4WithoutTheFullGameAsksThePlatformToSellIt() throws Exception {
		Game.inputPaused = false;
		Game.currentLevel = 4;
		world.level(4, new float[] { 1, 1, 1, 0, 1, 0, 1 });
		world.waves.startWave(3, 0);
		world.step();
		clearField();
		// Waits for a purchase request instead of a result state.
		for (int t = 0; t < 400 && world.purchases == 0; t++) {
			world.step();
		}
		assertEquals(0, world.product);
		assertEquals(0, GameScreen.state);
		// The boxed 1 is the cached Integer, so assertSame works like assertEquals here: level 1's
		// unlock is unchanged.
		assertSame(1, Game.unlockedLevel);
	}
}
