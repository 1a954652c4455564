/*
 * Drives the map screen, the game's hud state, through GameWindow and checks its fade-in, zoom and
 * pan, the stars and marker it draws, the drag limits, and taps on stages and on BACK. setUp saves
 * Game's and SpellScene's static primitives, unlocks seven stages with stars on the first six,
 * marks the tutorial done, then shows the map and waits until it is drawn. tearDown restores those
 * statics and points MapPanel.instance back at the hud. Private fields are read by reflection on
 * the render thread, and spot turns a stage's hit area into window pixels.
 */
package com.nortator.core;

import static com.nortator.core.GameWindow.down;
import static com.nortator.core.GameWindow.drag;
import static com.nortator.core.GameWindow.frames;
import static com.nortator.core.GameWindow.game;
import static com.nortator.core.GameWindow.keep;
import static com.nortator.core.GameWindow.on;
import static com.nortator.core.GameWindow.pixel;
import static com.nortator.core.GameWindow.restore;
import static com.nortator.core.GameWindow.show;
import static com.nortator.core.GameWindow.state;
import static com.nortator.core.GameWindow.tap;
import static com.nortator.core.GameWindow.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.animation.HitRegion;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The level map in the desktop game's window (GameWindow), driven by clicks. Placeholder art:
 * stage i (0-based) lies at (-320 + 160c, 520 - 115r) from the map centre (row r = i / 5, column
 * c = i % 5, reversed on odd rows); BACK is (0,760,80,40).
 */
public class MapPanelTest {
	private final Map<Field, Object> saved = new HashMap<>();
	private MapPanel map;

