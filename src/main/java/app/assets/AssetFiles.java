package app.assets;

import com.badlogic.gdx.c.a;

/**
 * Resolves the game's asset paths (td/...) to files.
 */
public final class AssetFiles {
	public static a resolve(String path) {
		return com.badlogic.gdx.g.e.b(path);
	}
}
