// Stands for com.badlogic.gdx.assets.AssetManager: a(name, type) = get, b(name) = isLoaded(name),
// a(name) = unload(name). Atlases are loaded as the atlas name l, so a loader for l is set.
package com.badlogic.gdx.a;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.utils.Array;

public class f extends AssetManager {

	public f() {
		setLoader(l.class, new AtlasLoader(new InternalFileHandleResolver()));
	}

	/** get(fileName, type) */
	public <T> T a(String fileName, Class<T> type) {
		return get(fileName, type);
	}

	/** isLoaded(fileName) */
	public boolean b(String fileName) {
		return isLoaded(fileName);
	}

	/** unload(fileName) */
	public void a(String fileName) {
		unload(fileName);
	}

	/** TextureAtlasLoader, building the atlas as an l. */
	static final class AtlasLoader extends SynchronousAssetLoader<l, AtlasLoader.Parameter> {
		static final class Parameter extends AssetLoaderParameters<l> {
		}

		private TextureAtlasData data;

		AtlasLoader(FileHandleResolver resolver) {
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