	@Before
	public void setUp() {
		keep(saved, Game.class, SpellScene.class);
		// Stages 0 to 6 are unlocked, which makes stage 6 the newest; its marker is checked later,
		// and stage 7 stays locked.
		Game.unlockedLevel = 7;
		// 50 entries: stages 0 to 5 hold 3, 2, 3, 1, 2 and 1 stars, and the rest hold none.
		Game.levelStars = new int[] { 3, 2, 3, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		Game.tutorialShown = true;
		Game.tutorialDone = true;
		map = game().hud;
		show(map);
		settle();
	}

	@After
	public void tearDown() {
		restore(saved);
		MapPanel.instance = game().hud;
	}

	/** After a switch to another screen: lets its assets finish loading, then draws it. */
	static void settle() {
		// Up to 100 frames while Engine.instance.ready is false, then one more so the screen is
		// drawn with its assets.
		for (int i = 0; i < 100 && !on(() -> Engine.instance.ready); i++) {
			frames(1);
		}
		frames(1);
	}

	static Object field(Object o, String name) {
		return on(() -> {
			// getDeclaredField finds only fields declared on the object's exact class, not those
			// inherited from superclasses.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		});
	}

	private float value(String name) {
		return (Float) field(map, name);
	}

	/** Window point of stage i's node, as the map is now zoomed and panned. */
	private int[] spot(int i) {
		HitRegion box = ((HitRegion[]) field(map, "hitAreas"))[i];
		float zoom = value("zoomScale");
		// Hit-area centres are relative to the map centre, and (240, 400) is the middle of the
		// 480x800 window. A centre of (160, 405) at zoom 1 with offsets (-100, -200) lands at
		// (300, 605).
		return new int[] { Math.round(240 + box.centerX() * zoom + value("offsetX")),
				Math.round(400 + box.centerY() * zoom + value("offsetY")) };
	}

	private static int red(int argb) {
		return argb >> 16 & 0xff;
	}

	@Test
	public void fadesInZoomsAndPansTowardsTheNewestStage() {
		// Right after settle the background is nearly transparent and the zoom is 0.8; after 60
		// frames both reach 1.
		assertTrue(value("bgAlpha") < 0.1F);
		assertEquals(0.8F, value("zoomScale"), 0.01F);
		int dim = pixel(240, 300);
		frames(60);
		assertEquals(1.0F, value("bgAlpha"), 0);
		assertEquals(1.0F, value("zoomScale"), 0);
		// The pixel at (240, 300) turns redder once the background has faded in.
		assertTrue(red(pixel(240, 300)) > red(dim));
		// Stage 7 lies at (160, 405): the map moved straight towards it, then stopped.
		float x = value("offsetX"), y = value("offsetY");
		// Stage 6 is at (160, 405): row 1, column 1 reversed to 3, so x is -320 + 480 and y is 520
		// - 115. Negative offsets bring it towards the centre, and y/x ≈ 405/160 ≈ 2.53 shows a
		// straight path.
		assertTrue(x < -20 && y < -50);
		assertEquals(405 / 160F, y / x, 0.05F);
		// Ten more frames leave offsetX unchanged, so the pan has stopped.
		frames(10);
		assertEquals(x, value("offsetX"), 0);
	}

	@Test
	public void drawsStarsOnPlayedStagesAndTheMarkerOnTheNewest() {
		frames(60);
		// Stage 3 (3 stars, 1 left): star j sits 45 px above the node, 30 px apart.
		Game.levelStars[2] = 2;
		frames(1);
		// The two stars left of and at the centre are drawn lit; the third, at +30, is not.
		int[] s = spot(2);
		assertTrue(red(pixel(s[0] - 30, s[1] - 40)) > 200);
		assertTrue(red(pixel(s[0], s[1] - 45)) > 200);
		assertTrue(red(pixel(s[0] + 30, s[1] - 40)) < 200);
		int[] newest = spot(6);
		assertTrue(yellowRing(newest));
		// Unlocking stage 7 makes it the newest, so the ring leaves stage 6.
		Game.unlockedLevel = 8;
		frames(1);
		assertFalse(yellowRing(newest));
	}

	private static boolean yellowRing(int[] s) {
		// Scans 22 to 44 pixels right of the node centre on its row for red and green above 200
		// and blue below 100.
		for (int dx = 22; dx <= 44; dx++) {
			int c = pixel(s[0] + dx, s[1]);
			if (red(c) > 200 && (c >> 8 & 0xff) > 200 && (c & 0xff) < 100) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void draggingPansWithinTheLimits() {
		// A map just built, as at the program's start: its first drag pans too.
		GameApp app = game();
		map = on(() -> new MapPanel(app));
		show(map);
		settle();
		frames(60);
		// A drag of (+40, +60) in two steps moves both offsets by the same amount at zoom 1.
		float x = value("offsetX"), y = value("offsetY");
		down(240, 400);
		frames(1);
		drag(260, 430);
		drag(280, 460);
		up(280, 460);
		frames(1);
		assertEquals(x + 40, value("offsetX"), 0.01F);
		assertEquals(y + 60, value("offsetY"), 0.01F);
		down(240, 400);
		// No frame is drawn between down and drag, so the offsets change on the touch alone. The
		// far drag clamps them at 195 and 207.5, and the drag to (0, 0) reaches -195 and -207.5,
		// so the limits lie evenly about the centre.
		drag(470, 790);
		assertEquals(195.0F, value("offsetX"), 0);
		assertEquals(207.5F, value("offsetY"), 0);
		drag(0, 0);
		up(0, 0);
		frames(1);
		assertEquals(-195.0F, value("offsetX"), 0);
		assertEquals(-207.5F, value("offsetY"), 0);
	}

	@Test
	public void aTapOpensTheSpellScreenForTheUnlockedStageUnderIt() {
		frames(60);
		down(240, 400);
		// Pans the map 100 pixels up first; spot is read again afterwards, so the taps follow the
		// moved map.
		drag(240, 300);
		up(240, 300);
		frames(1);
		int[] locked = spot(7);
		// Stage 7 is locked, so tapping it keeps the map current and leaves selectedStage at -1.
		tap(locked[0], locked[1]);
		assertSame(map, state());
		assertEquals(-1, Game.selectedStage);
		int[] s = spot(3);
		// Stage 3 is unlocked: the tap opens the dialog state and stores 3.
		tap(s[0], s[1]);
		assertSame(game().dialog, state());
		assertEquals(3, Game.selectedStage);
		// Lets the dialog finish loading before tearDown changes the statics.
		settle();
	}

	@Test
	public void backReturnsToTheMenu() {
		// (40, 780) is the middle of BACK at (0, 760, 80, 40).
		tap(40, 780);
		assertSame(game().menuState, state());
		settle();
	}
}
