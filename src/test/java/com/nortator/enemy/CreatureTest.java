/*
 * Enemies are built directly in a headless battle from the BattleWorld rule and checked through
 * their health, state and the screen's lists. Damage tests call takeDamage and compare the health
 * lost. Movement, attacks, drops and losses go through world.step, which ticks enemies, towers,
 * drops and waves. The expected damage numbers are 10 base damage multiplied by the element,
 * weather, map and buff factors traced in each test.
 */
package com.nortator.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.core.Game;
import com.nortator.game.BattleWorld;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;
import com.nortator.game.tower.ElementTower;

import org.junit.Rule;
import org.junit.Test;

public class CreatureTest {
	@Rule
	public final BattleWorld world = new BattleWorld();

	/** A walking enemy of the given type (1 to 11) in the given lane, level as WaveManager sets it. */
	private Creature enemy(int type, int lane) {
		// Indexed by type - 1: type 1 is level 1 with sprite "xiezi_1", and type 11 is level 6
		// with "BOSS3".
		int[] levels = { 1, 1, 3, 3, 0, 0, 2, 2, 4, 5, 6 };
		String[] names = { "xiezi_1", "shiren", "kulou1", "wushi", "lang1", "shuiguai_1", "shuren_1", "zhizhu_1",
				"BOSS1_1", "BOSS2", "BOSS3" };
		Creature enemy;
		// Type 4 is built as a MissileEnemy, 9 and 11 as Monster, 10 as BossEnemy, and all others
		// as ShooterEnemy.
		if (type == 4) {
			enemy = new MissileEnemy(lane, type, levels[type - 1], 1.0F, world.sprite(names[type - 1]));
		} else if (type == 9 || type == 11) {
			enemy = new Monster(lane, type, levels[type - 1], 1.0F, world.sprite(names[type - 1]));
		} else if (type == 10) {
			enemy = new BossEnemy(lane, type, levels[type - 1], 1.0F, world.sprite(names[type - 1]));
		} else {
			enemy = new ShooterEnemy(lane, type, levels[type - 1], 1.0F, world.sprite(names[type - 1]));
		}
		// Added to the screen's list so that world.step ticks it and can remove it.
		world.screen.enemies.add(enemy);
		return enemy;
	}

	/**
	 * Returns the health lost to one hit, whatever the enemy's health was before it.
	 */
	private float hit(Creature enemy, float damage, int element) {
		float before = enemy.getHealth();
		enemy.takeDamage(damage, element);
		return before - enemy.getHealth();
	}

	@Test
	public void damageDependsOnTheElement() {
		// A crab is a fire monster: ice hurts it 1.8 times, fire and thunder once.
		Creature crab = enemy(1, 0);
		assertEquals(18.0F, hit(crab, 10, 0), 0.001F);
		assertEquals(10.0F, hit(crab, 10, 1), 0.001F);
		// A wolf is a water monster: thunder 1.5 times, fire only 0.2.
		Creature wolf = enemy(5, 1);
		assertEquals(15.0F, hit(wolf, 10, 2), 0.001F);
		assertEquals(2.0F, hit(wolf, 10, 1), 0.001F);
	}

	@Test
	public void weatherAndMapChangeTheDamage() {
		Creature crab = enemy(1, 0);
		// Snow doubles ice, sun doubles fire, rain doubles thunder.
		world.screen.weather = 3;
		// Snow on the ice hit: 10 x 1.8 x 2 = 36. Sun on the fire hit: 10 x 1 x 2 = 20.
		assertEquals(36.0F, hit(crab, 10, 0), 0.001F);
		world.screen.weather = 1;
		assertEquals(20.0F, hit(crab, 10, 1), 0.001F);
		world.screen.weather = 0;
		// Water monsters take 0.8 on the water map (map index 1).
		Creature wolf = enemy(5, 1);
		world.screen.mapIndex = 1;
		// Thunder on the water map: 10 x 1.5 x 0.8 = 12.
		assertEquals(12.0F, hit(wolf, 10, 2), 0.001F);
	}

	@Test
	public void aBossBuffCutsDamageByATenthEach() {
		Creature crab = enemy(1, 0);
		crab.addAttacker(world.screen.buffImage1, 0, 300);
		// One buff takes a tenth off: 10 x 0.9 = 9.
		assertEquals(9.0F, hit(crab, 10, 1), 0.001F);
		// The same buff again only renews it.
		crab.addAttacker(world.screen.buffImage1, 0, 300);
		assertEquals(1, crab.attackers.size());
		// It wears off after its ticks.
		for (int t = 0; t < 302; t++) {
			crab.tick();
		}
		assertEquals(0, crab.attackers.size());
	}

