/*
 * Each test drives the menu as a player would, through GameWindow's static helpers: show() enters
 * a screen, tap, down and up send clicks at window coordinates, frames(n) advances n frames,
 * pixel() samples a drawn colour, and run() and on() execute a block, with on() returning its
 * value. freshMenu puts the shared menu back into a known closed state before every test. Private
 * fields such as animStep or fade are read through field(). The tests then compare those fields
 * and sampled pixels before and after an input. platform.calls records the listener calls a test
 * causes.
 */
package com.nortator.core;

import static com.nortator.core.GameWindow.down;
import static com.nortator.core.GameWindow.frames;
import static com.nortator.core.GameWindow.game;
import static com.nortator.core.GameWindow.on;
import static com.nortator.core.GameWindow.pixel;
import static com.nortator.core.GameWindow.platform;
import static com.nortator.core.GameWindow.run;
import static com.nortator.core.GameWindow.show;
import static com.nortator.core.GameWindow.state;
import static com.nortator.core.GameWindow.tap;
import static com.nortator.core.GameWindow.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.animation.Player;
import app.assets.SoundManager;
import app.text.GameFont;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import com.nortator.game.screen.GameScreen;

import game.GameSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The desktop game's start and main menu, driven by clicks in its window (GameWindow). Points are
 * the hit boxes of the placeholder art: START (140,565,200,70), MENU toggle (12,724,64,64), HELP
 * (20,415,90,60), ABOUT (20,485), SOUND (20,555), EXIT (20,625).
 */
public class MenuScreenTest {
	/**
	 * The game's one menuState, reused by every test, which is why freshMenu must reset its flags
	 * each time.
	 */
	private MenuScreen menu;

