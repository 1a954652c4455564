// Stands for com.badlogic.gdx.graphics.Texture: a(min, mag) = setFilter, d() = dispose.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class p extends Texture implements com.badlogic.gdx.utils.e {
	public p(String internalPath) {
		super(internalPath);
	}

	public p(FileHandle file) {
		super(file);
	}

	public p(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
		super(file, format, useMipMaps);
	}

	public void a(TextureFilter minFilter, TextureFilter magFilter) {
		setFilter(minFilter, magFilter);
	}

	@Override
	public void d() {
		dispose();
	}
}
