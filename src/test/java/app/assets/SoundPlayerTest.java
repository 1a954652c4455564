/*
 * Tests how SoundPlayer throttles repeated plays, using an Audio proxy that gives each load its
 * own counting Sound. The Audio handler treats every call as a load: the nth call gets plays[n],
 * so after load with two paths, plays[0] counts hit.mp3 and plays[1] counts win.mp3. Tests set
 * SoundPlayer's static cooldowns, intervals and playHistory directly before they play, and
 * HeadlessGdx puts the previous Gdx.audio back after each test.
 */
package app.assets;

import static org.junit.Assert.assertEquals;

import app.HeadlessGdx;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Sound;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundPlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Plays of each loaded sound, in load order. */
	private final AtomicInteger[] plays = {new AtomicInteger(), new AtomicInteger()};

	@Before
	public void load() {
		AtomicInteger loaded = new AtomicInteger();
		Audio audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class},
				(proxy, method, args) -> {
					// Each Audio call takes the next counter in order, so exactly two calls are
					// expected, one per path given to load.
					AtomicInteger count = plays[loaded.getAndIncrement()];
					return Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
							(sound, m, a) -> {
								if (m.getName().equals("play")) {
									count.incrementAndGet();
								}
								// play and loop return a long sound id, which must not come back
								// as null; all other Sound methods return void or an object.
								return m.getReturnType() == long.class ? 0L : null;
							});
				});
		HeadlessGdx.install(folder.getRoot(), audio);
		SoundPlayer.load(new String[] {"td/sound/hit.mp3", "td/sound/win.mp3"});
	}

	@After
	public void restore() {
		HeadlessGdx.restore();
	}

	@Test
	public void aSoundDoesNotReplayWithinItsCooldown() throws InterruptedException {
		// 200 ms cooldown: the immediate second call is dropped, and the call made after 250 ms is
		// past the cooldown.
		SoundPlayer.cooldowns[0] = 200;
		SoundPlayer.playThrottled(0);
		SoundPlayer.playThrottled(0);
		assertEquals(1, plays[0].get());
		Thread.sleep(250);
		SoundPlayer.playThrottled(0);
		assertEquals(2, plays[0].get());
	}

	@Test
	public void theCooldownIsKeptPerSound() {
		// A long cooldown on sound 0 does not block sound 1, so the timing is kept per index.
		SoundPlayer.cooldowns[0] = 10000;
		SoundPlayer.playThrottled(0);
		SoundPlayer.playThrottled(1);
		SoundPlayer.playThrottled(0);
		assertEquals(1, plays[0].get());
		assertEquals(1, plays[1].get());
	}

	@Test
	public void playByNameFindsTheSoundByTheEndOfItsName() {
		// Only the second path ends in "win.mp3", so only plays[1] counts.
		SoundPlayer.playByName("win.mp3");
		assertEquals(0, plays[0].get());
		assertEquals(1, plays[1].get());
	}

	@Test
	public void aHistoryRowAllowsAsManyPlaysAsItHoldsWithinTheInterval() {
		// With cooldown -1 and a history row of two entries, four quick calls give two plays: a
		// third play within the 10000 ms interval is refused.
		SoundPlayer.cooldowns[0] = -1;
		SoundPlayer.intervals[0] = 10000;
		SoundPlayer.playHistory[0] = new long[2];
		for (int i = 0; i < 4; i++) {
			SoundPlayer.playThrottled(0);
		}
		assertEquals(2, plays[0].get());
	}
}
