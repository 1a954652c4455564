/*
 * Hands the game's render thread to the test thread through two blocking queues. A test call puts
 * a frame count and an optional Callable on commands, then polls answers. pump runs as a posted
 * runnable on the render thread: it takes each command, runs the code or schedules tick to let
 * frames pass, and puts one answer per command. While pump blocks, the render loop stands still.
 * tick posts itself again once per frame and goes back into pump after the last frame. call is
 * synchronized, so commands from several test threads are served one at a time. Platform's first
 * onStart captures the Gdx values, Engine and sounds that pump puts back before each command.
 */
package com.nortator.core;

import app.assets.SoundPlayer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.nortator.desktop.DesktopLauncher;
import com.nortator.game.hooks.Origin;

import game.GameState;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the desktop game in a 480x800 LWJGL3 window (Xvfb), built as DesktopLauncher
 * builds it, started on first use, shared by all tests of the JVM and never closed. Between calls
 * its render thread waits, so the game moves only while a test lets it: frames(n) draws n frames,
 * on(...) runs code on the render thread, down/up/drag/tap send touches in window pixels (= design
 * pixels, y down) to Gdx.input's processor, the path of a mouse click. The platform is the
 * desktop's (saving in a temporary preferences folder) and records its calls; quitting is only
 * recorded. keep/restore put back the static values that a test changes.
 */
public final class GameWindow {
	/**
	 * Extends DesktopLauncher so the game runs on the desktop platform code with every callback
	 * recorded; onStop, onBackKey and onDefeat only record and do not call super.
	 */
	public static final class Platform extends DesktopLauncher {
		public final List<String> calls = new CopyOnWriteArrayList<>();

		public void onStart() {
			calls.add("onStart");
			super.onStart();
			// Only the first onStart captures state and posts pump, so pump is never posted twice;
			// start() waits for engine to become non-null.
			if (engine == null) {
				app = Gdx.app;
				files = Gdx.files;
				audio = Gdx.audio;
				engine = Engine.instance;
				soundNames = SoundPlayer.soundNames;
				sounds = SoundPlayer.sounds;
				app.postRunnable(GameWindow::pump);
			}
		}
		public void onStop() { calls.add("onStop"); }
		public void onBackKey() { calls.add("onBackKey"); }
		public void onDefeat() { calls.add("onDefeat"); }
		public void onDamage(int n) { calls.add("onDamage " + n); super.onDamage(n); }
		public void onReset() { calls.add("onReset"); super.onReset(); }
	}

	public static final Platform platform = new Platform();
	private static Engine engine;
	private static Application app;
	private static Files files;
	private static Audio audio;
	private static String[] soundNames;
	private static Object sounds;
	/**
	 * A command is {Integer frames, Callable code}; an answer is {result, error}, or {null, null}
	 * once the frames are done.
	 */
	private static final LinkedBlockingQueue<Object[]> commands = new LinkedBlockingQueue<>();
	private static final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
	/**
	 * Written by the window or render thread and read by test threads, hence volatile; once it is
	 * set, every later call fails at once.
	 */
	private static volatile Throwable died;
	private static Thread window;
	/**
	 * Frames still to draw for the current command; only the render thread uses it.
	 */
	private static int framesLeft;

	/** Lets the game draw n frames. */
	public static void frames(int n) {
		call(n, null);
	}

	/** Runs code on the render thread between two frames; its answer or exception comes back. */
	public static <T> T on(Callable<T> code) {
		return call(0, code);
	}

	public static void run(Runnable code) {
		on(() -> { code.run(); return null; });
	}

