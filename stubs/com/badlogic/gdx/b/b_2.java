// Stands for com.badlogic.gdx.audio.Sound: a(float) = play(volume), a(long) = stop(soundId).
package com.badlogic.gdx.b;

import com.badlogic.gdx.audio.Sound;

public final class b_2 {
	private final Sound sound;

	public b_2(Sound sound) {
		this.sound = sound;
	}

	public long a(float volume) {
		return sound.play(volume);
	}

	public void a(long soundId) {
		sound.stop(soundId);
	}
}
