/*
 * Casts each spell tower onto monsters placed on a BattleWorld screen and checks the health they
 * are left with, so the expected numbers spell out the damage rules: element factors by monster
 * kind, buff and map, the fall-off by ring, pulse periods and how long each spell lasts.
 * waterMonster puts a monster on world.screen.enemies, the list the spells take their targets
 * from. run calls update until the spell sets finished or the tick budget runs out. Tests that
 * change a Game stat table put the old value back in finally, since those tables are static and
 * every later test reads them.
 */
package com.nortator.game.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.animation.Player;
import com.nortator.core.Game;
import com.nortator.enemy.BossEnemy;
import com.nortator.enemy.Creature;
import com.nortator.enemy.MissileEnemy;
import com.nortator.enemy.Monster;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.BattleWorld;
import com.nortator.game.skill.MagicStorm;

import org.junit.Rule;
import org.junit.Test;

public class SpellTest {
	/**
	 * JUnit builds a new test object for each test method, so each test gets its own BattleWorld
	 * wrapped around it as a rule.
	 */
	@Rule
	public final BattleWorld world = new BattleWorld();

	/** A water monster (type 6, 100 health; ice counts once, thunder 1.5 times) at (x, y). */
	private Creature waterMonster(float x, float y) {
		Creature enemy = new ShooterEnemy(0, 6, 0, 1.0F, world.sprite("shuiguai_1"));
		enemy.x = x;
		enemy.y = y;
		world.screen.enemies.add(enemy);
		return enemy;
	}

	private void run(Tower spell, int ticks) {
		// The finished check makes the tick count a ceiling, not an exact length: run(spell, 200)
		// may stop after far fewer updates, and run never updates a spell again once it has
		// finished.
		for (int t = 0; t < ticks && !spell.finished; t++) {
			spell.update();
		}
	}

	@Test
	public void theIceCirclePulsesDamageOnWhatStandsInIt() {
		Creature inside = waterMonster(240, 400);
		// The edge monster stands 80 px out on x and the outside one 95 px out on y. The asserts
		// pin only that 80 px still takes the whole 15 and 95 px takes nothing, not where between
		// them the reach ends.
		Creature edge = waterMonster(240 + 75 + 5, 400);
		Creature outside = waterMonster(240, 400 + 75 + 20);
		Tower circle = new MagicArrayTower(240, 400, 0);
		// One pulse a second (30 ticks), 15 damage.
		run(circle, 30);
		assertEquals(100.0F - Game.magicStats[0][0][0], inside.getHealth(), 0.001F);
		assertEquals(85.0F, edge.getHealth(), 0.001F);
		assertEquals(100.0F, outside.getHealth(), 0.0F);
		// Five pulses in its five seconds, then it is done.
		run(circle, 200);
		assertTrue(circle.finished);
		assertEquals(25.0F, inside.getHealth(), 0.001F);
		assertEquals(100.0F, outside.getHealth(), 0.0F);
	}

	@Test
	public void theFrostArrowHitsHardestAtItsCentre() {
		Creature centre = waterMonster(240, 400);
		Tower arrow = new SkillTower(240, 400, 0);
		run(arrow, 200);
		assertTrue(arrow.finished);
		// The centre monster takes the whole base from Game.skillStats[0][0][0] once; a water
		// monster counts ice once, so no factor enters.
		assertEquals(100.0F - Game.skillStats[0][0][0], centre.getHealth(), 0.001F);
	}

	@Test
	public void theFrostArrowFallsOffTowardsItsEdge() {
		// 68 px out only the outer ring (of five) reaches, which keeps a fifth of the damage.
		Creature far = waterMonster(240 + 68, 400);
		Tower arrow = new SkillTower(240, 400, 0);
		run(arrow, 200);
		assertEquals(100.0F - Game.skillStats[0][0][0] * 0.2F, far.getHealth(), 0.001F);
	}

	@Test
	public void theThunderStrikeUsesThunderDamage() {
		// The boss's start health is read from Game.stats[9][0], the row for its kind 10, just as
		// the fire-circle and storm tests read rows 6 and 10 for kinds 7 and 11.
		Creature boss = new BossEnemy(0, 10, 5, 1.0F, world.sprite("BOSS2"));
		boss.x = 100;
		boss.y = 300;
		world.screen.enemies.add(boss);
		Tower strike = new ThunderSkill(100, 300, 0);
		run(strike, 200);
		assertTrue(strike.finished);
		assertEquals(Game.stats[9][0] - Game.thunderStats[0][0][0], boss.getHealth(), 0.001F);
	}

