/*
 * Tests click through the spell screen in a window and check its private fields, pixels, saved
 * preferences and the platform's calls. setUp stores the static fields of Game, SpellScene, Scene,
 * GameScreen and WaveManager with GameWindow.keep, and tearDown writes them back. This lets each
 * test freely change gold, spell levels, tutorial flags and the chosen stage. field and settle
 * come from MapPanelTest. settle is called after every screen change so the next show starts from
 * a finished transition.
 */
package com.nortator.core;

import static com.nortator.core.GameWindow.down;
import static com.nortator.core.GameWindow.drag;
import static com.nortator.core.GameWindow.frames;
import static com.nortator.core.GameWindow.game;
import static com.nortator.core.GameWindow.on;
import static com.nortator.core.GameWindow.pixel;
import static com.nortator.core.GameWindow.platform;
import static com.nortator.core.GameWindow.show;
import static com.nortator.core.GameWindow.state;
import static com.nortator.core.GameWindow.tap;
import static com.nortator.core.GameWindow.up;
import static com.nortator.core.MapPanelTest.field;
import static com.nortator.core.MapPanelTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scene.Scene;

import com.badlogic.gdx.Gdx;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.screen.WaveManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The spell screen in the desktop game's window (GameWindow), driven by clicks. Placeholder art:
 * spell i's 70x70 icon lies at (240,400) + SpellScene.buttonPositions[i]; element boxes centre
 * (108,375) (378,375) (240,565) (240,465); BADGES (300,180), SHOP (390,180), panel X (440,180),
 * UPGRADE (340,400), MAP (70,770), BATTLE (410,770); the list: tabs (90,115) (240,115) (390,115),
 * BACK (400,760).
 */
public class SpellSceneTest {
	/**
	 * Click points of the nine spell icons, indexed by spell number, so SPELLS[i] selects spell i.
	 */
	private static final int[][] SPELLS = { { 255, 302 }, { 181, 488 }, { 45, 302 }, { 390, 568 }, { 254, 392 },
			{ 460, 302 }, { 340, 488 }, { 129, 568 }, { 251, 674 } };
	/**
	 * Field values kept by GameWindow.keep and written back in tearDown.
	 */
	private final Map<Field, Object> saved = new HashMap<>();
	private SpellScene scene;

	@Before
	public void setUp() {
		GameWindow.keep(saved, Game.class, SpellScene.class, Scene.class, GameScreen.class, WaveManager.class);
		Game.unlockedLevel = 7;
		// With both tutorials done, a tap reaches the buttons instead of being taken by a tip.
		Game.tutorialShown = true;
		Game.tutorialDone = true;
		Game.inputPaused = false;
		// Adding the negative of the current gold brings it to zero, whatever an earlier test
		// left.
		Game.addCoins(-Game.getGold());
		// Every spell starts at level 0, the level the upgrade costs are traced from.
		Arrays.fill(Game.spellLevels, 0);
		scene = game().dialog;
		enter();
		platform.calls.clear();
	}

	@After
	public void tearDown() {
		GameWindow.restore(saved);
	}

	private void enter() {
		show(scene);
		settle();
	}

	private Object get(String name) {
		return field(scene, name);
	}

	private static Object saved(String key) {
		// Reads the raw stored value for a key. The tests compare it with strings such as "1" and
		// "true".
		return on(() -> Gdx.app.getPreferences("magicstorm").get().get(key));
	}

	@Test
	public void spellsAndElementBoxesOpenTheirDetails() {
		// A pixel left of the detail panel, taken while no panel is open.
		int plain = pixel(30, 420);
		tap(255, 302);
		assertEquals(true, get("spellDetailOpen"));
		assertEquals(0, get("selectedIndex"));
		assertNotEquals(plain, pixel(30, 420));
		tap(440, 180);
		assertEquals(false, get("spellDetailOpen"));
		assertEquals(plain, pixel(30, 420));
		tap(378, 375);
		assertEquals(true, get("lockedDetailOpen"));
		// The element box at (378,375) selects index 10 and opens the locked panel rather than the
		// spell detail.
		assertEquals(10, get("selectedIndex"));
		tap(440, 180);
		assertEquals(false, get("lockedDetailOpen"));
	}

	@Test
	public void aSpellOpensAtItsLevelBeforeThatItShowsTheLockedPanel() {
		for (int i = 0; i < 9; i++) {
			// Each spell is tried one level below its requirement and exactly at it. Below, the
			// locked panel opens; at the requirement, the spell detail opens. The panel's X closes
			// either one.
			for (int level = Game.levelRequirements[i] - 1; level <= Game.levelRequirements[i]; level++) {
				Game.unlockedLevel = level;
				tap(SPELLS[i][0], SPELLS[i][1]);
				assertEquals(i, get("selectedIndex"));
				assertEquals(level == Game.levelRequirements[i], get("spellDetailOpen"));
				assertEquals(level < Game.levelRequirements[i], get("lockedDetailOpen"));
				tap(440, 180);
			}
		}
	}

