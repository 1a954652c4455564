// Stands for com.badlogic.gdx.audio.Music: a() = play, a(boolean) = setLooping, b() = pause,
// c() = stop, e() = isLooping (the next no-argument member in Music's order).
package com.badlogic.gdx.b;

import com.badlogic.gdx.audio.Music;

public final class a_2 {
	private final Music music;

	public a_2(Music music) {
		this.music = music;
	}

	public void a() {
		music.play();
	}

	public void a(boolean looping) {
		music.setLooping(looping);
	}

	public void b() {
		music.pause();
	}

	public void c() {
		music.stop();
	}

	public boolean e() {
		return music.isLooping();
	}
}
