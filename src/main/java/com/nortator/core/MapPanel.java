/*
 * Level-select map screen. enter() loads the map sprite and its level hit boxes, three star
 * sprites and two back-button images, and exit() frees them, so the two must be called in that
 * order. update() fades the map in and either pans and zooms toward the box of Game.unlockedLevel
 * or, when scrollEnabled is false, glides back to the centre while zooming out. render() draws the
 * map, an animated marker on the newest unlocked level, stars and an overlay on earlier levels,
 * and the back button. A level opens the dialog state only when it is pressed and released inside
 * the same unlocked box.
 */
package com.nortator.core;

import app.animation.Frame;
import app.animation.HitRegion;
import app.animation.Player;
import app.text.FontBatch;
import app.text.ImageAsset;
import app.util.GameUtil;

import game.EmptyState;
import game.GameConfig;
import game.GameSettings;

public final class MapPanel extends EmptyState {
	public static MapPanel instance;
	public GameApp owner;
	private Player bgImage;
	private Player[] tileSprites;
	private HitRegion[] hitAreas;
	private float bgAlpha;
	private float offsetX;
	private float offsetY;
	private float zoomScale;
	public boolean scrollEnabled;
	private ImageAsset[] backgroundTextures;
	private float velocityX;
	private float velocityY;
	private int bounceOffset;
	/**
	 * Pan limits: offsetX and offsetY are kept within plus or minus these values.
	 */
	private float maxOffsetX;
	private float maxOffsetY;
	private float touchStartX;
	private float touchStartY;
	/**
	 * Index into backgroundTextures: 1 while the back area is pressed, 0 otherwise.
	 */
	private int touchState;
	/**
	 * Index of the box hit by the last press, or -1 for none.
	 */
	private int selectedIndex;

	public MapPanel(final GameApp parent) {
		this.backgroundTextures = new ImageAsset[2];
		this.bounceOffset = 0;
		this.maxOffsetX = 195.0F;
		this.maxOffsetY = 207.5F;
		this.touchState = 0;
		// No press is tracked yet, so the first press starts a drag.
		this.touchStartX = -1.0f;
		this.selectedIndex = -1;
		this.owner = parent;
		MapPanel.instance = this;
	}

	@Override
	public final void enter() {
		this.bgImage = new Player(game.GameSettings.spriteDir + "daditu", "daditu");
		this.hitAreas = this.bgImage.getPart(0).getBoxes(0, 0);
		// One sprite per star slot, so at most three stars per level are drawn.
		this.tileSprites = new Player[3];
		for (int i = 0; i < this.tileSprites.length; ++i) {
			this.tileSprites[i] = new Player(game.GameSettings.spriteDir + "daditu", "daditu");
		}
		// Starting at 0.8 with scrolling on makes update() pan and zoom toward the newest level
		// after each entry.
		this.zoomScale = 0.8f;
		this.scrollEnabled = true;
		this.offsetY = 0;
		this.offsetX = 0;
		this.bgAlpha = 0.0f;
		this.backgroundTextures[0] = GameUtil.loadTexture("back1", "back");
		this.backgroundTextures[1] = GameUtil.loadTexture("back2", "back");
		Game.selectedStage = -1;
	}

	@Override
	public final void exit() {
		this.bgImage.dispose();
		this.backgroundTextures[0].release();
		this.backgroundTextures[1].release();
		for (int i = 0; i < this.tileSprites.length; ++i) {
			this.tileSprites[i].dispose();
		}
	}

