/*
 * Loads a list of files as streamed libGDX Music objects and then plays one by index, or pauses or
 * stops them all. The sounds and soundNames arrays are filled by load and share its indices, so
 * load must run before any other method, because each of them indexes sounds directly.
 */
package app.assets;

import com.nortator.core.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * 简单的音效管理器。
 * <p>
 * 支持从文件名列表批量加载、播放、暂停、停止和重置音效。
 */
public final class SoundManager {
    public static Music[] sounds;
    public static String[] soundNames;
    public static float volume = 1.0F;
    
    /** 音效文件扩展名，默认OGG */
    public static String extension = ".ogg";

    /** 播放指定索引的音效 */
    public static void playMusic(int index) {
        // Playback depends only on the global sound flag, and an index outside the loaded range
        // throws ArrayIndexOutOfBoundsException.
        if (Game.soundOn) {
            sounds[index].play();
        }
    }

    /** 从文件名数组批量加载音效，并设置是否循环 */
    public static void load(String[] soundFiles, boolean[] looping) {
        // An empty list leaves the arrays from any earlier load untouched.
        if (soundFiles.length != 0) {
            soundNames = soundFiles;
            sounds = new Music[soundFiles.length];
            for (int i = 0; i < sounds.length; i++) {
                sounds[i] = Gdx.audio.newMusic(AssetFiles.resolve(soundNames[i]));
                // looping must have at least as many entries as soundFiles, and it is matched to
                // them by index.
                sounds[i].setLooping(looping[i]);
            }
        }
    }

    /** 将音量恢复为默认值并重置所有音效 */
    public static void resetAll() {
        volume = 1.0F;
        for (int i = 0; i < sounds.length; i++) {
            sounds[i].isLooping();
        }
    }

    /** 暂停所有音效 */
    public static void pauseMusic() {
        for (int i = 0; i < sounds.length; i++) {
            sounds[i].pause();
        }
    }

    /** 停止所有音效 */
    public static void stopAll() {
        for (int i = 0; i < sounds.length; i++) {
            sounds[i].stop();
        }
    }
}
