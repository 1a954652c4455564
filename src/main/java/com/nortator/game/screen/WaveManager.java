package com.nortator.game.screen;

import app.animation.Player;
import app.assets.SoundManager;
import app.assets.SoundPlayer;
import app.util.GameUtil;
import com.nortator.core.Game;
import com.nortator.core.MenuScreen;
import com.nortator.enemy.BossEnemy;
import com.nortator.enemy.Creature;
import com.nortator.enemy.Monster;
import com.nortator.enemy.MissileEnemy;
import com.nortator.enemy.ShooterEnemy;
import com.nortator.game.data.LevelEntry;
import com.nortator.game.data.LevelGrid;
import game.GameSettings;

import java.util.Vector;

/**
 * Builds enemy waves from level data and spawns them on schedule.
 */
public final class WaveManager {
    /** Enemy type image names */
    private static final String[] enemyImages = new String[]{"xiezi_1", "shiren", "kulou1", "wushi", "lang1", "shuiguai_1", "shuren_1", "zhizhu_1", "BOSS1_1","BOSS2", "BOSS3"};
    /** Per-type value passed to each enemy's constructor */
    private static final int[] enemyLevels = new int[]{1, 1, 3, 3, 0, 0, 2, 2, 4, 5, 6};
    /** Spawn entries of the current level */
    private LevelEntry[] waveConfigs;
    /** Enemies of the current wave */
    public Creature[] enemies;
    /** Per enemy: type id, spawn tick, path row */
    public int[] spawnTimes, pathIndices, spawnTicks;
    /** Ticks since the wave was requested */
    private int spawnCursor;
    /** Per-enemy state, allocated with each wave */
    public int[] spawnFlags;
    /** Pause counter between waves */
    private int tickCounter;
    /** Current spawn tick */
    private int spawnTick;
    /** Enemies of this wave not yet spawned */
    public int remaining;
    /** Ticks before spawning starts */
    private int startDelay = 0;
    /** Pause in ticks before the next wave */
    private int ticksPerWave = 90;
    /** Enemy count of the current wave and enemies leaked */
    public static int totalEnemies, leaks;
    /** Sum of the game screen's three resource counters at level end */
    public int resourceSum;
    /**
     * Set when startWave is asked for a wave past the level's last entry. That wave is empty, so
     * tick() treats the level as done once the screen clears. Only the constructor sets it back to
     * false.
     */
    private boolean lastWave;
    /** Singleton */
    public static WaveManager instance;
    /**
     * tick() reads this screen's enemies, drops and effects lists, and adds spawned enemies to
     * its enemy list.
     */
    public GameScreen game;

    /**
     * Creates manager for orchestrating enemies.
     *
     * @param game Game Reference to active game screen
     */
    public WaveManager(GameScreen game) {
        this.game = game;
        // leaks is static, so every new manager restarts the count that the star rating reads.
        leaks = 0;
        lastWave = false;
    }

    /**
     * Calls update on every enemy built for the wave, spawned or not. Null slots are skipped, and
     * nothing happens before the first startWave.
     */
    public final void clearEnemies() {
        if (this.enemies != null)
            for (int i = 0; i < this.enemies.length; ++i) {
                if (this.enemies[i] == null)
                    continue;
                this.enemies[i].update();
            }
    }

