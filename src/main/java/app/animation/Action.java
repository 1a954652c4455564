/*
 * Reads one action from a binary stream: a short frame count, then for each frame a short index
 * into owner.frames and a short duration.
 */
package app.animation;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sequence of frames with one duration (in milliseconds) per frame. Read after the frames,
 * because each entry is an index into owner.frames.
 */
public final class Action {
	public Frame[] frames;
	public int[] durations;

	final void load(int index, DataInputStream dis, AnimationData owner) throws IOException {
		short count = dis.readShort();
		this.frames = new Frame[count];
		this.durations = new int[count];
		for(int j = 0; j < count; j++) {
			// The Frame objects are shared with owner.frames, so owner's frames must already be
			// loaded; an index outside that array throws.
			this.frames[j] = owner.frames[dis.readShort()];
			this.durations[j] = dis.readShort();
		}
	}
}
