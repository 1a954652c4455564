/*
 * Owns the game's screens and the one-time loading of shared resources. A static initializer runs
 * when the class is first initialized, which in Engine.create() is the new GameApp() call. It
 * reads the 50 level files, builds four bitmap fonts, the two loading-screen images, the tile map
 * array and the sound lists. exit() then replaces the four state objects with new instances and
 * switches to the menu.
 */
package com.nortator.core;

import app.assets.SoundManager;
import app.assets.SoundPlayer;
import app.util.GameUtil;

import com.nortator.game.data.LevelEntry;
import com.nortator.game.data.LevelGrid;
import com.nortator.game.data.LevelLoader;
import com.nortator.game.screen.GameScreen;
import com.nortator.game.stage.TileSkill;

import game.SimpleGame;

import com.badlogic.gdx.graphics.g2d.a_2;
import app.text.GameFont;
import com.badlogic.gdx.graphics.g2d.s;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Array;

public final class GameApp extends SimpleGame {
	public static GameApp instance2;

	static {
		// Row i holds the entries read from lev(i+1).bin, so level 1 is row 0.
		LevelGrid.grid = new LevelEntry[50][];
		for (int i = 0; i < LevelGrid.grid.length; ++i) {
			LevelGrid.grid[i] = LevelLoader.loadLevel("lev" + (i + 1) + ".bin");
		}
		// Each font pairs a linearly filtered texture with the .fnt file of the same base name.
		s gameFontRegion = new s(new Texture(game.GameSettings.imageDir + "gameFont.png"));
		gameFontRegion.h().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		Game.font = new GameFont(Gdx.files.internal(game.GameSettings.imageDir + "gameFont.fnt"), gameFontRegion);

		s skillFontRegion = new s(new Texture(game.GameSettings.imageDir + "skilFont.png"));
		skillFontRegion.h().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Game.boldFont = new GameFont(Gdx.files.internal(game.GameSettings.imageDir + "skilFont.fnt"), skillFontRegion);

		// Engine's loading screen draws these two images, so they are set up here, before the
		// first render.
		Game.loadImage1 = GameUtil.loadTexture("load1", "load");
		Game.loadImage2 = GameUtil.loadTexture("load2", "load");

		s num = new s(new Texture(game.GameSettings.imageDir + "num.png"));
		num.h().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Game.numberFont = new GameFont(Gdx.files.internal(game.GameSettings.imageDir + "num.fnt"), num);

		s aboutFontRegion = new s(new Texture(game.GameSettings.imageDir + "about.png"));
		aboutFontRegion.h().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Game.aboutFont = new GameFont(Gdx.files.internal(game.GameSettings.imageDir + "about.fnt"), aboutFontRegion);

		// Each dimension is the design size divided by half the cell size; with a cellSize of 40,
		// a 640-wide design gives 640 / 20 = 32 columns. The first index of tileMap runs across
		// the width.
		int[] tileDimensions = { game.GameConfig.designWidth / (Game.cellSize / 2), game.GameConfig.designHeight / (Game.cellSize / 2) };
		TileSkill.tileMap = (byte[][]) Array.newInstance(Byte.TYPE, tileDimensions);

		// Three tracks go to SoundManager with a true flag each and eighteen clips to SoundPlayer;
		// both are reset after loading.
		SoundManager.load(new String[] { game.GameSettings.soundDir + "sound_1.mp3", game.GameSettings.soundDir + "sound_2.mp3", game.GameSettings.soundDir + "sound_3.mp3" }, new boolean[] { true, true, true });

		SoundPlayer.load(new String[] { game.GameSettings.soundDir + "sound_4.mp3", game.GameSettings.soundDir + "sound_5.mp3", game.GameSettings.soundDir + "sound_6.mp3", game.GameSettings.soundDir + "sound_7.mp3", game.GameSettings.soundDir + "sound_8.mp3",
				game.GameSettings.soundDir + "sound_9_1.mp3", game.GameSettings.soundDir + "sound_9_2.mp3", game.GameSettings.soundDir + "sound_10_1.mp3", game.GameSettings.soundDir + "sound_10_2.mp3", game.GameSettings.soundDir + "sound_11.mp3", game.GameSettings.soundDir + "sound_12.mp3",
				game.GameSettings.soundDir + "sound_13.mp3", game.GameSettings.soundDir + "firewall.mp3", game.GameSettings.soundDir + "HitEnemy.mp3", game.GameSettings.soundDir + "HitTower.mp3", game.GameSettings.soundDir + "hurt.mp3",
				game.GameSettings.soundDir + "shengli.mp3", game.GameSettings.soundDir + "shibai.mp3" });
		SoundManager.resetAll();
		SoundPlayer.resetVolume();

	}

	public GameApp() {
		instance2 = this;
	}

	@Override
	public final void exit() {
		super.exit();
		// Each call discards the previous state objects and builds new ones, then notifies the
		// listener before the menu becomes the current state.
		this.menuState = new MenuScreen(this);
		this.overlay = new GameScreen(this);
		this.hud = new MapPanel(this);
		this.dialog = new SpellScene(this);
		Engine.instance.listener.onStart();
		setGameState(this.menuState);
	}
}
