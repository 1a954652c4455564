/*
 * Runs a Player over the TestAnimation action one update at a time and checks which frame shows,
 * when it finishes, and that a loop count of -1 never finishes. play records getFrameIndex after
 * each update as a string of digits. It stops on isFinished or after 100 updates, so a player that
 * never finishes cannot hang the test. The last test builds a Player from a pack path, which
 * queues it in GameUtil.assets, and checks that dispose removes it from both that queue and
 * Player.instances.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.util.GameUtil;

import game.GameSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Player player;

	@Before
	public void load() throws Exception {
		player = new Player();
		player.data = TestAnimation.load(folder.getRoot());
	}

	@After
	public void restore() {
		HeadlessGdx.restore();
	}

	/** Updates until the player finishes, returning the frame shown after each update. */
	private String play() {
		StringBuilder frames = new StringBuilder();
		for (int i = 0; i < 100 && !player.isFinished(); i++) {
			player.update();
			frames.append(player.getFrameIndex());
		}
		return frames.toString();
	}

	@Test
	public void framesAdvanceByTheirDurations() {
		// Each update adds frameMillis (33): frame 0 lasts 100 ms, frame 1 lasts 50 ms.
		assertEquals(33, GameSettings.frameMillis);
		player.setActionLoops(0, 1);
		// Frame 0 shows for four updates and frame 1 for two. The seventh update shows frame 0
		// again and the player then reports finished, which ends play.
		assertEquals("0000110", play());
	}

	@Test
	public void anActionFinishesAfterItsLoops() {
		player.setActionLoops(0, 2);
		// The second cycle starts with 33 ms already counted, so frame 0 shows for one update less.
		assertEquals("0000110" + "000110", play());
		assertTrue(player.isFinished());
		assertTrue(player.isCycleEnded());
	}

	@Test
	public void aNegativeLoopCountNeverFinishes() {
		// With -1, fifty updates cover several cycles of about six updates each without isFinished
		// becoming true.
		player.setActionLoops(0, -1);
		for (int i = 0; i < 50; i++) {
			player.update();
			assertFalse(player.isFinished());
		}
	}

	@Test
	public void aPlayerWaitingForItsPackOnlyLeavesTheQueueWhenDisposed() {
		// The test needs an empty asset queue beforehand, so the single queued entry is this
		// player's pack.
		Player waiting = new Player("td/sprite/none", "none", (byte) 0);
		assertEquals(1, GameUtil.assets.getQueuedAssets());
		waiting.dispose();
		assertEquals(0, GameUtil.assets.getQueuedAssets());
		assertFalse(Player.instances.contains(waiting));
	}
}
