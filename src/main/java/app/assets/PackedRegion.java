/*
 * Lets an image inside a pack file be read like a standalone file. read() loads the whole pack
 * into memory on each call and returns a stream over only this slice, and length() reports the
 * slice's size, not the pack's.
 */
package app.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One image stored inside a pack file: length bytes starting at offset. It reads as a file of its
 * own, so a texture can be made from it.
 */
public final class PackedRegion extends FileHandle {
	private final FileHandle file;
	private final int offset;
	private final int length;

	public PackedRegion(FileHandle file, int offset, int length) {
		super(file.path(), file.type());
		this.file = file;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public InputStream read() {
		InputStream in = file.read();
		try {
			// ByteArrayInputStream clamps the slice to the buffer's end, so an offset past the end
			// of the pack gives an empty stream.
			return new ByteArrayInputStream(StreamUtils.copyStreamToByteArray(in), offset, length);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading packed image: " + this, e);
		} finally {
			// Runs on success and on failure, so the pack's stream is closed either way.
			StreamUtils.closeQuietly(in);
		}
	}

	@Override
	public long length() {
		return length;
	}
}