	@Test
	public void theFireCircleBurnsWoodHarder() {
		// On the water map (on grass wood monsters would take only 0.8).
		world.screen.mapIndex = 1;
		Creature tree = new ShooterEnemy(0, 7, 2, 1.0F, world.sprite("shuren_1"));
		tree.x = 240;
		tree.y = 400;
		world.screen.enemies.add(tree);
		Tower circle = new Formation(240, 400, 0);
		run(circle, 30);
		// The tree starts at Game.stats[6][0]; one pulse within 30 ticks takes the fire circle's
		// base times 1.2, the factor for wood on this map.
		assertEquals(Game.stats[6][0] - Game.formationStats[0][0][0] * 1.2F, tree.getHealth(), 0.001F);
	}

	@Test
	public void inFreeModeOnlyPlainShootersAreHit() {
		world.screen.freeMode = true;
		Creature shooter = waterMonster(240, 400);
		Creature archer = new MissileEnemy(0, 4, 3, 1.0F, world.sprite("wushi"));
		archer.x = 240;
		archer.y = 400;
		world.screen.enemies.add(archer);
		// Shooter and archer share one spot, so only the mode can keep the circle off the
		// MissileEnemy: in free mode it still hits the ShooterEnemy and leaves the other at
		// maxHealth.
		run(new MagicArrayTower(240, 400, 0), 30);
		assertTrue(shooter.getHealth() < 100.0F);
		assertEquals(archer.maxHealth, archer.getHealth(), 0.0F);
	}

	@Test
	public void theMagicStormHitsEveryMonsterWithEveryElementAndEnds() {
		Creature crab = new ShooterEnemy(0, 1, 1, 1.0F, world.sprite("xiezi_1"));
		crab.y = 50;
		Creature boss = new Monster(7, 11, 6, 1.0F, world.sprite("BOSS3"));
		boss.y = 700;
		world.screen.enemies.add(crab);
		world.screen.enemies.add(boss);
		MagicStorm storm = new MagicStorm();
		// The storm is updated by hand here; the crab at y 50 and the boss at y 700 both take
		// their hit in this first update.
		assertEquals(0.0F, storm.posY, 0.0F);
		storm.update();
		assertEquals(0.0F, crab.getHealth(), 0.0F);
		// The third boss takes half of ice and thunder and all of fire: 50 * 2.
		assertEquals(Game.stats[10][0] - 100.0F, boss.getHealth(), 0.001F);
		// The storm is still running after the hit; the next updates must end it without touching
		// the boss again, so its health after 100 more ticks is unchanged.
		assertFalse(storm.finished);
		run(storm, 100);
		assertTrue(storm.finished);
		assertEquals(Game.stats[10][0] - 100.0F, boss.getHealth(), 0.001F);
	}

	@Test
	public void theCirclesAndTheFireWallHitEveryMonsterAndEveryPulseAlike() {
		// Each spell first hits a monster whose buff it hurts harder (ice buff 2, fire buff 0):
		// that must not raise its hits after it. Fire counts a fifth on water.
		Tower[] spells = { new MagicArrayTower(240, 400, 0), new Formation(240, 400, 0), new TileSkill(240, 400, 0) };
		int[] buffs = { 2, 0, 0 };
		// 15 is the ice circle's pulse on water; 3 and 2 are the fire circle's and the fire wall's
		// pulses after the one-fifth fire factor on water.
		float[] hits = { 15.0F, 3.0F, 2.0F };
		for (int i = 0; i < spells.length; i++) {
			world.screen.enemies.clear();
			waterMonster(240, 400).buffType = buffs[i];
			Creature plain = waterMonster(240, 400);
			// The first 31 ticks must bring exactly one pulse to the plain monster and the next 30
			// exactly one more, so the second check also shows the first hit left later ones
			// unchanged.
			run(spells[i], 31);
			assertEquals(100.0F - hits[i], plain.getHealth(), 0.001F);
			run(spells[i], 30);
			assertEquals(100.0F - 2 * hits[i], plain.getHealth(), 0.001F);
		}
	}

	@Test
	public void theFrostArrowHitsEachMonsterByItsOwnRing() {
		// Both modes must give the same result: each monster's damage follows its own ring and
		// buff, not those of the monster hit before it.
		for (boolean free : new boolean[] { false, true }) {
			world.screen.enemies.clear();
			world.screen.freeMode = free;
			Creature far = waterMonster(240 + 68, 400);
			far.buffType = 2;
			Creature centre = waterMonster(240, 400);
			run(new SkillTower(240, 400, 0), 200);
			// 60 is the arrow's base here: the outer ring keeps 0.2 and ice buff 2 counts 1.5, so
			// far loses 18; the unbuffed centre loses the whole 60 and keeps 40.
			assertEquals(100.0F - 60 * 1.5F * 0.2F, far.getHealth(), 0.001F);
			assertEquals(40.0F, centre.getHealth(), 0.001F);
		}
	}