    /**
     * Builds the enemies for the 0-based wave from row level of LevelGrid.grid. Entry ids are
     * 1-based wave numbers. The scan stops at the first higher id, so entries must be sorted by
     * id. Each matching entry adds c.srcHeight enemies.
     */
    public final void startWave(int level, int wave) {
        WaveManager.instance = this;
        this.waveIndex = wave;
        this.waveConfigs = LevelGrid.grid[level];
        this.spawnCursor = 0;
        Vector<LevelEntry> v = new Vector<LevelEntry>();
        LevelEntry[] cs = this.waveConfigs;
        int num = 0;
        for (int i = 0; i < cs.length; i++) {
            LevelEntry c = cs[i];
            if ((c.id - 1) == wave) {
                v.add(c);
                num += c.srcHeight;
            } else if (c.id > wave) {
                break;
            } else if ((i == (cs.length - 1)) && ((c.id - 1) < wave)) {
                // Reached only when the final entry belongs to an earlier wave. The requested wave
                // then matches nothing, num stays 0, and every array below is empty.
                lastWave = true;
            }
        }
        System.out.println("request wave " + (wave + 1) + " with " + num);
        // spawnTimes ends up holding the type id, pathIndices the path row and spawnTicks the
        // spawn tick.
        this.spawnTimes = new int[num];
        this.spawnTicks = new int[num];
        this.pathIndices = new int[num];
        this.spawnFlags = new int[num];
        this.enemies = new Creature[num];
        int k = 0;
        for (int i = 0; i < v.size(); i++) {
            LevelEntry c = v.get(i);
            for (int j = 0; j < c.srcHeight; j++) {
                this.spawnTimes[k] = c.dstCol;
                // Example: srcWidth 2, dstRow 3, enemy j = 2 spawns at (2 + 3 * 2) * 30 = 240
                // ticks after spawning starts.
                this.spawnTicks[k] = (c.srcWidth + (c.dstRow * j)) * 30;
                this.pathIndices[k] = c.srcRow;
                // Type id from 1 to 11. It indexes enemyImages and enemyLevels at adjLevel - 1.
                int adjLevel = c.dstCol;
                // The type value passed is offset + adjLevel. Past level 10, type 11 always keeps
                // offset 0. Past level 20, types 9 and 10 pick their multiple of 12 from a
                // narrower random range.
                int offset;
                // Pick a type offset based on level progression
                if (Game.currentLevel <= 10) {
                    offset = 0;
                } else if (Game.currentLevel <= 20) {
                    offset = 12;
                    if (adjLevel == 11) {
                        offset = 0;
                    }
                } else {
                    offset = GameUtil.randomInt(0, 2) * 12;
                    if (adjLevel == 11) {
                        offset = 0;
                    } else if (adjLevel == 9 || adjLevel == 10) {
                        offset = (GameUtil.randomInt(0, 1) * 12);
                    }
                }

                if (adjLevel == 4) {
                    // Arguments are evaluated left to right, so offset + adjLevel and both
                    // adjLevel - 1 lookups are read before --adjLevel. The image path and name
                    // therefore use the same index. adjLevel is reloaded from c.dstCol for each
                    // enemy.
                    this.enemies[k] = new MissileEnemy((c.srcRow - 1), (offset + adjLevel), WaveManager.enemyLevels[(adjLevel - 1)], c.scale, new Player((GameSettings.spriteDir + WaveManager.enemyImages[(adjLevel - 1)]), WaveManager.enemyImages[--adjLevel]));
                } else if (adjLevel == 9 || adjLevel == 11) {
                    // Types 9, 10 and 11 set bossWarning as soon as they are built, before they
                    // spawn.
                    Game.bossWarning = true;
                    this.enemies[k] = new Monster((c.srcRow - 1), (offset + adjLevel), WaveManager.enemyLevels[(adjLevel - 1)], c.scale, new Player((GameSettings.spriteDir + WaveManager.enemyImages[(adjLevel - 1)]), WaveManager.enemyImages[--adjLevel]));
                } else if (adjLevel == 10) {
                    Game.bossWarning = true;
                    this.enemies[k] = new BossEnemy((c.srcRow - 1), (offset + adjLevel), WaveManager.enemyLevels[(adjLevel - 1)], c.scale, new Player((GameSettings.spriteDir + WaveManager.enemyImages[(adjLevel - 1)]), WaveManager.enemyImages[--adjLevel]));
                } else {
                    this.enemies[k] = new ShooterEnemy((c.srcRow - 1), (offset + adjLevel), WaveManager.enemyLevels[(adjLevel - 1)], c.scale, new Player((GameSettings.spriteDir + WaveManager.enemyImages[(adjLevel - 1)]), WaveManager.enemyImages[--adjLevel]));
                }
                k++;
            }
        }
        // remaining counts down in tick() as enemies are added to the screen. totalEnemies keeps
        // the full wave size.
        this.remaining = num;
        totalEnemies = num;
        System.out.println("wave " + (wave + 1) + " total " + this.remaining);
    }

    /** Enemies of the current wave not yet spawned */
    public static int pendingSpawns = 0;