	/**
	 * Touches go straight to the input processor on the render thread, with pointer 0 and button 0
	 * (left), bypassing the backend's event queue.
	 */
	public static void down(int x, int y) { run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0)); }
	public static void up(int x, int y) { run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0)); }
	public static void drag(int x, int y) { run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0)); }

	/** A click: pressed for one frame, released, one more frame. */
	public static void tap(int x, int y) {
		down(x, y);
		frames(1);
		up(x, y);
		frames(1);
	}

	/** The game (GameApp: its states menuState, hud, dialog, overlay), the window started. */
	public static GameApp game() {
		return on(() -> engine.app);
	}

	public static GameState state() {
		return on(() -> engine.app.currentState);
	}

	/** Makes state current (exit of the old one, enter of the new one) and draws a frame. */
	public static void show(GameState state) {
		run(() -> engine.app.setGameState(state));
		frames(1);
	}

	// The back buffer still holds the last frame after the swap (Mesa under Xvfb).

	/** The last frame shown, as ARGB8888 at window pixel (x, y). */
	public static int pixel(int x, int y) {
		return on(() -> {
			// Frame-buffer rows count from the bottom, so window row y becomes 799 - y in the
			// 800-pixel window.
			Pixmap p = Pixmap.createFromFrameBuffer(x, 799 - y, 1, 1);
			int rgba = p.getPixel(0, 0);
			p.dispose();
			// Pixmap gives RGBA; rotating right by 8 bits moves alpha to the top, so 0x11223344
			// becomes 0x44112233.
			return rgba >>> 8 | rgba << 24;
		});
	}

	/** Writes the last frame shown as a PNG (for looking at it). */
	public static void shot(String path) {
		run(() -> {
			Pixmap p = Pixmap.createFromFrameBuffer(0, 0, 480, 800);
			Pixmap flipped = new Pixmap(480, 800, Pixmap.Format.RGBA8888);
			for (int y = 0; y < 800; y++) {
				// Copies one row at a time in reverse order, because the frame buffer is read
				// bottom-up and PNG rows run top-down.
				flipped.drawPixmap(p, 0, 799 - y, 480, 1, 0, y, 480, 1);
			}
			PixmapIO.writePNG(Gdx.files.absolute(path), flipped);
			p.dispose();
			flipped.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	private static synchronized <T> T call(int frames, Callable<T> code) {
		try {
			// Queuing from the render thread would deadlock, because pump would wait for itself,
			// so code runs inline and frames are refused.
			if (Thread.currentThread() == window) {
				// Called from code already running on the render thread: it runs at once.
				if (frames > 0) {
					throw new IllegalStateException("frames(n) inside on(...)");
				}
				return code.call();
			}
			// Starts on the first call; start returns when engine is set, when the window has
			// failed, or after about 120 s.
			if (engine == null) {
				start();
			}
			if (died != null) {
				throw new AssertionError("the game window stopped", died);
			}
			commands.add(new Object[] { frames, code });
			Object[] answer = null;
			// 1200 polls of 100 ms make two minutes; the loop ends sooner once died is set, so a
			// crash is reported within 100 ms.
			for (int i = 0; i < 1200 && answer == null && died == null; i++) {
				answer = answers.poll(100, TimeUnit.MILLISECONDS);
			}
			if (answer == null) {
				// A game that does not answer in two minutes is taken for hung.
				died = died != null ? died : new IllegalStateException("no answer from the game window");
				throw new AssertionError("the game window stopped", died);
			}
			// The code's own exception is rethrown on the test thread. Checked exceptions reach
			// the last catch below and are wrapped in AssertionError.
			if (answer[1] != null) {
				throw (Throwable) answer[1];
			}
			return (T) answer[0];
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable e) {
			throw new AssertionError(e);
		}
	}

	/** On the render thread after a frame: waits for the next command (the game stands still). */
	@SuppressWarnings("rawtypes")
	private static void pump() {
		try {
			while (true) {
				// The render thread waits here between commands, which is what freezes the game.
				Object[] command = commands.take();
				// Other tests of the JVM may have swapped these statics; the game's own come back
				// (the sound effects are loaded again).
				Gdx.app = app;
				Gdx.files = files;
				Gdx.audio = audio;
				Engine.instance = engine;
				MenuScreen.game = engine.app;
				// A test that reloaded SoundPlayer replaced its sounds array; comparing by
				// identity detects this and reloads the names captured at start.
				if (SoundPlayer.sounds != sounds) {
					SoundPlayer.load(soundNames);
					sounds = SoundPlayer.sounds;
				}
				framesLeft = (Integer) command[0];
				// For frames, pump returns so the render loop can run; tick answers and goes back
				// into pump after the last frame.
				if (framesLeft > 0) {
					app.postRunnable(GameWindow::tick);
					return;
				}
				Object result = null;
				Throwable error = null;
				try {
					// Every Throwable is caught and sent back, so failing test code does not stop
					// the render thread.
					result = ((Callable) command[1]).call();
				} catch (Throwable t) {
					error = t;
				}
				answers.add(new Object[] { result, error });
			}
		} catch (InterruptedException e) {
			// died makes waiting and later calls fail at once rather than after two minutes.
			died = e;
		}
	}

	private static void tick() {
		// With frames(3), pump posts tick and returns, and a frame is drawn. tick goes 3 to 2,
		// then 2 to 1, posting itself again each time with a frame after it. At 1 to 0 it answers
		// and blocks in pump, so three frames are drawn in all.
		if (--framesLeft > 0) {
			app.postRunnable(GameWindow::tick);
			return;
		}
		answers.add(new Object[2]);
		pump();
	}

	private static void start() throws Exception {
		// Preferences go to a new temporary folder, so the game neither reads nor changes the
		// user's own saves; the shutdown hook deletes that folder's files, then the folder, when
		// the JVM exits.
		File prefs = java.nio.file.Files.createTempDirectory("gamewindow-prefs").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (File f : prefs.listFiles()) f.delete();
			prefs.delete();
		}));
		// The Lwjgl3Application constructor runs the whole game loop and returns only when the
		// game exits, so it needs its own daemon thread, which the JVM does not wait for.
		window = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(480, 800);
			config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
			try {
				new Lwjgl3Application(new Engine(new Origin(), platform), config);
				// A normal return means the game loop ended, which no test expects.
				died = new IllegalStateException("the game ended (Gdx.app.exit)");
			} catch (Throwable t) {
				died = t;
			}
		}, "game window");
		window.setDaemon(true);
		window.start();
		// The first onStart (Engine.create, through GameApp.exit) hands the render thread over.
		for (int i = 0; i < 12000 && engine == null && died == null; i++) {
			Thread.sleep(10);
		}
	}

	/** Keeps the static primitive values (and arrays of them) of the classes. */
	public static void keep(Map<Field, Object> saved, Class<?>... holders) {
		// Only non-final static primitives and primitive arrays are saved; object references are
		// left alone. Values are read on the render thread between frames, and arrays are copied
		// so later changes to the live array leave the saved one as it was.
		for (Class<?> holder : holders) {
			for (Field f : holder.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& (t.isPrimitive() || t.isArray() && t.getComponentType().isPrimitive())) {
					f.setAccessible(true);
					saved.put(f, copy(on(() -> f.get(null))));
				}
			}
		}
	}

	public static void restore(Map<Field, Object> saved) {
		// Writes fresh copies back, so the saved arrays stay intact if restore runs again, all in
		// one render-thread call so no frame sees a half-restored set.
		on(() -> {
			for (Map.Entry<Field, Object> e : saved.entrySet()) {
				e.getKey().set(null, copy(e.getValue()));
			}
			return null;
		});
	}

	private static Object copy(Object value) {
		// A shallow copy of one array level, which also works for primitive arrays; any other
		// value is returned as it is.
		if (value == null || !value.getClass().isArray()) {
			return value;
		}
		Object c = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
		System.arraycopy(value, 0, c, 0, Array.getLength(value));
		return c;
	}
}
