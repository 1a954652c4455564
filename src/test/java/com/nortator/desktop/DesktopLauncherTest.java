package com.nortator.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.nortator.core.Game;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop host's saving and restoring: the shared Game code on the LWJGL3 backend's
 * Preferences (which need no window; Gdx.app only hands them out).
 */
public class DesktopLauncherTest {
	private Application savedApp;

	@Before
	public void useDesktopPreferences() throws Exception {
		// A new folder for each test, so saved values never carry over between tests.
		File dir = java.nio.file.Files.createTempDirectory("magicstorm-prefs").toFile();
		savedApp = Gdx.app;
		// Only getPreferences is answered. Each call builds a fresh Preferences on the file named
		// after the requested key in the folder, so onStart can only see what onReset wrote there.
		// Every other method returns null.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> method.getName().equals("getPreferences")
						? new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, (String) args[0]), Files.FileType.Absolute))
						: null);
	}

	@After
	public void restore() {
		Gdx.app = savedApp;
		Game.actionPending = false;
		Game.actionType = -1;
		Game.unlockedLevel = 1;
		Game.levelStars[10] = 0;
		Game.addCoins(-Game.getGold());
		Game.achieveUnlockedA[3] = false;
		Game.tutorialShown = false;
		Game.soundOn = true;
	}

	@Test
	public void saveAndRestore() {
		DesktopLauncher host = new DesktopLauncher();
		Game.unlockedLevel = 12;
		Game.levelStars[10] = 2;
		Game.addCoins(500 - Game.getGold());
		Game.achieveUnlockedA[3] = true;
		Game.tutorialShown = true;
		Game.soundOn = false;
		// onReset writes the current values. The lines after it overwrite them in memory, so
		// onStart must restore them from the file.
		host.onReset();
		Game.unlockedLevel = 1;
		Game.levelStars[10] = 0;
		Game.addCoins(-Game.getGold());
		Game.achieveUnlockedA[3] = false;
		Game.tutorialShown = false;
		Game.soundOn = true;
		host.onStart();
		assertEquals(12, Game.unlockedLevel);
		assertEquals(2, Game.levelStars[10]);
		assertEquals(500, Game.getGold());
		assertTrue(Game.achieveUnlockedA[3]);
		assertTrue(Game.tutorialShown);
		assertFalse(Game.soundOn);
	}

	@Test
	public void buyingIsAnsweredUnpaid() {
		// Product 0 is answered at once as unpaid: a pending action of type 0 with argument 0,
		// which the spell screen's shop test sees as a return to the menu.
		new DesktopLauncher().onDamage(0);
		assertTrue(Game.actionPending);
		assertEquals(0, Game.actionType);
		assertEquals(0, Game.actionArg);
	}
}