	@Test
	public void theIceRainStrikesTwiceAlikeAndFreesItsOrbs() {
		// Ranged-only mode, so no chill (rolled per cast) changes the buffs.
		world.screen.freeMode = true;
		waterMonster(240, 400).buffType = 2;
		Creature plain = waterMonster(240, 400);
		// The number of entries in Player.keys before the cast; once the spent rain is released,
		// the count must be the same again.
		int packs = Player.keys.size();
		Tower rain = new SwarmTower(240, 400, 1);
		run(rain, 500);
		assertTrue(rain.finished);
		rain.release();
		// Level 1 strikes twice with 40.
		assertEquals(20.0F, plain.getHealth(), 0.001F);
		assertEquals(packs, Player.keys.size());
	}

	@Test
	public void theEarthquakeStrikesTwiceAlikeAtLevelZero() {
		// Ranged-only mode, so no heat (rolled per cast) changes the buffs.
		world.screen.freeMode = true;
		waterMonster(240, 400).buffType = 0;
		Creature plain = waterMonster(240, 400);
		Tower quake = new MultiArrowSkill(240, 400, 0);
		run(quake, 1000);
		assertTrue(quake.finished);
		// Two strikes of 50, fire counting a fifth on water.
		assertEquals(80.0F, plain.getHealth(), 0.001F);
	}

	@Test
	public void theThunderFieldHitsEveryMonsterAndEveryPulseAlike() {
		Creature heated = waterMonster(240, 400);
		heated.buffType = 1;
		Creature plain = waterMonster(240, 400);
		Tower field = new PulseSkill(240, 400, 0);
		// The field is run to its end, up to 1000 ticks, so the two pulses are all that fall
		// inside its six seconds.
		run(field, 1000);
		assertTrue(field.finished);
		// Two pulses of 15 in its six seconds, thunder counting 1.5 times on water and on heat.
		assertEquals(55.0F, plain.getHealth(), 0.001F);
		// 2 pulses × 15 × 1.5 for water × 1.5 for heat = 67.5, leaving the heated monster at 32.5,
		// while the plain one keeps 100 - 45 = 55.
		assertEquals(100.0F - 2 * 15 * 1.5F * 1.5F, heated.getHealth(), 0.001F);
	}

	@Test
	public void aThunderFieldWithAHalfSecondPeriodStillPulses() {
		Creature plain = waterMonster(240, 400);
		float period = Game.pulseStats[0][5][0];
		// Slot [0][5][0] holds the field's period; 0.5 s is 15 ticks at the 30 ticks a second used
		// above, and the field must still pulse and then end.
		Game.pulseStats[0][5][0] = 0.5F;
		try {
			Tower field = new PulseSkill(240, 400, 0);
			run(field, 1000);
			assertTrue(field.finished);
			assertTrue(plain.getHealth() < 100.0F);
		} finally {
			// Put back even when an assert fails, since Game.pulseStats is static and later tests
			// read it.
			Game.pulseStats[0][5][0] = period;
		}
	}

	@Test
	public void theThunderStrikeHitsEachMonsterByItsOwnRing() {
		for (boolean free : new boolean[] { false, true }) {
			world.screen.enemies.clear();
			world.screen.freeMode = free;
			Creature outer = waterMonster(100 + 68, 300);
			outer.buffType = 1;
			Creature middle = waterMonster(100 + 40, 300);
			run(new ThunderSkill(100, 300, 0), 200);
			// 80 thunder: the outer ring keeps a fifth, the third 60 %; heat and water take 1.5 times.
			assertEquals(100.0F - 16 * 1.5F * 1.5F, outer.getHealth(), 0.001F);
			assertEquals(100.0F - 48 * 1.5F, middle.getHealth(), 0.001F);
		}
	}

	@Test
	public void theDivinePunishmentHitsEveryMonsterAlikeAndFreesItsBolts() {
		// Ranged-only mode, so no spasm (rolled per cast) changes the buffs.
		world.screen.freeMode = true;
		Creature heated = waterMonster(240, 400);
		heated.buffType = 1;
		Creature plain = waterMonster(240, 400);
		int packs = Player.keys.size();
		Tower bolts = new ThunderRingSkill(240, 400, 0);
		run(bolts, 500);
		assertTrue(bolts.finished);
		bolts.release();
		// One hit of 30 on each, times 1.5 for water: 55 left for the plain monster and 100 - 67.5
		// = 32.5 for the heated one.
		assertEquals(100.0F - 30 * 1.5F, plain.getHealth(), 0.001F);
		assertEquals(100.0F - 30 * 1.5F * 1.5F, heated.getHealth(), 0.001F);
		assertEquals(packs, Player.keys.size());
	}

	@Test
	public void theDivinePunishmentLeavesASpasm() {
		Creature plain = waterMonster(240, 400);
		float chance = Game.thunderRingStats[0][4][0];
		// Raised to 2.0 so the test can expect the spasm, buff 2, after the cast; the old chance
		// is put back before the assert runs.
		Game.thunderRingStats[0][4][0] = 2.0F;
		try {
			run(new ThunderRingSkill(240, 400, 0), 500);
		} finally {
			Game.thunderRingStats[0][4][0] = chance;
		}
		assertEquals(2, plain.buffType);
	}
}
