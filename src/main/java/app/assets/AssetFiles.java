/*
 * Turns an asset path into a libGDX internal file handle, read from the packaged assets.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves the game's asset paths (td/...) to files.
 */
public final class AssetFiles {
	public static FileHandle resolve(String path) {
		return Gdx.files.internal(path);
	}
}
