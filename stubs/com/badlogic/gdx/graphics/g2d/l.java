// Stands for com.badlogic.gdx.graphics.g2d.TextureAtlas: a(name) = findRegion, d() = dispose.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

public class l extends TextureAtlas implements com.badlogic.gdx.utils.e {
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

	@Override
	public void d() {
		dispose();
	}
}