	@Override
	public final void update() {
		// Adds 0.04 per frame, so the map is fully opaque after 25 frames.
		if (this.bgAlpha < 1.0f) {
			this.bgAlpha = (float) (this.bgAlpha + 0.04);
			if (this.bgAlpha > 1.0f) {
				this.bgAlpha = 1.0f;
			}
		}
		if (this.scrollEnabled) {
			// zoom in while moving towards the latest unlocked stage
			if (this.zoomScale < 1.0f) {
				this.zoomScale += 0.005f;
				// Overshooting 1.0 falls back to 0.99 rather than stopping; the offset clamps
				// below set exactly 1.0, which ends this approach.
				if (this.zoomScale > 1.0f) {
					this.zoomScale = 0.99f;
				}
			}
			if (this.zoomScale != 1.0f) {
				int distance = GameUtil.distance((int) this.offsetX, (int) this.offsetY, GameConfig.halfDesignWidth, GameConfig.halfDesignHeight);
				// A zero distance is raised to 1 to avoid dividing by zero.
				if (distance == 0) {
					distance = 1;
				}
				// Game.unlockedLevel must be between 1 and hitAreas.length.
				this.velocityX = (GameConfig.halfDesignWidth - this.hitAreas[Game.unlockedLevel - 1].centerX() - GameConfig.halfDesignWidth) / distance * 3.0f;
				this.velocityY = (GameConfig.halfDesignHeight - this.hitAreas[Game.unlockedLevel - 1].centerY() - GameConfig.halfDesignHeight) / distance * 3.0f;
				this.offsetX += this.velocityX;
				this.offsetY += this.velocityY;
				// Once either offset passes its limit, both are pinned to their limits with their
				// own signs, and zoomScale becomes 1.0, so the approach stops and dragging is
				// allowed.
				if (Math.abs(this.offsetX) > this.maxOffsetX) {
					this.offsetX = Math.abs(this.offsetX) / this.offsetX * this.maxOffsetX;
					this.offsetY = Math.abs(this.offsetY) / this.offsetY * this.maxOffsetY;
					this.zoomScale = 1.0f;
				}
				if (Math.abs(this.offsetY) > this.maxOffsetY) {
					this.offsetY = Math.abs(this.offsetY) / this.offsetY * this.maxOffsetY;
					this.offsetX = Math.abs(this.offsetX) / this.offsetX * this.maxOffsetX;
					this.zoomScale = 1.0f;
				}
			}
		} else {
			// glide back to the centre and zoom out
			// Moves 3 px per frame toward (0, 0) in a straight line. An offset of (30, 40) is 50
			// away and gives a velocity of (-1.8, -2.4).
			int distance = GameUtil.distance((int) this.offsetX, (int) this.offsetY, 0, 0);
			if (distance == 0) {
				distance = 1;
			}
			this.velocityX = (0.0f - this.offsetX) / distance * 3.0f;
			this.velocityY = (0.0f - this.offsetY) / distance * 3.0f;
			this.offsetX += this.velocityX;
			this.offsetY += this.velocityY;
			if (Math.abs(this.offsetX) < 3.0f) {
				this.offsetX = 0.0f;
			}
			if (Math.abs(this.offsetY) < 3.0f) {
				this.offsetY = 0.0f;
			}
			// Zoom-out uses the same step as zoom-in and stops at 0.8.
			if (this.zoomScale > 0.8f) {
				this.zoomScale -= 0.005f;
				if (this.zoomScale < 0.8f) {
					this.zoomScale = 0.8f;
				}
			}
		}
	}

	@Override
	public final void render(final FontBatch fontBatch) {
		fontBatch.setColor(1.0f, 1.0f, 1.0f, this.bgAlpha);
		final Frame part = this.bgImage.getPart(0);
		// Map part 0 is drawn at the screen centre plus the pan offset, scaled by zoomScale and
		// faded by bgAlpha.
		part.draw(fontBatch, GameConfig.halfDesignWidth + this.offsetX, GameConfig.halfDesignHeight + this.offsetY, 0, this.zoomScale, this.zoomScale);
		for (int i = 0; i < this.hitAreas.length; ++i) {
			// Box positions are scaled by zoomScale, then shifted by the offset and half design
			// size: centre x 100 at zoom 0.8 with offset 10 and a half width of 320 lands at 410.
			// The newest unlocked level gets the animated sprite, except when all 50 are unlocked,
			// in which case it is drawn like a finished level.
			if (i == Game.unlockedLevel - 1 && Game.unlockedLevel != 50) {
				this.bgImage.drawScaled(fontBatch, GameConfig.halfDesignWidth + (this.hitAreas[i].centerX() * this.zoomScale + this.offsetX), GameConfig.halfDesignHeight + (this.hitAreas[i].centerY() * this.zoomScale + this.offsetY), this.zoomScale, this.zoomScale);
				this.bgImage.update();
			} else if (i <= Game.unlockedLevel - 1) {
				// Game.levelStars[i] must not exceed 3, the number of star sprites.
				for (int j = 0; j < Game.levelStars[i]; ++j) {
					// Stars sit 30 px apart around the box centre and 45 px lower in y, with the
					// first and third raised 5 px.
					if (j == 0 || j == 2) {
						this.bounceOffset = 5;
					} else {
						this.bounceOffset = 0;
					}

					this.tileSprites[j].drawScaled(fontBatch, GameConfig.halfDesignWidth + (this.hitAreas[i].centerX() * this.zoomScale + this.offsetX - 30.0f + j * 30), this.bounceOffset + (this.hitAreas[i].centerY() * this.zoomScale + this.offsetY + 45.0f + GameConfig.halfDesignHeight - 90.0f), this.zoomScale, this.zoomScale);

				}
				final Frame part2 = this.bgImage.getPart(2);
				part2.drawFull(fontBatch, GameConfig.halfDesignWidth + (this.hitAreas[i].centerX() * this.zoomScale + this.offsetX), GameConfig.halfDesignHeight + (this.hitAreas[i].centerY() * this.zoomScale + this.offsetY), 0, false, this.zoomScale, this.zoomScale);
			}
		}

		// Star animations advance once per frame whether or not any star was drawn.
		for (int i = 0; i < this.tileSprites.length; ++i) {
			this.tileSprites[i].advance(1, 1);
		}
		fontBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		// touchState picks the normal or pressed back-button image.
		fontBatch.drawAligned(this.backgroundTextures[this.touchState], 50.0f, 780.0f, 3);
	}

