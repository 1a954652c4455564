// Stands for com.badlogic.gdx.files.FileHandle. It wraps the backend's own handle (so Android
// assets and desktop files are read as that backend reads them) and adds the short names.
package com.badlogic.gdx.c;

import java.io.File;
import java.io.InputStream;

import com.badlogic.gdx.files.FileHandle;

public class a extends FileHandle {
	private final FileHandle file;

	public a(FileHandle file) {
		super(file.path(), file.type());
		this.file = file;
	}

	/** read() */
	public InputStream b() {
		return read();
	}

	/** exists() */
	public boolean c() {
		return exists();
	}

	@Override
	public InputStream read() {
		return file.read();
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public long length() {
		return file.length();
	}

	@Override
	public File file() {
		return file.file();
	}

	@Override
	public FileHandle parent() {
		return file.parent();
	}

	@Override
	public FileHandle child(String name) {
		return file.child(name);
	}

	@Override
	public FileHandle sibling(String name) {
		return file.sibling(name);
	}
}
