/*
 * Plays short libGDX Sound effects by index or by name, with two rate limits. load allocates every
 * per-sound array with the length of the name list, and callers then fill cooldowns, intervals,
 * aliases and, if they want them, playHistory rows. playByName resolves an alias, finds the first
 * name ending with the given text and hands that index to playThrottled. playThrottled checks both
 * limits and then plays at the shared volume.
 */
package app.assets;

import com.nortator.core.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * 带限流功能的音效播放器。
 * <p>
 * 支持按名称播放，可防止同一音效在短时间内重复播放。
 * 支持别名和按音效记录的播放历史。
 */
public final class SoundPlayer {
    public static String[] soundNames;
    /**
     * An entry stays null when its file failed to load, and playThrottled skips that index.
     */
    public static Sound[] sounds;

    /** 有播放历史时，相对最早一次记录的最小间隔（毫秒） */
    public static long[] intervals;

    /** 同一音效两次播放之间的最小间隔（毫秒） */
    public static long[] cooldowns;
    /** 上次播放的时间戳 */
    private static long[] lastPlayed;

    /** 音效播放历史记录 */
    public static long[][] playHistory;

    /** 音效名称到别名的映射 */
    public static String[] aliases;

    /** 播放器的默认音量 */
    public static float volume = 1.0F;

    /** 音效文件扩展名，默认OGG */
    public static String extension = ".ogg";

    /** 将音量恢复为默认值 */
    public static void resetVolume() {
        volume = 1.0F;
        for (int i = 0; i < sounds.length; i++) {
            sounds[i].stop(i);
        }
    }

    /** 播放指定索引的音效，未达到播放间隔时跳过 */
    public static void playThrottled(int index) {
        // First limit: more than cooldowns[index] ms must have passed since the last play. For
        // example, with a cooldown of 200 and a last play at 1000, a call at 1150 is skipped and a
        // call at 1201 plays. lastPlayed starts at 0, so the first call passes.
        if (Game.soundOn && sounds[index] != null && System.currentTimeMillis() - lastPlayed[index] > cooldowns[index]) {
            // Second limit, applied only when a history row was set for this sound: the row holds
            // the last N play times, so at most N plays fit in any window of intervals[index] ms.
            // Zero-filled slots count as very old, so the first N plays pass.
            if (playHistory[index] != null) {
                // 查找该音效播放历史中最早的记录
                long earliestPlay = Long.MAX_VALUE;
                int earliestIdx = 0;
                for (int i = 0; i < playHistory[index].length; i++) {
                    if (playHistory[index][i] < earliestPlay) {
                        earliestPlay = playHistory[index][i];
                        earliestIdx = i;
                    }
                }
                // 如果当前播放间隔允许，则播放
                if (earliestPlay + intervals[index] < System.currentTimeMillis()) {
                    sounds[index].play(volume);
                    // The oldest slot is overwritten with the current time, so the row keeps the N
                    // most recent plays.
                    playHistory[index][earliestIdx] = System.currentTimeMillis();
                    lastPlayed[index] = System.currentTimeMillis();
                }
            } else {
                // Without a history row, only the cooldown applies.
                sounds[index].play(volume);
                lastPlayed[index] = System.currentTimeMillis();
            }
        }
    }

    /** 按名称或别名播放音效，通过播放间隔防止重复播放 */
    public static void playByName(String soundName) {
        if (Game.soundOn) {
            // 解析别名到实际音效名称
            if (aliases != null) {
                // aliases[i] maps to soundNames[i], so aliases must not be longer than soundNames,
                // and a null alias entry throws NullPointerException.
                for (int i = 0; i < aliases.length; i++) {
                    if (aliases[i].equals(soundName)) {
                        soundName = soundNames[i];
                        break;
                    }
                }
            }

            for (int i = 0; i < soundNames.length; i++) {
                // Matching is by suffix, so "hit.ogg" matches "sound/hit.ogg" and also
                // "sound/bighit.ogg". The first match in load order wins, and a name with no match
                // is ignored silently.
                if (soundNames[i].endsWith(soundName)) {
                    playThrottled(i);
                    return;
                }
            }
        }
    }

    /** 从文件名数组批量加载音效 */
    public static void load(String[] soundFiles) {
        if (soundFiles.length != 0) {
            soundNames = soundFiles;
            sounds = new Sound[soundFiles.length];
            lastPlayed = new long[soundNames.length];
            intervals = new long[soundNames.length];
            cooldowns = new long[soundNames.length];
            // Only the outer array is created, and every row starts null, which turns off the
            // second limit until a caller assigns one.
            playHistory = new long[soundNames.length][];
            for (int i = 0; i < sounds.length; i++) {
                try {
                    sounds[i] = Gdx.audio.newSound(AssetFiles.resolve(soundNames[i]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