	@Test
	public void upgradingCostsTheTablesGoldRefusesWhenShortAndSaves() {
		Game.addCoins(250);
		tap(SPELLS[0][0], SPELLS[0][1]);
		tap(340, 400);
		assertEquals(1, Game.spellLevels[0]);
		// With 250 gold the first upgrade costs magicStats[1][1][0]. The later check of 50 shows
		// this is 200 (250 - 200 = 50). onReset is the save.
		assertEquals(250 - (int) Game.magicStats[1][1][0], Game.getGold());
		assertTrue(platform.calls.contains("onReset"));
		assertEquals("1", saved("spellLevels0"));
		assertEquals(String.valueOf(Game.getGold()), saved("coins"));
		// The next level costs magicStats[2][1][0] = 500: too much.
		tap(340, 400);
		assertEquals(1, Game.spellLevels[0]);
		assertEquals(50, Game.getGold());
		Game.addCoins(5000);
		// At level 3 the upgrade is refused even with 5050 gold: the level and the gold stay
		// unchanged.
		Game.spellLevels[0] = 3;
		tap(340, 400);
		assertEquals(3, Game.spellLevels[0]);
		assertEquals(5050, Game.getGold());
	}

	@Test
	public void theTutorialsRunOnceAndAreSaved() {
		Game.tutorialShown = false;
		Game.unlockedLevel = 3;
		Game.tutorialDone = false;
		// The first-visit tips, on the next visit the level-3 ones: two taps each, which press
		// no button.
		for (int visit = 0; visit < 2; visit++) {
			// Each visit shows two tips. Tapping the MAP spot twice only dismisses them, so the
			// screen stays.
			enter();
			tap(70, 770);
			tap(70, 770);
			assertSame(scene, state());
		}
		assertTrue(Game.tutorialShown && Game.tutorialDone);
		assertEquals("true", saved("tutorialShown"));
		assertEquals("true", saved("tutorialDone"));
		// With both tutorials saved, the same tap now reaches MAP and opens the map (hud).
		enter();
		tap(70, 770);
		assertSame(game().hud, state());
		settle();
	}

	@Test
	public void theAchievementListScrollsItsTabsAndShowsTheUnlockedOnes() {
		tap(300, 180);
		// Mode 1 is the achievement list.
		assertEquals(1, get("mode"));
		down(240, 600);
		drag(240, 500);
		up(240, 500);
		// Dragging up by 100 scrolls the list to -100.
		assertEquals(-100.0F, get("scrollY"));
		down(240, 700);
		drag(240, 0);
		up(240, 0);
		// A 700-pixel drag stops at -460, the list's lowest scroll.
		assertEquals(-460.0F, get("scrollY"));
		// Switching tabs selects element 1 and puts the scroll back to the top.
		tap(240, 115);
		assertEquals(1, get("currentElement"));
		assertEquals(0.0F, get("scrollY"));
		// Second tab, row 2 (y 235): its badge at x 100 is grey until it is unlocked.
		Game.achieveUnlockedB[1] = false;
		frames(1);
		int grey = pixel(100, 235);
		Game.achieveUnlockedB[1] = true;
		frames(1);
		assertNotEquals(grey, pixel(100, 235));
		tap(400, 760);
		assertEquals(0, get("mode"));
	}

	@Test
	public void theShopIsThePlatformsPurchaseUntilTheFullGameIsBought() {
		// Without inputPaused, SHOP only calls the platform's onDamage with product 0. The shop
		// panel stays closed.
		tap(390, 180);
		assertEquals(Arrays.asList("onDamage 0"), platform.calls);
		assertFalse(SpellScene.shopOpen);
		// The desktop's purchase answers unpaid: back to the menu.
		frames(1);
		assertSame(game().menuState, state());
		settle();
		// With inputPaused set, SHOP opens the shop panel instead, and (430,760) closes it.
		Game.inputPaused = true;
		enter();
		tap(390, 180);
		assertTrue(SpellScene.shopOpen);
		tap(430, 760);
		assertFalse(SpellScene.shopOpen);
	}

	@Test
	public void leftReturnsToTheMapRightStartsTheChosenOrTheNextBattle() {
		tap(70, 770);
		assertSame(game().hud, state());
		settle();
		// Stage 4 chosen on the map starts level 5.
		Game.selectedStage = 4;
		enter();
		tap(410, 770);
		assertSame(game().overlay, state());
		assertEquals(5, Game.currentLevel);
		settle();
		// Entering again and pressing BATTLE starts the level after the last one, 6.
		enter();
		tap(410, 770);
		assertEquals(6, Game.currentLevel);
		settle();
		// Ends on the menu, so the next test's show starts from there.
		show(game().menuState);
		settle();
	}
}