	@Before
	public void freshMenu() {
		// Level 1 makes START lead into the story slides, while a higher level leads to the map.
		// Sound on is the state the sound test toggles away from.
		Game.unlockedLevel = 1;
		Game.soundOn = true;
		menu = game().menuState;
		show(menu);
		run(() -> {
			// -1 is the closed option panel: the panel test sees 0 while it opens, 1 when open, 2
			// while it closes, then -1 again.
			menu.pendingState = -1;
			menu.showingHelp = false;
			menu.showingAbout = false;
		});
		// Forty frames let the logo intro finish (animStep reaches 3), so later pixel samples see
		// the settled menu.
		frames(40);
		// Calls from setup are dropped so a contains() check sees only what the test itself
		// caused.
		platform.calls.clear();
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field inherited from a
	 * superclass is not found here.
	 */
	private static Object field(Object o, String name) {
		return on(() -> {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		});
	}

	private void openPanel() {
		// (44,756) is the centre of the MENU toggle box (12+32, 724+32). The panel buttons only
		// answer once the ten-frame opening has brought pendingState to 1.
		tap(44, 756);
		frames(10);
		assertEquals(1, menu.pendingState);
	}

	@Test
	public void loadingScreenShowsUntilAssetsAreLoaded() {
		// The menu's corner colour, taken now and compared once loading has ended and the menu is
		// drawn again.
		int menuCorner = pixel(10, 10);
		// Building new Players makes the engine not ready, so the next frame draws the loading
		// screen: black in the corner, something at the centre.
		Player map = on(() -> new Player(GameSettings.spriteDir + "daditu", "daditu", (byte) 0));
		Player list = on(() -> new Player(GameSettings.spriteDir + "UI-chengjiu", "UI-chengjiu", (byte) 0));
		frames(1);
		assertFalse(Engine.instance.ready);
		assertEquals(0xff000000, pixel(10, 10));
		assertNotEquals(0xff000000, pixel(240, 385));
		// The progress bar (x 102..378, y 445..462) is shown from its left end as the packs load.
		boolean partBar = false;
		// The loop is capped at 100 frames so a load that never ends fails on the assertions
		// instead of hanging.
		for (int i = 0; i < 100 && !Engine.instance.ready; i++) {
			frames(1);
			// The bar counts as partly filled in a frame where its left end is lit while its right
			// end is still black.
			partBar |= pixel(110, 458) != 0xff000000 && pixel(370, 458) == 0xff000000;
		}
		// One more frame after ready, so the menu has been drawn before its corner is compared.
		frames(1);
		assertTrue(partBar);
		assertTrue(Engine.instance.ready);
		assertNotNull(map.sprite);
		assertNotNull(list.sprite);
		assertSame(menu, state());
		assertEquals(menuCorner, pixel(10, 10));
		run(map::dispose);
		run(list::dispose);
	}

	@Test
	public void logoIntroAndFallingParticles() {
		// Showing the menu again restarts the intro with the logo scaled, so the pixel taken next
		// belongs to the large logo.
		show(menu);
		assertEquals(true, field(menu, "animating"));
		int big = pixel(20, 160);
		frames(40);
		assertEquals(3, field(menu, "animStep"));
		assertEquals(1.0F, (Float) field(menu, "scale"), 0.001F);
		assertNotEquals(big, pixel(20, 160));
		// Each spark waits up to 180 frames, then falls down and to the left.
		for (int i = 0; i < 200; i += 5) {
			float[] x = ((float[]) field(menu, "particleX")).clone();
			float[] y = ((float[]) field(menu, "particleY")).clone();
			int[] delay = ((int[]) field(menu, "particleDelay")).clone();
			frames(1);
			for (int p = 0; p < x.length; p++) {
				// A negative delay marks a spark that is already moving. It must have a larger y
				// (lower on screen) and a smaller x one frame later. The first such spark ends the
				// test.
				if (delay[p] < 0 && y[p] < 100) {
					assertTrue(((float[]) field(menu, "particleY"))[p] > y[p]);
					assertTrue(((float[]) field(menu, "particleX"))[p] < x[p]);
					return;
				}
			}
			frames(4);
		}
		throw new AssertionError("no spark fell");
	}

	@Test
	public void startOpensTheMapAfterTheFirstPlay() {
		Game.unlockedLevel = 3;
		// Pressing on START and releasing at (240,300), off the button, must leave the menu in
		// place: a button acts only when released on it.
		down(240, 600);
		frames(1);
		up(240, 300);
		frames(1);
		assertSame(menu, state());
		tap(240, 600);
		assertSame(game().hud, state());
	}

	@Test
	public void storySlidesFadeAndAdvanceOnTapsThenTheBattle() {
		// With unlockedLevel 1, START leads into the story slides.
		tap(240, 600);
		assertEquals(menu.loadingState, menu.menuState);
		// Colour under the text area before the slides fade in.
		int dark = pixel(240, 530);
		frames(10);
		assertTrue((Float) field(menu, "fade") > 0.1F && (Float) field(menu, "fade") < 1);
		for (int i = 0; i < 3; i++) {
			assertEquals(i, field(menu, "index"));
			// A tap ends the picture's fade, the next one the text's, the third moves on.
			tap(240, 400);
			tap(240, 400);
			assertEquals(1.0F, (Float) field(menu, "fade"), 0);
			assertNotEquals(dark, pixel(240, 530));
			assertSame(menu, state());
			tap(240, 400);
		}
		// After the third slide's third tap, the battle overlay is shown.
		assertSame(game().overlay, state());
	}

	@Test
	public void optionPanelOpensAndClosesWithItsAnimation() {
		// (65,445) is the centre of HELP (20+45, 415+30), which is only drawn while the panel is
		// out.
		int closed = pixel(65, 445);
		tap(44, 756);
		// 0 right after the tap means the panel is still opening. Ten frames later, 1 means it is
		// fully open.
		assertEquals(0, menu.pendingState);
		frames(10);
		assertEquals(1, menu.pendingState);
		int open = pixel(65, 445);
		assertNotEquals(closed, open);
		tap(44, 756);
		// A second tap starts the closing animation (2). Twenty frames return the panel to -1 and
		// redraw the closed menu.
		assertEquals(2, menu.pendingState);
		frames(20);
		assertEquals(-1, menu.pendingState);
		assertEquals(closed, pixel(65, 445));
	}

	@Test
	public void helpOpensAndClosesOnATap() {
		openPanel();
		int panel = pixel(240, 700);
		tap(65, 445);
		assertTrue(menu.showingHelp);
		assertNotEquals(panel, pixel(240, 700));
		// Any tap closes the help, even one far from every button.
		tap(300, 300);
		assertFalse(menu.showingHelp);
		assertEquals(panel, pixel(240, 700));
	}

	@Test
	public void aboutOpensAndClosesOnATap() {
		openPanel();
		int start = pixel(240, 600);
		// (65,515) is the centre of ABOUT, whose box starts at (20,485).
		tap(65, 515);
		assertTrue(menu.showingAbout);
		assertNotEquals(start, pixel(240, 600));
		tap(300, 300);
		assertFalse(menu.showingAbout);
		assertEquals(start, pixel(240, 600));
	}

	@Test
	public void soundTurnsTheMusicOffAndOn() {
		boolean[] playing = { true };
		Music music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] { Music.class }, (p, m, a) -> {
			if (m.getName().equals("play") || m.getName().equals("pause")) {
				playing[0] = m.getName().equals("play");
			}
			return m.getReturnType() == boolean.class ? playing[0] : null;
		});
		// The real sound list is kept and put back in finally, so later tests get their music back
		// even after a failure.
		Music[] real = SoundManager.sounds;
		SoundManager.sounds = new Music[] { music };
		try {
			openPanel();
			tap(65, 585);
			assertFalse(Game.soundOn);
			assertFalse(playing[0]);
			tap(65, 585);
			assertTrue(Game.soundOn);
			assertTrue(playing[0]);
		} finally {
			SoundManager.sounds = real;
		}
	}

	@Test
	public void exitEndsTheProgramThroughThePlatform() {
		openPanel();
		// (65,655) is the centre of EXIT. Leaving goes out through the platform listener's onStop.
		tap(65, 655);
		assertTrue(platform.calls.contains("onStop"));
	}

	@Test
	public void achievementBadgeSlidesInAndOut() {
		// The badge is locked first so that unlock(3) has something to do.
		Game.achieveUnlockedA[3] = false;
		AchievementPanel badges = MenuScreen.achievements;
		int logo = pixel(240, 100);
		// unlock sets the flag at once, stores it under the key "achieveUnlockedA3" and starts the
		// badge at state 0.
		run(() -> badges.unlock(3));
		assertEquals(0, field(badges, "state"));
		assertTrue(Game.achieveUnlockedA[3]);
		assertEquals(true, on(() -> Gdx.app.getPreferences("magicstorm").getBoolean("achieveUnlockedA3")));
		frames(6);
		// Six frames in, the badge has slid to 150 and covers part of the logo.
		assertEquals(150, field(badges, "slideY"));
		assertNotEquals(logo, pixel(240, 100));
		frames(60);
		assertEquals(4, field(badges, "state"));
		// Unlocking a badge that is already unlocked leaves it at state 4 and does not slide it in
		// again.
		run(() -> badges.unlock(3));
		assertEquals(4, field(badges, "state"));
	}

	@Test
	public void eachFontHoldsEveryCharacterOfTheTextsItDraws() throws Exception {
		// Each font is checked against the texts drawn with it: the tips, achievement tables and
		// lineOffsets with Game.font, the spell info with boldFont, and the about text with
		// aboutFont.
		List<String> texts = new ArrayList<>(Arrays.asList(GameScreen.tipTexts));
		for (String[][] table : new String[][][] { Game.achievementTexts, Game.achievementTextsB, Game.achievementTextsC, Game.lineOffsets }) {
			for (String[] row : table) {
				texts.addAll(Arrays.asList(row));
			}
		}
		assertGlyphs(Game.font, texts);
		// spellInfo is private and static, so it is read by reflection with a null target.
		Field spells = SpellScene.class.getDeclaredField("spellInfo");
		spells.setAccessible(true);
		texts.clear();
		for (String[] row : (String[][]) spells.get(null)) {
			texts.addAll(Arrays.asList(row));
		}
		assertGlyphs(Game.boldFont, texts);
		assertGlyphs(Game.aboutFont, Arrays.asList(MenuScreen.infoText));
	}

	private static void assertGlyphs(GameFont font, List<String> texts) {
		for (String text : texts) {
			// Line breaks are dropped because they are not drawn as glyphs. The failure message
			// names the text and the missing character.
			for (char c : text.replace("\n", "").toCharArray()) {
				assertNotNull(text + ": " + c, font.getData().getGlyph(c));
			}
		}
	}
}
