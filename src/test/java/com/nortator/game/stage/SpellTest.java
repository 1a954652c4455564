package com.nortator.game.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		for (int t = 0; t < ticks && !spell.finished; t++) {
			spell.update();
		}
	}

	@Test
	public void theIceCirclePulsesDamageOnWhatStandsInIt() {
		Creature inside = waterMonster(240, 400);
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
		assertEquals(0.0F, storm.posY, 0.0F);
		storm.update();
		assertEquals(0.0F, crab.getHealth(), 0.0F);
		// The third boss takes half of ice and thunder and all of fire: 50 * 2.
		assertEquals(Game.stats[10][0] - 100.0F, boss.getHealth(), 0.001F);
		assertFalse(storm.finished);
		run(storm, 100);
		assertTrue(storm.finished);
		assertEquals(Game.stats[10][0] - 100.0F, boss.getHealth(), 0.001F);
	}
}
