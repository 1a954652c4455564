package com.nortator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameConfig;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The game state's tables are complete and fit the code that reads them. */
public class GameTest {
	@Test
	public void coinsAreAddedAndSpent() {
		int before = Game.getGold();
		Game.addCoins(500);
		Game.addCoins(-200);
		assertEquals(before + 300, Game.getGold());
	}

	@Test
	public void lanesAreTheMiddlesOfTheGridColumns() {
		assertEquals(GameConfig.designWidth / Game.cellSize, Game.laneX.length);
		for (int col = 0; col < Game.laneX.length; col++) {
			assertEquals(col * Game.cellSize + Game.cellSize / 2, Game.laneX[col]);
		}
	}

	@Test
	public void everyAchievementHasANameAndADescription() {
		String[][][] groups = { Game.achievementTexts, Game.achievementTextsB, Game.achievementTextsC };
		int[] sizes = { Game.achieveUnlockedA.length, Game.achieveUnlockedB.length, Game.achieveUnlockedC.length };
		Set<String> names = new HashSet<>();
		for (int g = 0; g < groups.length; g++) {
			assertEquals(sizes[g], groups[g].length);
			for (String[] row : groups[g]) {
				assertEquals(2, row.length);
				assertTrue(row[1].length() > 0);
				// The name is also the badge's region name in the texture atlases.
				assertTrue(row[0], row[0].matches("[A-Za-z0-9 ]+"));
				assertTrue(row[0], names.add(row[0]));
			}
		}
		assertEquals(50, names.size());
	}

	@Test
	public void spellsCostThreeElementsAndOpenOnTime() {
		assertEquals(9, Game.skillCosts.length);
		assertEquals(9, Game.levelRequirements.length);
		for (int i = 0; i < 9; i++) {
			assertEquals(3, Game.skillCosts[i][0] + Game.skillCosts[i][1] + Game.skillCosts[i][2]);
			assertTrue(Game.levelRequirements[i] >= 1 && Game.levelRequirements[i] <= 50);
		}
		// The level 2 tutorial casts the first ice spell, the level 3 one the fire wall.
		assertTrue(Game.levelRequirements[0] <= 2);
		assertTrue(Game.levelRequirements[4] <= 3);
	}

	@Test
	public void storySlidesFitTheScreen() {
		assertEquals(3, Game.lineOffsets.length);
		for (String[] slide : Game.lineOffsets) {
			// MenuScreen draws line i at y 650 - 80 * i.
			assertTrue(slide.length >= 1 && slide.length <= 9);
		}
	}
}