    /**
     * Advances one frame: spawns new enemies when their tick arrives and detects
     * wave clear to chain next wave or award level.
     */
    public final void tick() {
        // startDelay is 0, so the first tick after startWave goes straight to the setup branch.
        // spawnCursor then stays above startDelay until the next startWave resets it.
        if (this.spawnCursor < this.startDelay) {
            this.spawnCursor++;
            return;
        }
        if (this.spawnCursor == this.startDelay) {
            this.spawnCursor++;
            this.spawnTick = 0;
            // Each wave restarts its own spawn clock from tick 0.
            WaveManager.pendingSpawns = this.spawnTicks.length;
        }
        // Spawn set enemies when their scheduled tick hits
        if (WaveManager.pendingSpawns > 0) {
            // Matching is by equality, so a spawn tick is only hit if the clock counts exactly to
            // it. Several enemies may share a tick.
            for (int i = 0; i < this.spawnTicks.length; i++) {
                if (this.spawnTicks[i] == this.spawnTick) {
                    WaveManager.pendingSpawns--;
                    // Marks the slot as spawned. The clock only counts up from 0, so -1 is never
                    // matched again.
                    this.spawnTicks[i] = -1;
                    this.game.enemies.add(this.enemies[i]);
                    this.remaining--;
                }
            }
            // The clock stops once every enemy is spawned.
            this.spawnTick++;
        }
        // Wave wrap handling: when all enemies spawned and dead, start next or award completion
        if (this.remaining == 0) {
            // Winning needs the empty wave past the end and no enemies, particles or sparks left.
            // If lastWave is set but the screen is not clear, the pause branch below keeps
            // requesting further empty waves until it is.
            if (this.lastWave && this.game.enemies.size() == 0 && this.game.drops.size() == 0 && this.game.effects.size() == 0) {
                // Level 4 ends through the platform instead of the win screen until inputPaused is
                // set.
                if (Game.inputPaused || Game.currentLevel != 4) {

                    GameScreen.state = 3;
                    SoundManager.stopAll();
                    GameScreen.instance.won = true;
                    SoundPlayer.playByName("shengli.mp3");
                    // The next level unlocks only when this one was the highest unlocked. It is
                    // capped at 50. activeSpell changes only if the new value appears in
                    // levelRequirements.
                    if ((Game.currentLevel + 1) > Game.unlockedLevel) {
                        Game.unlockedLevel++;
                        if (Game.unlockedLevel >= 50) {
                            Game.unlockedLevel = 50;
                        }
                        for (int i = 0; i < Game.levelRequirements.length; i++) {
                            if (Game.unlockedLevel == Game.levelRequirements[i]) {
                                Game.activeSpell = i;
                                break;
                            }
                        }
                    }
                    Game.newBest = false;
                    // 0 leaks earns 3 stars, 1 to 3 leaks earn 2, and 4 or more earn 1.
                    if (WaveManager.leaks == 0) {
                        Game.starsEarned = 3;
                        MenuScreen.achievements.unlock(39);
                    } else if (WaveManager.leaks < 4) {
                        Game.starsEarned = 2;
                    } else {
                        Game.starsEarned = 1;
                    }
                    // Reads levelStars at currentLevel - 1, so currentLevel is 1-based here. The
                    // stored best only ever rises. newBest is set only when it rises to 3.
                    if (Game.levelStars[(Game.currentLevel - 1)] < Game.starsEarned) {
                        Game.levelStars[(Game.currentLevel - 1)] = Game.starsEarned;
                        if (Game.starsEarned == 3) {
                            Game.newBest = true;
                        }
                    }
                    // Each of 21, 22 and 23 needs exactly one of the three flags set.
                    if (GameScreen.flags[0] && !GameScreen.flags[1] && !GameScreen.flags[2]) {
                        MenuScreen.achievements.unlock(21);
                    } else if (!GameScreen.flags[0] && GameScreen.flags[1] && !GameScreen.flags[2]) {
                        MenuScreen.achievements.unlock(22);
                    }
                    if (!GameScreen.flags[0] && !GameScreen.flags[1] && GameScreen.flags[2]) {
                        MenuScreen.achievements.unlock(23);
                    }
                    this.resourceSum = (GameScreen.instance.elements[0] + GameScreen.instance.elements[1]) + GameScreen.instance.elements[2];
                    // Only the highest tier reached unlocks. Example: a sum of 150 unlocks 28, not
                    // 27.
                    if (this.resourceSum >= 200) {
                        MenuScreen.achievements.unlock(29);
                    } else if (this.resourceSum >= 100) {
                        MenuScreen.achievements.unlock(28);
                    } else if (this.resourceSum >= 50) {
                        MenuScreen.achievements.unlock(27);
                    }
                    // The three-star checks read levelStars after the update above, so an earlier
                    // 3-star best also qualifies.
                    if (Game.currentLevel == 1) {
                        MenuScreen.achievements.unlock(30);
                    } else if (Game.currentLevel == 3) {
                        MenuScreen.achievements.unlock(31);
                    } else if (Game.currentLevel == 5) {
                        MenuScreen.achievements.unlock(32);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(40);
                        }
                    } else if (Game.currentLevel == 10) {
                        MenuScreen.achievements.unlock(33);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(41);
                        }
                    } else if (Game.currentLevel == 15) {
                        MenuScreen.achievements.unlock(34);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(42);
                        }
                    } else if (Game.currentLevel == 20) {
                        MenuScreen.achievements.unlock(35);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(43);
                        }
                    } else if (Game.currentLevel == 25) {
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(44);
                        }
                    } else if (Game.currentLevel == 30) {
                        MenuScreen.achievements.unlock(36);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(45);
                        }
                    } else if (Game.currentLevel == 35) {
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(46);
                        }
                    } else if (Game.currentLevel == 40) {
                        MenuScreen.achievements.unlock(37);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(47);
                        }
                    } else if (Game.currentLevel == 45) {
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(48);
                        }
                    } else if (Game.currentLevel == 50) {
                        MenuScreen.achievements.unlock(38);
                        if (Game.levelStars[(Game.currentLevel - 1)] == 3) {
                            MenuScreen.achievements.unlock(49);
                        }
                    }
                    // Runs after every unlock of this win has been recorded.
                    MenuScreen.instance.checkAchievements();
                    System.out.println("GAME OVER");
                } else {
                    com.nortator.core.Engine.instance.listener.onDamage(0);
                }
            } else if (this.tickCounter < this.ticksPerWave) {
                this.tickCounter++;
            } else {
                // The pause has run ticksPerWave + 1 ticks. Level 0 and level 1 both read grid row
                // 0.
                this.tickCounter = 0;
                this.waveIndex++;
                if (Game.currentLevel == 0) {
                    startWave(0, this.waveIndex);
                } else {
                    startWave((Game.currentLevel - 1), this.waveIndex);
                }
            }
        }
    }

    /**
     * 0-based wave being played. It is advanced before each follow-up startWave.
     */
    public int waveIndex;
}
