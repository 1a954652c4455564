package app.assets;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One image stored inside a pack file: length bytes starting at offset. It reads as a file of its
 * own, so a texture can be made from it.
 */
public final class PackedRegion extends com.badlogic.gdx.c.a {
	private final int offset;
	private final int length;

	public PackedRegion(com.badlogic.gdx.c.a file, int offset, int length) {
		super(file);
		this.offset = offset;
		this.length = length;
	}

	@Override
	public InputStream read() {
		InputStream in = super.read();
		try {
			return new ByteArrayInputStream(StreamUtils.copyStreamToByteArray(in), offset, length);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading packed image: " + this, e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	@Override
	public long length() {
		return length;
	}
}
