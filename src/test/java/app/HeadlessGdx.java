/*
 * Swaps libGDX's static Gdx.files, Gdx.gl, Gdx.gl20, Gdx.graphics and Gdx.audio for JDK dynamic
 * proxies, so tests can load files and make textures without a display. install saves the five
 * current values before it replaces them, and restore writes them back, so each install needs one
 * restore, usually from an @After method. Calls that the Files proxy and quiet() do not handle go
 * to answer, which returns the zero value of the method's return type.
 */
package app;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * Test support: Gdx without a window. Internal files are read from a folder of the test, GL and
 * graphics calls do nothing, so textures can be made but not drawn. restore() puts back what was
 * there before.
 */
public final class HeadlessGdx {
	/**
	 * These hold what install found; a second install without a restore in between would save the
	 * first install's proxies here.
	 */
	private static Files files;
	private static GL20 gl;
	private static GL20 gl20;
	private static Graphics graphics;
	private static Audio audio;

	public static void install(File root, Audio newAudio) {
		files = Gdx.files;
		gl = Gdx.gl;
		gl20 = Gdx.gl20;
		graphics = Gdx.graphics;
		audio = Gdx.audio;
		// Only methods named internal are served, resolved against root, so internal("anim.bin")
		// becomes root/anim.bin; every other Files method falls through to answer and gets null.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
				(proxy, method, args) -> method.getName().equals("internal")
						? new FileHandle(new File(root, (String) args[0])) : answer(proxy, method.getReturnType(), method.getName(), args));
		// One proxy serves both fields, so code reaching either one sees the same GL that does
		// nothing; glGen calls hand out id 0.
		Gdx.gl = Gdx.gl20 = quiet(GL20.class);
		Gdx.graphics = quiet(Graphics.class);
		Gdx.audio = newAudio;
	}

	public static void restore() {
		Gdx.files = files;
		Gdx.gl = gl;
		Gdx.gl20 = gl20;
		Gdx.graphics = graphics;
		Gdx.audio = audio;
	}

	/** An implementation of type whose methods do nothing and answer 0, false or null. */
	public static <T> T quiet(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> answer(proxy, method.getReturnType(), method.getName(), args)));
	}

	/**
	 * equals, hashCode and toString are answered first so a proxy works in hash maps and compares
	 * by identity. Each primitive gets a boxed zero because a proxy that returns null for a
	 * primitive return type throws NullPointerException; reference and void methods get null.
	 */
	private static Object answer(Object proxy, Class<?> type, String name, Object[] args) {
		if (name.equals("equals") && args != null && args.length == 1) return proxy == args[0];
		if (name.equals("hashCode") && args == null) return System.identityHashCode(proxy);
		if (name.equals("toString") && args == null) return "quiet";
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == char.class) return (char) 0;
		return null;
	}
}
