// Stands for com.badlogic.gdx.graphics.g2d.TextureAtlas: a(name) = findRegion.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

public class l extends TextureAtlas {
	public l(FileHandle packFile) {
		super(packFile);
	}

	public l(TextureAtlasData data) {
		super(data);
	}

	public n a(String name) {
		AtlasRegion region = findRegion(name);
		return region == null ? null : new n(region);
	}
}
