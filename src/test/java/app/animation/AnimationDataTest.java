/*
 * Checks how AnimationData decodes the file that TestAnimation writes: parts cut from the atlas
 * region, frames that point to shared Part objects, hit boxes moved on request, actions that pair
 * frames with durations, and the growth of the slots array. Each test gets fresh data from
 * @Before, which writes the file into a new temporary folder and installs HeadlessGdx. @After
 * restores Gdx for the tests that follow.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.HeadlessGdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimationDataTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AnimationData data;

	@Before
	public void load() throws Exception {
		data = TestAnimation.load(folder.getRoot());
	}

	@After
	public void restore() {
		HeadlessGdx.restore();
	}

	@Test
	public void partsAreCutFromTheirRegion() {
		assertEquals(2, data.parts.length);
		// Part 1 was written at x 10, 6 by 8, on region 0, so its sprite starts 10 pixels into the
		// 64x64 region.
		Part part = data.parts[1];
		assertEquals(10, part.x);
		assertEquals(6, part.width);
		assertEquals(8, part.height);
		assertEquals(6, part.sprite.k());
		assertEquals(8, part.sprite.l());
		assertEquals(10, part.sprite.getRegionX());
	}

	@Test
	public void framesPlaceTheirParts() {
		assertEquals(2, data.frames.length);
		Frame frame = data.frames[0];
		// assertSame shows that frames hold the shared Part objects themselves, not copies.
		assertSame(data.parts[0], frame.partRefs[0]);
		assertSame(data.parts[1], frame.partRefs[1]);
		// Frame 0 placed part 0 at (-5, -10) and part 1 at (3, 4); frame 1's only part was written
		// with flag 2.
		assertEquals(-5, frame.partXs[0]);
		assertEquals(4, frame.partYs[1]);
		assertEquals(2, data.frames[1].partFlags[0]);
	}

	@Test
	public void hitBoxesAreShiftedCopies() {
		HitRegion box = data.frames[0].boxes[0];
		assertEquals(7, box.id);
		assertEquals(30f, box.width, 0f);
		// The stored box is id 7 at (1, 2), 30 by 40; getBoxes adds the offset to its position
		// only: 1 + 100 = 101 and 2 + 200 = 202.
		HitRegion moved = data.frames[0].getBoxes(100, 200)[0];
		assertEquals(101f, moved.x, 0f);
		assertEquals(202f, moved.y, 0f);
		assertEquals(40f, moved.height, 0f);
		// Checked after the move: the stored box still has x 1, so getBoxes returns copies.
		assertEquals(1f, box.x, 0f);
		// A box count of 0 gives an empty array, not null.
		assertEquals(0, data.frames[1].boxes.length);
	}

	@Test
	public void actionsListFramesWithDurations() {
		assertEquals(1, data.actions.length);
		Action action = data.actions[0];
		assertSame(data.frames[0], action.frames[0]);
		assertSame(data.frames[1], action.frames[1]);
		assertEquals(100, action.durations[0]);
		assertEquals(50, action.durations[1]);
	}

	@Test
	public void everyAddedPlayerKeepsItsSlot() {
		// Seventeen players: the sixteen slots fill, then they double.
		Player[] players = new Player[17];
		for (int i = 0; i < players.length; i++) {
			players[i] = new Player();
			data.addSlot(players[i]);
		}
		// Slot i must still hold player i after the array grows, so growth keeps the existing
		// entries in their order.
		for (int i = 0; i < players.length; i++) {
			assertSame(players[i], data.slots[i]);
		}
	}
}