	@Override
	public final void assetsLoaded() {
		// Boxes are read again once Engine's loading finishes, so they come from the sprite data
		// as it stands after the texture reload.
		this.hitAreas = this.bgImage.getPart(0).getBoxes(0, 0);
	}

	@Override
	public final void touchDown(float x, float y, int pointer) {
		// A press records its start when none is tracked; a second press before any release clears
		// it, which stops dragging.
		if (this.touchStartX == -1.0f) {
			this.touchStartX = x;
			this.touchStartY = y;
		} else {
			this.touchStartX = -1.0f;
			this.touchStartY = -1.0f;
		}
		this.selectedIndex = -1;
		// The rectangle at (0, 760) sized 80 by 40 is the back button; elsewhere, the first level
		// box containing the point becomes the selection.
		if (!GameUtil.inside(x, y, 0.0f, 760.0f, 80.0f, 40.0f)) {
			for (int i = 0; i < this.hitAreas.length; ++i) {
				if (GameUtil.inside(x / this.zoomScale, y / this.zoomScale, this.hitAreas[i].x + this.offsetX + GameConfig.halfDesignWidth, this.hitAreas[i].y + this.offsetY + GameConfig.halfDesignHeight, this.hitAreas[i].width, this.hitAreas[i].height)) {
					this.selectedIndex = i;
					break;
				}
			}
		} else {
			// back button pressed
			this.touchState = 1;
		}
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		if (this.touchStartX != -1.0f) {
			// Panning happens only at full zoom with scrolling on, and each axis is clamped
			// separately; moving from x 100 to 130 adds 30 to offsetX. The start point follows the
			// finger, so each move adds only its own delta.
			if (this.zoomScale == 1.0f && this.scrollEnabled) {
				this.offsetX += x - this.touchStartX;
				this.offsetY += y - this.touchStartY;
				if (Math.abs(this.offsetX) > this.maxOffsetX) {
					this.offsetX = Math.abs(this.offsetX) / this.offsetX * this.maxOffsetX;
				}
				if (Math.abs(this.offsetY) > this.maxOffsetY) {
					this.offsetY = Math.abs(this.offsetY) / this.offsetY * this.maxOffsetY;
				}
			}
			this.touchStartX = x;
			this.touchStartY = y;
		}
	}

	@Override
	public final void touchUp(float x, float y, int pointer) {
		this.touchStartX = -1.0f;
		this.touchStartY = -1.0f;
		if (this.touchState == 1) {
			this.owner.setGameState(this.owner.menuState);
		} else {
			for (int i = 0; i < this.hitAreas.length; ++i) {
				// A level opens only if it was the one pressed, lies below Game.unlockedLevel, and
				// the release also falls inside its box; its index is then stored in
				// Game.selectedStage before switching to the dialog state.
				if (this.selectedIndex == i && i < Game.unlockedLevel) {
					if (GameUtil.inside(x / this.zoomScale, y / this.zoomScale, this.hitAreas[i].x + this.offsetX + GameConfig.halfDesignWidth, this.hitAreas[i].y + this.offsetY + GameConfig.halfDesignHeight, this.hitAreas[i].width, this.hitAreas[i].height)) {
						Game.selectedStage = this.selectedIndex;
						this.owner.setGameState(this.owner.dialog);
						break;
					}
				}
			}
		}
		// Reset after every release so the back button returns to its normal image.
		this.touchState = 0;
	}
}
