/*
 * Drives MagicStormActivity through the listener calls for quitting, buying, starting, saving and
 * losing, then checks the dialog, toast, finishing state or Game fields each one leads to. The
 * activity posts its work to the main looper, so every listener call is followed by idle() before
 * anything is checked. Tests whose activity keeps running open it in a try-with-resources
 * ActivityController so it is closed at the end. reset() clears the static billing flag and the
 * pending answer after each test.
 */
package com.nortator.magicstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import billing.BillingService;

import com.badlogic.gdx.Gdx;
import com.nortator.core.Engine;
import com.nortator.core.Game;
import com.nortator.game.hooks.GameListener;
import com.nortator.game.screen.GameScreen;

import game.SimpleGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android host under Robolectric. libGDX never draws here (no GL surface), so the game's calls
 * are made on the GameListener the activity gave the Engine. A test whose activity has finished
 * must not pause or close it (libGDX would wait for ever for a frame).
 */
@RunWith(RobolectricTestRunner.class)
public class MagicStormActivityTest {
	@After
	public void reset() {
		// Runs after every test, a failed one too; the paid flag and the pending answer are static
		// and would otherwise carry into the next test.
		BillingService.setPaid(false);
		Game.actionPending = false;
		Game.actionType = -1;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GameListener platform() {
		return Engine.instance.listener;
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backKeyYesQuits() {
		MagicStormActivity a = Robolectric.buildActivity(MagicStormActivity.class).setup().get();
		// The activity itself is the libGDX application Gdx.app.
		assertTrue(Gdx.app == a);
		platform().onBackKey();
		idle();
		AlertDialog d = latestDialog();
		assertEquals("确定退出游戏吗？", shadowOf(d).getMessage().toString());
		// The positive button finishes the activity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyNoCancels() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			MagicStormActivity a = c.setup().get();
			platform().onBackKey();
			idle();
			AlertDialog d = latestDialog();
			d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(d.isShowing());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void quitSendsMessage99() {
		MagicStormActivity a = Robolectric.buildActivity(MagicStormActivity.class).setup().get();
		// onStop ends in the same finish as the quit dialog's yes, with no question asked.
		platform().onStop();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyingBeforeBillingIsSetUpSendsMessage8() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			c.setup();
			// Without initialize() the purchase is refused at once with a toast, and the game is
			// not left waiting, so actionPending stays false.
			platform().onDamage(1);
			idle();
			assertEquals("暂时无法打开", ShadowToast.getTextOfLatestToast());
			assertFalse(Game.actionPending);
		}
	}

	@Test
	public void startRestoresAndSendsMessage9() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			MagicStormActivity a = c.setup().get();
			// billingReady is false after setup. onStart sets up billing, and the stub's init
			// posts READY straight back, so one idle() turns it true.
			assertFalse(a.billingReady);
			platform().onStart();
			idle();
			assertTrue(a.billingReady);
		}
	}

	@Test
	public void defeatAndMessage10ShowTheirText() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			MagicStormActivity a = c.setup().get();
			platform().onDefeat();
			idle();
			assertEquals("挑战失败", ShadowToast.getTextOfLatestToast());
			// Message 10 shows its object as a toast.
			a.messageHandler.obtainMessage(10, "hello").sendToTarget();
			idle();
			assertEquals("hello", ShadowToast.getTextOfLatestToast());
			assertEquals(MagicStormActivity.getInstance(), a);
		}
	}

	@Test
	public void saveAndRestoreThroughPreferences() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			c.setup();
			Game.unlockedLevel = 7;
			Game.levelStars[5] = 3;
			// Adding 1234 minus the current gold sets it to exactly 1234, whatever it was.
			Game.addCoins(1234 - Game.getGold());
			Game.spellLevels[8] = 2;
			Game.achieveUnlockedC[19] = true;
			Game.setTier(4);
			Game.tutorialDone = true;
			Game.weatherCards[1] = 9;
			Game.soundOn = false;
			Game.inputPaused = true;
			// onReset writes the values out; the block after it overwrites every one, so the
			// asserts can only pass if onStart reads them back.
			platform().onReset();
			Game.unlockedLevel = 1;
			Game.levelStars[5] = 0;
			Game.addCoins(-Game.getGold());
			Game.spellLevels[8] = 0;
			Game.achieveUnlockedC[19] = false;
			Game.setTier(0);
			Game.tutorialDone = false;
			Game.weatherCards[1] = 0;
			Game.soundOn = true;
			Game.inputPaused = false;
			platform().onStart();
			assertEquals(7, Game.unlockedLevel);
			assertEquals(3, Game.levelStars[5]);
			assertEquals(1234, Game.getGold());
			assertEquals(2, Game.spellLevels[8]);
			assertTrue(Game.achieveUnlockedC[19]);
			// The tier stored with setTier(4) comes back through pendingAchievement().
			assertEquals(4, Game.pendingAchievement());
			assertTrue(Game.tutorialDone);
			assertEquals(9, Game.weatherCards[1]);
			assertFalse(Game.soundOn);
			assertTrue(Game.inputPaused);
		}
	}

	@Test
	public void unpaidAsksRetryOrCancel() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			MagicStormActivity a = c.setup().get();
			a.initialize();
			// State 2 is set before the request; the cancel must bring it back to 0.
			GameScreen.state = 2;
			platform().onDamage(0);
			idle();
			// the game waits for the answer
			assertTrue(Game.actionPending);
			assertEquals(-1, Game.actionType);
			AlertDialog first = latestDialog();
			assertTrue(first.isShowing());
			first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			AlertDialog second = latestDialog();
			// Retry asks again with a new dialog, and there is still no answer.
			assertNotSame(first, second);
			assertTrue(second.isShowing());
			assertEquals(-1, Game.actionType);
			second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(0, GameScreen.state);
			assertTrue(Game.actionPending);
			// Cancel leaves a type-0 answer for product 0, which SimpleGame.enter() only clears.
			assertEquals(0, Game.actionType);
			assertEquals(0, Game.actionArg);
		}
	}

	@Test
	public void paidReachesTheGame() {
		try (ActivityController<MagicStormActivity> c = Robolectric.buildActivity(MagicStormActivity.class)) {
			MagicStormActivity a = c.setup().get();
			a.initialize();
			BillingService.setPaid(true);
			SimpleGame game = new SimpleGame();

			// Gold is zeroed first, so the 2000 after enter() is the coin pack alone.
			Game.addCoins(-Game.getGold());
			platform().onDamage(1);
			idle();
			assertTrue(Game.actionPending);
			assertEquals(1, Game.actionType);
			assertEquals(1, Game.actionArg);
			// The answer waits in Game's fields until SimpleGame.enter() applies it.
			game.enter();
			assertFalse(Game.actionPending);
			assertEquals(2000, Game.getGold());
			// enter() also saves, so the coins are in the magicstorm preferences at once.
			assertEquals(2000, Gdx.app.getPreferences("magicstorm").getInteger("coins"));

			Game.weatherCards[2] = 0;
			platform().onDamage(6);
			idle();
			game.enter();
			// Product 6 adds its five cards to weatherCards[2].
			assertEquals(5, Game.weatherCards[2]);

			Game.inputPaused = false;
			platform().onDamage(0);
			idle();
			assertEquals(0, Game.actionArg);
			game.enter();
			// Product 0, the full game, sets Game.inputPaused and the fullGame preference.
			assertTrue(Game.inputPaused);
			assertTrue(Gdx.app.getPreferences("magicstorm").getBoolean("fullGame"));
		}
	}
}
