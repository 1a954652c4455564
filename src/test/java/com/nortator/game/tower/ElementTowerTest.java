/*
 * Checks ElementTower on the BattleWorld grid. moveTo turns a pixel point into a column and row by
 * integer division with Game.cellSize. update picks the nearest monster above the tower in its own
 * lane and adds one projectile of the tower's element to screen.bullets. world.step runs towers,
 * shots and monsters together, so reload time and kills can be counted in ticks.
 */
package com.nortator.game.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortator.core.Game;
import com.nortator.enemy.Creature;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.BattleWorld;
import com.nortator.game.enemy.ArrowProjectile;
import com.nortator.game.enemy.BoltProjectile;
import com.nortator.game.enemy.MissileProjectile;
import com.nortator.game.enemy.Projectile;

import org.junit.Rule;
import org.junit.Test;

public class ElementTowerTest {
	@Rule
	public final BattleWorld world = new BattleWorld();

	/** A crab (fire monster, 60 health) in the given lane at the given height. */
	private Creature crab(int lane, float y) {
		Creature crab = new ShooterEnemy(lane, 1, 1, 1.0F, world.sprite("xiezi_1"));
		crab.y = y;
		world.screen.enemies.add(crab);
		return crab;
	}

	@Test
	public void moveToTakesTheCellUnderThePoint() {
		ElementTower tower = new ElementTower(0, 0, 0, world.sprite("yuansuta"), null);
		tower.moveTo(130, 500);
		// Integer division rounds down, so any point inside a cell gives that cell.
		assertEquals(130 / Game.cellSize, tower.column);
		assertEquals(500 / Game.cellSize, tower.row);
	}

	@Test
	public void aTowerShootsItsElementAtTheNearestMonsterAboveItInItsLane() {
		Creature far = crab(2, 100);
		Creature near = crab(2, 300);
		crab(3, 350);
		crab(2, 700);
		ElementTower tower = world.tower(2, 8, 0);
		tower.update();
		assertEquals(1, world.screen.bullets.size());
		Projectile shot = (Projectile) world.screen.bullets.get(0);
		assertTrue(shot instanceof BoltProjectile);
		// Of the four crabs only near is targeted: the lane-3 one is ignored, and of the lane-2
		// ones the tower takes y 300 over 100 and 700.
		assertSame(near, shot.target);
		// The shot starts at the lane's x from Game.laneX, not at the monster's.
		assertEquals(Game.laneX[2], shot.x, 0.0F);
		// The shot flies up and hits: ice on a fire monster counts 1.8 times.
		for (int t = 0; t < 40 && !shot.finished; t++) {
			shot.update();
		}
		assertTrue(shot.finished);
		// 18 is ice's 1.8 on a fire monster, so the ice shot's base here is 10; the farther crab
		// is untouched because the shot has a single target.
		assertEquals(60.0F - 18.0F, near.getHealth(), 0.001F);
		assertEquals(60.0F, far.getHealth(), 0.0F);
	}

	@Test
	public void eachElementHasItsProjectile() {
		crab(1, 100);
		tower(1, 0).update();
		tower(1, 1).update();
		tower(1, 2).update();
		assertTrue(world.screen.bullets.get(0) instanceof BoltProjectile);
		assertTrue(world.screen.bullets.get(1) instanceof ArrowProjectile);
		assertTrue(world.screen.bullets.get(2) instanceof MissileProjectile);
		for (int i = 0; i < 3; i++) {
			assertEquals(i, ((Projectile) world.screen.bullets.get(i)).kind);
		}
	}

	private ElementTower tower(int column, int element) {
		// All three towers stand on one cell, column 1 row 9. Bullets are appended, so bullet i
		// comes from the tower updated i-th.
		return world.tower(column, 9, element);
	}

	@Test
	public void aTowerReloadsBetweenShotsAndLetsThemKill() {
		Creature crab = crab(4, 200);
		world.tower(4, 10, 1);
		world.step();
		assertEquals(1, world.screen.bullets.size());
		// Fire does 10 a shot on a crab: six shots, one a second, kill it.
		for (int t = 0; t < 29; t++) {
			world.step();
		}
		assertEquals(50.0F, crab.getHealth(), 0.001F);
		for (int t = 0; t < 300 && crab.getHealth() > 0.0F; t++) {
			world.step();
		}
		assertEquals(0.0F, crab.getHealth(), 0.0F);
		// The crab reaches 0 inside the loop; 40 more steps let the screen drop it, and with no
		// target left the tower adds no new shot.
		world.steps(40);
		assertFalse(world.screen.enemies.contains(crab));
		// Nothing left to shoot.
		assertEquals(0, world.screen.bullets.size());
	}

	@Test
	public void aTowerWithNothingAboveItHoldsFire() {
		crab(5, 700);
		crab(6, 100);
		// One crab is below the tower in its lane and the other is in another lane, so update
		// fires nothing.
		world.tower(5, 4, 2).update();
		assertEquals(0, world.screen.bullets.size());
	}

	@Test
	public void damageBringsATowerDown() {
		ElementTower tower = world.tower(0, 5, 0);
		// Damage adds up: 60 leaves the tower standing, and 60 + 40 = 100 brings it down.
		tower.takeDamage(60.0F);
		assertFalse(tower.dead);
		tower.takeDamage(40.0F);
		assertTrue(tower.dead);
	}
}
