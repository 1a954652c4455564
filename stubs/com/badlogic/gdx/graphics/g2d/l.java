// Stands for com.badlogic.gdx.graphics.g2d.TextureAtlas: a(name) = findRegion.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;

public class l extends TextureAtlas {
	public l(FileHandle packFile) {
		super(packFile);
	}

	public l(TextureAtlasData data) {
		super(data);
	}

	/**
	 * Wraps each find in a new n holding only texture and bounds, where TextureAtlas.findRegion
	 * returns the AtlasRegion itself, offsets included; a missing name gives null in both.
	 */
	public n a(String name) {
		AtlasRegion region = findRegion(name);
		return region == null ? null : new n(region);
	}

	/** TextureAtlasLoader, building the atlas as an l; GameUtil's AssetManager loads atlases with it. */
	public static final class Loader extends SynchronousAssetLoader<l, Loader.Parameter> {
		static final class Parameter extends AssetLoaderParameters<l> {
		}

		private TextureAtlasData data;

		public Loader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public l load(AssetManager manager, String fileName, FileHandle file, Parameter parameter) {
			for (Page page : data.getPages()) {
				page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
			}
			l atlas = new l(data);
			data = null;
			return atlas;
		}

		@Override
		public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameter parameter) {
			data = new TextureAtlasData(file, file.parent(), false);
			Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
			for (Page page : data.getPages()) {
				TextureParameter params = new TextureParameter();
				params.format = page.format;
				params.genMipMaps = page.useMipMaps;
				params.minFilter = page.minFilter;
				params.magFilter = page.magFilter;
				dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
			}
			return dependencies;
		}
	}
}