	@Test
	public void aKilledEnemyDropsElementsAndCoins() {
		Creature wolf = enemy(5, 2);
		int ice = world.screen.elements[0];
		int gold = Game.getGold();
		hit(wolf, 1000, 2);
		// Damage beyond the health stops at 0, and state 2 is the dead state.
		assertEquals(0.0F, wolf.getHealth(), 0.0F);
		assertEquals(2, wolf.state);
		// The death animation plays out, then the drop flies to its counter and the coins to theirs.
		world.steps(100);
		assertFalse(world.screen.enemies.contains(wolf));
		assertTrue(world.screen.elements[0] > ice);
		// At least 10 coins, and the drop and coin lists empty once everything has arrived.
		assertTrue(Game.getGold() >= gold + 10);
		assertEquals(0, world.screen.drops.size());
		assertEquals(0, world.screen.effects.size());
	}

	@Test
	public void anEnemyLeavingTheFieldIsALeak() {
		Creature crab = enemy(1, 0);
		// y 800 lies below the field, so the next steps remove the crab as a leak.
		crab.y = 800;
		world.steps(2);
		assertFalse(world.screen.enemies.contains(crab));
		assertEquals(1, WaveManager.leaks);
		// A plain enemy leaking leaves the battle running (state 0) and does not call onDefeat.
		assertEquals(0, GameScreen.state);
		assertEquals(0, world.defeats);
	}

	@Test
	public void aBossReachingTheBottomLosesTheBattle() {
		Game.starsEarned = 3;
		world.screen.won = true;
		Creature boss = enemy(10, 3);
		boss.y = 800;
		world.step();
		// State 3 is the lost battle. It clears the win, zeroes the stars and calls the platform's
		// onDefeat once.
		assertEquals(3, GameScreen.state);
		assertFalse(world.screen.won);
		assertEquals(0, Game.starsEarned);
		assertEquals(1, world.defeats);

		// The state is put back to running so the second boss can cause a loss of its own.
		GameScreen.state = 0;
		Creature other = enemy(9, 4);
		other.y = 800;
		world.step();
		assertEquals(3, GameScreen.state);
		assertEquals(2, world.defeats);
	}

	@Test
	public void anEnemyStopsAtATowerAndAttacksItUntilItFalls() {
		ElementTower tower = world.tower(2, 8, 1);
		// A fire tower does not bother a water wolf much (0.2); the wolf bites 5 per attack.
		Creature wolf = enemy(5, 2);
		wolf.y = 420;
		// The step loop is capped so a tower that never falls fails the test instead of hanging.
		for (int t = 0; t < 2000 && !tower.dead; t++) {
			world.step();
		}
		assertTrue(tower.dead);
		assertTrue(tower.health <= 0.0F);
		assertFalse(world.screen.towers.contains(tower));
		// It stood just above the tower's row the whole time, then walks on.
		assertTrue(wolf.y < 8 * Game.cellSize);
		world.steps(100);
		assertTrue(wolf.y > 8 * Game.cellSize);
	}

	@Test
	public void anArcherShootsMissilesAtTheTower() {
		ElementTower tower = world.tower(3, 10, 0);
		Creature archer = enemy(4, 3);
		archer.y = 440;
		for (int t = 0; t < 200; t++) {
			world.step();
		}
		// After 200 steps the archer is in state 1 and has shot the tower below 100 health.
		assertEquals(1, archer.state);
		assertTrue(tower.health < 100.0F);
	}

	@Test
	public void aBossCrushesTheTowerInItsLane() {
		ElementTower tower = world.tower(1, 5, 2);
		Creature boss = enemy(11, 1);
		boss.y = 260;
		for (int t = 0; t < 200 && !tower.dead; t++) {
			world.step();
		}
		assertTrue(tower.dead);
		// The tower falls while it still has health, so it was crushed, not worn down.
		assertTrue(tower.health > 0.0F);
	}

	@Test
	public void aBurnTakesTwoEverySecondWhileItLastsAndCanKill() {
		Creature wolf = enemy(5, 2);
		wolf.applyBuff(4, 90);
		for (int t = 0; t < 120; t++) {
			wolf.tick();
		}
		// 90 ticks of burn cost 6 health in total, three burns of 2. The 120 ticks let the burn
		// run out.
		assertEquals(wolf.maxHealth - 6.0F, wolf.getHealth(), 0.001F);
		// Thunder hurts the wolf 1.5 times: one health is left, less than a burn.
		hit(wolf, (wolf.getHealth() - 1.0F) / 1.5F, 2);
		wolf.applyBuff(4, 30);
		for (int t = 0; t < 40; t++) {
			wolf.tick();
		}
		assertEquals(0.0F, wolf.getHealth(), 0.0F);
		assertEquals(2, wolf.state);
	}

	@Test
	public void eachDebuffShowsItsTipTheFirstTime() {
		Creature wolf = enemy(5, 2);
		int[][] tips = { { 4, 1 }, { 5, 2 }, { 3, 3 } };
		for (int[] tip : tips) {
			Game.tutorialTip = 0;
			wolf.applyBuff(tip[0], 10);
			// Buff 4 shows tip 1, buff 5 tip 2 and buff 3 tip 3.
			assertEquals(tip[1], Game.tutorialTip);
		}
		Game.tutorialTip = 0;
		// Buff 5 has already shown its tip once, so tutorialTip stays 0.
		wolf.applyBuff(5, 10);
		assertEquals(0, Game.tutorialTip);
	}
}
