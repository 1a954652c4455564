/*
 * Builds an Engine whose listener only counts onReset calls, then sets Game's static answer fields
 * by hand and calls SimpleGame.enter() to see how each answer is applied. Paid coin packs add
 * coins and weather packs add five cards. The full-game answer sets Game.inputPaused, and each
 * paid answer leads to one onReset. Every answer that is not a wait clears actionPending and sets
 * actionType back to -1.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.game.hooks.GameListener;
import com.nortator.game.hooks.Origin;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** SimpleGame.enter() applies the platform's answers (Game.actionPending/actionType/actionArg). */
public class SimpleGameTest {
	private int saves;
	private int updates;
	private SimpleGame game;

	@Before
	public void setUp() {
		// The Engine is built only for the listener it takes; saves counts onReset, the call each
		// paid answer leads to.
		new Engine(new Origin(), new GameListener() {
			public void onStart() {
			}

			public void onStop() {
			}

			public void onBackKey() {
			}

			public void onDefeat() {
			}

			public void onDamage(int amount) {
			}

			public void onReset() {
				saves++;
			}
		});
		game = new SimpleGame();
		// currentState is swapped for a counter, so the test can see whether enter() passes on to
		// the state's update.
		game.currentState = new EmptyState() {
			@Override
			public void update() {
				updates++;
			}
		};
		Game.actionPending = false;
		Game.actionType = -1;
		Game.actionArg = 0;
		Game.inputPaused = false;
		// Game's fields are static, so the answer fields and weather cards are set back before
		// each test; the card test expects exactly 5 in each slot.
		Arrays.fill(Game.weatherCards, 0);
	}

	private void answer(int type, int arg) {
		Game.actionPending = true;
		Game.actionType = type;
		Game.actionArg = arg;
		game.enter();
	}

	@Test
	public void coinPacksAddCoinsAndSave() {
		int before = Game.getGold();
		answer(1, 1);
		assertEquals(before + 2000, Game.getGold());
		answer(1, 2);
		// Product 1 adds 2000 and product 2 another 5000: 2000 + 5000 = 7000.
		assertEquals(before + 7000, Game.getGold());
		assertEquals(2, saves);
		assertFalse(Game.actionPending);
		assertEquals(-1, Game.actionType);
	}

	@Test
	public void weatherCardPacksAddFiveCardsEach() {
		// Products 4, 5 and 6 fill weatherCards[0], [1] and [2].
		answer(1, 4);
		answer(1, 5);
		answer(1, 6);
		assertArrayEquals(new int[] { 5, 5, 5 }, Game.weatherCards);
		assertEquals(3, saves);
	}

	@Test
	public void fullGamePurchaseSetsTheFlag() {
		answer(1, 0);
		assertTrue(Game.inputPaused);
		assertEquals(1, saves);
	}

	@Test
	public void otherRefusalsOnlyClearTheAnswer() {
		// Type 0 is a refusal: the answer is cleared and nothing is saved.
		answer(0, 1);
		assertFalse(Game.actionPending);
		assertEquals(-1, Game.actionType);
		assertEquals(0, saves);
	}

	@Test
	public void theGameWaitsWhileAnAnswerIsAwaited() {
		Game.actionPending = true;
		Game.actionType = -1;
		// A pending answer of type -1 means no reply yet: enter() skips the state's update and
		// leaves the flag set, then updates once the flag is cleared.
		game.enter();
		assertEquals(0, updates);
		assertTrue(Game.actionPending);
		Game.actionPending = false;
		game.enter();
		assertEquals(1, updates);
	}

	@Test
	public void eachTouchReachesTheStateAsItself() {
		StringBuilder seen = new StringBuilder();
		game.currentState = new EmptyState() {
			@Override
			public void touchDown(float x, float y, int pointer) {
				seen.append("down ");
			}

			@Override
			public void touchDragged(float x, float y, int pointer) {
				seen.append("drag ");
			}

			@Override
			public void touchUp(float x, float y, int pointer) {
				seen.append("up");
			}
		};
		// Each touch call goes straight to currentState, in order.
		game.touchDown(10, 10, 0);
		game.touchDragged(20, 10, 0);
		game.touchUp(20, 10, 0);
		assertEquals("down drag up", seen.toString());
	}
}
