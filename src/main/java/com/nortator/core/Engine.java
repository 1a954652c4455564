/*
 * Drives the game as a libGDX application: create() sizes the screen, builds the stage, the
 * GameApp and the input chain, and render() runs once per frame. Each frame draws the stage, then
 * either the GameApp's current screen or, while the asset manager is still loading, a loading
 * screen with a pulsing logo and a progress bar clipped to the load progress. Each frame ends with
 * a sleep that caps the frame rate. The package-visible ready flag is shared with GameStage, which
 * passes touches to the GameApp only while it is set.
 */
package com.nortator.core;

import base.ui.screen.KeyHandler;
import app.text.FontBatch;
import app.util.GameUtil;

import com.nortator.game.hooks.GameListener;
import com.nortator.game.hooks.Marker;
import com.nortator.game.hooks.Origin;

import game.GameConfig;
import game.GameSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;

public final class Engine extends ApplicationAdapter implements InputProcessor {
	public base.ui.screen.GameStage stage;
	public OrthographicCamera camera;
	private KeyHandler inputHandler;
	public GameApp app;
	private long lastFrameTime;
	private long lastFpsTime;
	private int fpsLimit;
	private int frameDelayMillis;
	private float fadeAlpha;
	private boolean fadeReversed;
	boolean ready;
	TouchListener touchListener;

	GestureDetector gestureDetector;

	public Marker marker;
	public GameListener listener;

	public static Engine instance;

	public static boolean showFps = false;

	public Engine(final Marker marker, GameListener listener) {
		inputHandler = new KeyHandler();

		fpsLimit = 60;
		// This is only the starting value. create() replaces it with GameSettings.targetFps.
		frameDelayMillis = 1000 / fpsLimit;
		fadeAlpha = 1.0F;
		fadeReversed = false;
		ready = false;
		// Set before create() so that GameApp.exit(), which create() triggers, can reach listener
		// through the static instance.
		Engine.instance = this;
		this.marker = marker;
		this.listener = listener;

	}

	@Override
	public final void create() {
		GameConfig.setScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		fpsLimit = GameSettings.targetFps;
		// A targetFps of 0 turns the limiter off and avoids dividing by zero; 60 gives 1000 / 60 =
		// 16 ms with integer division.
		frameDelayMillis = fpsLimit == 0 ? 0 : 1000 / fpsLimit;
		// Catching BACK keeps the platform from acting on that key itself, so keyUp can hand it to
		// listener.onBackKey().
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		stage = new GameStage(this, GameConfig.designWidth, GameConfig.designHeight, new FontBatch());
		camera = stage.getCamera();
		inputHandler.setStage(stage);
		app = new GameApp();
		// Calling exit() on a fresh GameApp builds its screens, calls listener.onStart() and shows
		// the menu, so here it serves as the app's setup.
		app.exit();
		touchListener = new TouchListener(this);
		gestureDetector = new GestureDetector(touchListener);

		// The multiplexer offers each event to inputHandler first; gestureDetector sees only
		// events the handler does not report as handled.
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(this.inputHandler);
		inputMultiplexer.addProcessor(this.gestureDetector);

		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public final boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		if (keycode == Input.Keys.BACK) {
			listener.onBackKey();
		}
		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		// Typing w, a, s or d sets a fixed Origin offset that stays until another of these keys is
		// typed; returning false leaves the event unhandled.
		if (character == 'd') {
			Origin.originY = -2;
		}
		if (character == 'a') {
			Origin.originY = 2;
		}

		if (character == 'w') {
			Origin.originX = -2;
		}
		if (character == 's') {
			Origin.originX = 12;
		}
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public final void render() {
		GL20 gl = Gdx.gl;
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL20.GL_BLEND);
		stage.draw();
		FontBatch batch = stage.getBatch();

		// Both conditions are needed: update() returns true once queued assets have finished, and
		// ready is set only after the reload steps below have run. If assets are queued again
		// later, the else branch clears ready and the loading screen returns.
		if (GameUtil.assets.update() && ready) {
			app.enter();

			batch.begin();
			batch.reset();
			app.draw(batch);
			batch.end();

		} else {
			// loading screen with a pulsing logo and a progress bar
			ready = false;
			batch.begin();

			batch.reset();

			batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
			batch.drawShapeNoClip(0.0F, 0.0F, 640.0F, 960.0F);

			batch.setColor(1.0F, 1.0F, 1.0F, this.fadeAlpha);
			batch.drawAligned(Game.loadImage1, GameConfig.halfDesignWidth, GameConfig.halfDesignHeight, 3);

			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			// The logo alpha bounces between 0.5 and 1.0 in steps of 0.05, about ten frames each
			// way.
			if (this.fadeReversed) {
				this.fadeAlpha += 0.05F;
				if (this.fadeAlpha >= 1.0F) {
					this.fadeAlpha = 1.0F;
					this.fadeReversed = false;
				}
			} else {
				this.fadeAlpha -= 0.05F;
				if (this.fadeAlpha <= 0.5F) {
					this.fadeAlpha = 0.5F;
					this.fadeReversed = true;
				}
			}

			// The clip width is loadImage2.region.k() times the progress from 0 to 1, so the bar
			// image is revealed from the left as loading advances; at progress 0 none of it shows.
			batch.setClip(GameConfig.halfDesignWidth - 138, 0, (int) (Game.loadImage2.region.k() * GameUtil.assets.getProgress()), GameConfig.designHeight);
			batch.drawScaled(Game.loadImage2, GameConfig.halfDesignWidth - 138, GameConfig.halfDesignHeight + 45, 4, 1.0F, 1.0F, 0.0F);

			batch.restoreClip();
			batch.end();
			// This is checked after drawing, so the last loading frame still shows. Textures are
			// reloaded and assetsLoaded() runs once before ready is set.
			if (GameUtil.assets.update()) {
				GameUtil.reloadTextures();
				GameUtil.loadPending();
				app.currentState.assetsLoaded();

				ready = true;
			}

		}

		// frame limiter
		long frameTime = System.currentTimeMillis() - this.lastFrameTime;
		// frameTime counts from the end of the previous frame's sleep. At 60 fps the delay is 16
		// ms, so a frame that took 10 ms sleeps 6 ms; lastFrameTime starts at 0, so the first
		// frame does not wait the full delay.
		if (this.fpsLimit > 0) {
			if (frameTime < this.frameDelayMillis) {
				try {
					Thread.sleep(this.frameDelayMillis - frameTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// A frame that already ran past the delay sleeps only for the smallest time that
				// can be requested.
				try {
					Thread.sleep(0L, 1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		this.lastFrameTime = System.currentTimeMillis();

		if (showFps) {
			// Prints the measured rate at most once every ten seconds.
			if (System.currentTimeMillis() - this.lastFpsTime > 10000L) {
				System.out.println("fps=" + Gdx.graphics.getFramesPerSecond());
				this.lastFpsTime = System.currentTimeMillis();
			}
		}
		gl.glDisable(3042);
	}
}
