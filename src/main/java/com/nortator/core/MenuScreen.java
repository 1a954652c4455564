/*
 * Runs the title menu and, when unlockedLevel is 1, a short story before play. In the idle state
 * it draws an animated cover: falling particles, a logo that bounces and then shakes, and a
 * wobbling element. It also draws a fold-out options panel driven by pendingState, where -1 is
 * closed, 0 opening, 1 open and 2 closing. Touch handlers pick a button on touchDown or
 * touchDragged and act on touchUp. The loading state fades in three story frames and their text,
 * advances on taps, then hands over to game.overlay; enter must run before render, update or exit.
 */
package com.nortator.core;


import app.animation.Frame;

import app.animation.HitRegion;

import app.animation.Player;

import app.assets.SoundManager;

import app.text.FontBatch;

import app.text.ImageAsset;

import app.util.GameUtil;

import app.util.Vec2;

import game.EmptyState;

import game.GameConfig;

import game.GameSettings;

public final class MenuScreen extends EmptyState {
    /**
     * idleState shows the menu and loadingState the story frames; every handler checks this first.
     */
    public int menuState;
	public final int idleState;
	public final int loadingState;
	private ImageAsset[] bgFrames;
	private int index;
	private float fade;
	private boolean pulseDown;
	private boolean wobbleDir;
	private boolean animating;
	private boolean shaking;
	private boolean pressed;
	private int shakeTimer;
	private int animStep;
	/**
	 * Story step: 0 fades the frame in and 1 fades its text in; render and touchUp move between
	 * them.
	 */
	private int phase;
	private float scale;
	private float shakeX;
	private float shakeY;
	private Player bgAtlas;
	private Player buttonAtlas;
	private HitRegion[] btnRegions;
	private HitRegion[] buttonRegions;
	private float pulse;
	private float wobbleY;
	private float wobbleX;
	public com.nortator.game.hooks.Marker config;
	private float fadeStep;
	private int particleCount;
	private float[] particleX;
	private float[] particleY;
	private Vec2[] particles;
	private float[] particleSpeed;
	private final int particleBase;
	private float particleSpeedStep;
	private int[] particleDelay;
	private float[] particleLimitY;
	private float count2;
	private float count3;
	private final int gridSize;
	boolean showingHelp;
	ImageAsset helpImage;
	ImageAsset helpBg;
	boolean showingAbout;
	public static AchievementPanel achievements;
	/**
	 * Options panel state: -1 closed, 0 opening animation, 1 open, 2 closing animation.
	 */
	int pendingState;
	/**
	 * The option under the pointer while the panel is open, 1 to 4, or -1 when none is selected.
	 */
	int selectedButton;
	public static GameApp game;
	public static MenuScreen instance;
	
	public MenuScreen(GameApp game) {
		this.idleState = 0;
		this.loadingState = 1;
		this.menuState = this.idleState;
		this.pendingState = -1;
		this.selectedButton = -1;
		this.bgFrames = new ImageAsset[3];
		this.wobbleDir = false;
		this.fadeStep = 0.02F;
		this.shakeTimer = 0;
		this.shaking = false;
		this.animating = false;
		this.particleCount = 5;
		this.particleBase = 43;
		this.particleSpeedStep = 0.05F;
		this.gridSize = 8;
		// These statics point at the latest instance; constructing again replaces them and the
		// AchievementPanel.
		MenuScreen.instance = this;
		MenuScreen.game = game;
		// Engine.instance must already exist when this constructor runs.
		this.config = Engine.instance.marker;
		MenuScreen.achievements = new AchievementPanel();
	}

	static String infoText = "游戏名称：魔法风暴\n版本号：V1.0\n游戏类型：策略类\n公司名称：\n示例软件工作室\n客服电话：\n000-00000000\n免责声明：\n本游戏的版权归示例软件\n工作室所有，游戏中的\n文字、图片等内容均为游戏版\n所有者的个人态度或立场，移\n动MM对此不承担任何法律责任。";

	public static void drawAbout(FontBatch batch) {
		// Fills the whole design area with a packed colour, then draws the text over it.
		batch.setColorArgb(-1442840576);
		batch.drawShapeNoClip(0.0F, 0.0F, (float)GameConfig.designWidth, (float)GameConfig.designHeight);
		// 绘制文本
		Game.aboutFont.drawText(batch, infoText, 0.0F, GameConfig.designHeight - 10, (float)GameConfig.designWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
	}

	private void initParticles() {
		// All six arrays are parallel, indexed by particle and sized by particleCount.
		this.particleX = new float[this.particleCount];
		this.particleY = new float[this.particleCount];
		this.particleLimitY = new float[this.particleCount];
		this.particles = new Vec2[this.particleCount];
		this.particleDelay = new int[this.particleCount];
		this.particleSpeed = new float[this.particleCount];

		for(int i = 0; i < this.particleCount; ++i) {
			// Each particle gets a speed, an x between half and one and a half design widths, a
			// start delay of up to 180 frames, and a y at which it respawns.
			this.particleSpeed[i] = (float)GameUtil.randomInt(6, 10);
			this.particleX[i] = (float)GameUtil.randomInt(GameConfig.halfDesignWidth, GameConfig.halfDesignWidth * 3);
			this.particleY[i] = (float)(-GameConfig.designHeight / 6);
			// Initial particles start at y 0; respawns in render start them at -designHeight / 6
			// instead.
			this.particleY[i] = 0.0F;
			this.particles[i] = GameUtil.polarVector(this.particleSpeed[i]);
			this.particleDelay[i] = GameUtil.randomInt(0, 180);
			this.particleLimitY[i] = (float)GameUtil.randomInt(GameConfig.designHeight / 4, GameConfig.designHeight / 2);
		}
	}

	@Override
	public final void exit() {
		// Requires enter to have run, since the atlases and bgFrames are created there.
		this.bgAtlas.dispose();
		this.buttonAtlas.dispose();
		this.particleX = null;
		this.particleY = null;
		this.particleLimitY = null;
		this.particles = null;
		this.particleDelay = null;
		this.particleSpeed = null;
		this.menuState = this.idleState;

		for(int i = 0; i < this.bgFrames.length; ++i) {
			this.bgFrames[i].release();
		}

	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		if(this.menuState == this.idleState && !this.showingHelp && !this.showingAbout) {
			switch(this.pendingState) {
			case 1:
				// A later region wins when several contain the point; dragging off every region
				// keeps the last selection.
				for(int i = 1; i <= 4; ++i) {
					if(GameUtil.containsPoint(x, y, this.buttonRegions[i])) {
						this.selectedButton = i;
					}
				}
				break;
			}
		}

	}

	@Override
	public final void enter() {
		// Hit regions come from part 0's boxes, centred on the design midpoint; assetsLoaded
		// rebuilds them.
		this.bgAtlas = new Player(GameSettings.spriteDir + "fengmian", "fengmian");
		this.btnRegions = this.bgAtlas.getPart(0).getBoxes((float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
		this.buttonAtlas = new Player(GameSettings.spriteDir + "fmanniu", "fmanniu");
		this.buttonRegions = this.buttonAtlas.getPart(0).getBoxes((float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
		this.pulse = 1.0F;
		this.pulseDown = false;
		this.pressed = false;
		this.initParticles();

		this.bgFrames[0] = GameUtil.loadTexture("juqingbeijing1", "juqingbeijing");
		this.bgFrames[1] = GameUtil.loadTexture("juqingbeijing2", "juqingbeijing");
		this.bgFrames[2] = GameUtil.loadTexture("juqingbeijing3", "juqingbeijing");
		this.animating = true;
		// The logo intro starts at scale 2.0 and step 0; update runs the bounce from here.
		this.scale = 2.0F;
		this.animStep = 0;
		this.fade = 0.0F;
		this.index = 0;
		SoundManager.stopAll();
		SoundManager.playMusic(0);
	}

	@Override
	public final void touchDown(float x, float y, int pointer) {
		if(this.menuState == this.idleState && !this.showingHelp && !this.showingAbout) {
			// Region 4 is the start button; pressed turns true only when a press begins inside it,
			// and touchUp needs both that and a release inside it.
			if(GameUtil.containsPoint(x, y, this.btnRegions[4])) {
				this.pressed = true;
			}

			switch(this.pendingState) {
			case 1:
				for(int i = 1; i <= 4; ++i) {
					if(GameUtil.containsPoint(x, y, this.buttonRegions[i])) {
						this.selectedButton = i;
					}
				}
				break;
			}
		}

	}

	@Override
	public final void render(FontBatch batch) {
		if(this.menuState == this.idleState) {
			this.bgAtlas.getPart(0).draw(batch, (float)GameConfig.halfDesignWidth + this.shakeX, (float)GameConfig.halfDesignHeight + this.shakeY);

			for(int i = 0; i < this.particleCount; ++i) {
				// A delay of d gives d + 1 waiting frames, since the particle moves only once the
				// counter drops below 0.
				if(this.particleDelay[i] < 0) {
					// Speed rises by 0.05 each frame and the velocity is rebuilt from it, so a
					// particle accelerates until it respawns.
					this.particleSpeed[i] += this.particleSpeedStep;
					this.particles[i] = GameUtil.polarVector(this.particleSpeed[i]);
					this.particleX[i] += this.particles[i].x;
					this.particleY[i] += this.particles[i].y;
					// The rotation is the velocity angle plus particleBase (43).
					this.bgAtlas.getPart(7).draw(batch, this.particleX[i], this.particleY[i], (float)((double)this.particles[i].angle + (double)this.particleBase), 1.0F, 1.0F);
					// Past its random limit the particle is still drawn this frame, then re-rolled
					// as in initParticles except for its start y.
					if(this.particleY[i] > this.particleLimitY[i]) {
						this.particleSpeed[i] = (float)GameUtil.randomInt(6, 10);
						this.particleX[i] = (float)GameUtil.randomInt(GameConfig.halfDesignWidth, GameConfig.halfDesignWidth * 3);
						this.particleY[i] = (float)(-GameConfig.designHeight / 6);
						this.particles[i] = GameUtil.polarVector(this.particleSpeed[i]);
						this.particleDelay[i] = GameUtil.randomInt(0, 180);
						this.particleLimitY[i] = (float)GameUtil.randomInt(GameConfig.designHeight / 4, GameConfig.designHeight / 2);
					}
				} else {
					--this.particleDelay[i];
				}
			}

			Frame logo = this.bgAtlas.getPart(1);
			float logoX = this.btnRegions[0].getX();
			float logoY = this.btnRegions[0].getY();
			logo.draw(batch, this.shakeX + logoX, this.shakeY + logoY, 0.0F, this.scale, this.scale);
			this.bgAtlas.getPart(8).draw(batch, (float)GameConfig.halfDesignWidth + this.shakeX, (float)GameConfig.halfDesignHeight + this.shakeY);
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			this.bgAtlas.getPart(3).draw(batch, this.btnRegions[2].getX(), this.btnRegions[2].getY());
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			this.bgAtlas.getPart(4).draw(batch, this.btnRegions[3].getX() + this.wobbleX, this.btnRegions[3].getY() + this.wobbleY);
			this.bgAtlas.getPart(2).draw(batch, this.btnRegions[1].getX(), this.btnRegions[1].getY());
			// The start button shows its pressed frame while a touch that began on it is held.
			if(this.pressed) {
				this.bgAtlas.getPart(6).draw(batch, this.btnRegions[4].getX(), this.btnRegions[4].getY());
			} else {
				this.bgAtlas.getPart(5).draw(batch, this.btnRegions[4].getX(), this.btnRegions[4].getY());
			}

			switch(this.pendingState) {
			case -1:
				this.buttonAtlas.getPart(13).draw(batch, this.buttonRegions[0].x + this.buttonRegions[0].width / 2.0F, this.buttonRegions[0].y + this.buttonRegions[0].height / 2.0F);
				break;
			case 0:
				this.buttonAtlas.getPart(14).draw(batch, this.buttonRegions[0].x + this.buttonRegions[0].width / 2.0F, this.buttonRegions[0].y + this.buttonRegions[0].height / 2.0F);
				// buttonAtlas is also updated in update, so while opening, the animation advances
				// two steps per frame.
				this.buttonAtlas.update();
				this.buttonAtlas.draw(batch, (float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
				break;
			case 1:
				this.buttonAtlas.getPart(8).draw(batch, (float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
				this.buttonAtlas.getPart(14).draw(batch, this.buttonRegions[0].x + this.buttonRegions[0].width / 2.0F, this.buttonRegions[0].y + this.buttonRegions[0].height / 2.0F);
				if(!Game.soundOn) {
					this.buttonAtlas.getPart(10).draw(batch, (float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
				}

				// The highlight part is 13 - selectedButton: 1 gives 12, 2 gives 11 and 4 gives 9;
				// the sound button (3) gets none.
				if(this.selectedButton > 0 && this.selectedButton != 3) {
					this.buttonAtlas.getPart(13 - this.selectedButton).draw(batch, (float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
				}
				break;
			case 2:
				this.buttonAtlas.getPart(13).draw(batch, this.buttonRegions[0].x + this.buttonRegions[0].width / 2.0F, this.buttonRegions[0].y + this.buttonRegions[0].height / 2.0F);
				this.buttonAtlas.draw(batch, (float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
			}

			// Help and about overlays draw over the menu; while either is shown, update and
			// touchDown do nothing.
			if(this.showingHelp) {
				batch.drawAligned(this.helpBg, 0.0F, 0.0F, 0);
				batch.drawAligned(this.helpImage, 0.0F, 0.0F, 0);
            }

            if(this.showingAbout) {
                drawAbout(batch);
            }
        } else if (this.menuState == this.loadingState) {
            // Phases 0 and 2 fade the frame in by fadeStep; at 0.02 that takes about 50 frames,
            // after which phase becomes 1 and fade restarts at 0 for the text.
            if (this.phase == 0 || this.phase == 1 || this.phase == 2) {
                if (this.phase == 0 || this.phase == 2) {
                    batch.setColor(1.0F, 1.0F, 1.0F, this.fade);
                    this.fade += this.fadeStep;
                    if (this.fade >= 1.0F) {
                        this.fade = 0.0F;
                        this.phase = 1;
                    } else if (this.fade <= 0.0F) {
                        this.fade = 0.0F;
                        this.phase = 0;
                        this.fadeStep = -this.fadeStep;
                        ++this.index;
                        if (this.index >= 3) {
                            this.index = 0;
                            MenuScreen.game.setGameState(MenuScreen.game.overlay);
                        }
                    }
                }

                // In phase 1 the frame is drawn with the full colour left by the previous reset,
                // so it stays opaque under the text.
                batch.drawAligned(this.bgFrames[this.index], 0.0F, 0.0F, 0);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (this.phase == 1 || this.phase == 2) {
                Game.font.setColor(1.0F, 1.0F, 1.0F, this.fade);
                Game.font.setScale(1.0F);

                // Each story line is centred 80 pixels below the one before it, starting at y 650.
                for(int line = 0; line < Game.lineOffsets[this.index].length; ++line) {
                    Game.font.drawText(batch, Game.lineOffsets[this.index][line], 0.0F, 650 - line * 80, (float)GameConfig.designWidth, com.badlogic.gdx.graphics.g2d.d.CENTER);
                }

                this.fade += this.fadeStep;
                if (this.fade >= 1.0F) {
                    // Clamping to exactly 1 lets touchUp's equality test see that the text is
                    // fully shown.
                    this.fade = 1.0F;
                }
            }
        }
        // The achievement banner is drawn in every menu state, on top of everything else.
        achievements.draw(batch);
    }

	@Override
	public final void assetsLoaded() {
		this.btnRegions = this.bgAtlas.getPart(0).getBoxes((float)GameConfig.halfDesignWidth, (float)GameConfig.halfDesignHeight);
	}

	@Override
	public final void touchUp(float x, float y, int pointer) {
		if(this.menuState == this.idleState) {
			// Any release dismisses an open help or about overlay; the help textures are released
			// because each opening loads them again.
			if(this.showingHelp) {
				this.showingHelp = false;
				this.helpImage.release();
				this.helpBg.release();
			} else if(this.showingAbout) {
				this.showingAbout = false;
			} else {
				// If unlockedLevel is 1 the story plays first; otherwise the game goes straight to
				// its hud state.
				if(GameUtil.containsPoint(x, y, this.btnRegions[4]) && this.pressed) {
					if(Game.unlockedLevel == 1) {
						this.menuState = this.loadingState;
					} else {
						MenuScreen.game.setGameState(MenuScreen.game.hud);
					}
				}

				this.pressed = false;
				switch(this.pendingState) {
				case -1:
					if(GameUtil.containsPoint(x, y, this.buttonRegions[0])) {
						// Tapping the toggle plays action 0 once; update moves to state 1 when it
						// finishes.
						this.pendingState = 0;
						this.buttonAtlas.setActionLoops(0, 1);
					}
					break;
				case 1:
					if(GameUtil.containsPoint(x, y, this.buttonRegions[0])) {
						this.pendingState = 2;
						this.buttonAtlas.setActionLoops(1, 1);
					}

					// The selected option fires on release wherever the pointer is, since the
					// selection was fixed on touchDown or touchDragged.
					switch(this.selectedButton) {
					case 1:
						this.helpImage = GameUtil.loadTexture("底图1", "help");
						this.helpBg = GameUtil.loadTexture("helpBg", "helpBg");
						this.showingHelp = true;
						break;
					case 2:
						this.showingAbout = true;
						break;
					case 3:
						// Toggles Game.soundOn and pauses or restarts music track 0 to match.
						if(Game.soundOn) {
							Game.soundOn = false;
							SoundManager.pauseMusic();
						} else {
							Game.soundOn = true;
							SoundManager.playMusic(0);
						}
						break;
					case 4:
						Engine.instance.listener.onStop();
						break;
					default:
						break;
					}
					// Cleared after each release, so the next touch must select again.
					this.selectedButton = -1;
					break;
				}
			}
		} else if(this.menuState == this.loadingState) {
			// A tap first completes the current fade; a tap with fade already at 1 moves to the
			// next frame.
			if(this.fade != 1.0F) {
				this.fade = 1.0F;
			} else {
				this.fade = 0.0F;
				this.phase = 0;
				this.fadeStep = Math.abs(this.fadeStep);
				++this.index;
				// After the third frame, index stays at 2 and fadeStep turns negative, so the next
				// render takes the negative branch and leaves the story.
				if(this.index >= 3) {
					this.index = 2;
					this.fadeStep = -Math.abs(this.fadeStep);
				}
			}
		}

	}

	@Override
	public final void update() {
		if(this.menuState == this.idleState && !this.showingHelp && !this.showingAbout) {
			if(this.pulseDown) {
				// pulse swings between 0.4 and 1.0 in steps of 0.02, about 30 frames each way.
				this.pulse += 0.02F;
				if(this.pulse >= 1.0F) {
					this.pulse = 1.0F;
					this.pulseDown = false;
				}
			} else {
				this.pulse -= 0.02F;
				if(this.pulse <= 0.4F) {
					this.pulse = 0.4F;
					this.pulseDown = true;
				}
			}

			// wobbleY swings between -10 and 10 in steps of 0.5, 40 frames each way, and offsets
			// part 4 in render.
			if(this.wobbleDir) {
				this.wobbleY += 0.5F;
				if(this.wobbleY > 10.0F) {
					this.wobbleY = 10.0F;
					this.wobbleDir = false;
				}
			} else {
				this.wobbleY += -0.5F;
				if(this.wobbleY < -10.0F) {
					this.wobbleY = -10.0F;
					this.wobbleDir = true;
				}
			}

			if(this.animating) {
				// The intro shrinks the logo by 0.15 until scale is 0.5 or less, grows it by 0.15
				// to 1.6, shrinks it by 0.2 to 1.0, then step 3 ends the intro and starts a
				// 10-frame shake.
				switch(this.animStep) {
				case 0:
					if(this.scale > 0.5F) {
						this.scale -= 0.15F;
					} else {
						this.animStep = 1;
					}
					break;
				case 1:
					if(this.scale < 1.6F) {
						this.scale += 0.15F;
					} else {
						this.scale = 1.6F;
						this.animStep = 2;
					}
					break;
				case 2:
					if(this.scale > 1.0F) {
						this.scale += -0.2F;
					} else {
						this.scale = 1.0F;
						this.animStep = 3;
						this.shakeTimer = 10;
						this.shaking = true;
					}
				}
			}

			if(this.shaking) {
				--this.shakeTimer;
				// With shakeTimer starting at 10, the offset alternates between +10 and 0 for 11
				// frames (in Java -1 % 2 is -1, so the last step is odd), then resets to 0.
				if(this.shakeTimer % 2 == 0) {
					this.shakeX -= 10.0F;
					this.shakeY -= 10.0F;
				} else {
					this.shakeX += 10.0F;
					this.shakeY += 10.0F;
				}

				if(this.shakeTimer < 0) {
					this.shaking = false;
					this.shakeX = 0.0F;
					this.shakeY = 0.0F;
				}
			}

			switch(this.pendingState) {
			case 0:
				this.buttonAtlas.update();
				// Opening ends when the action finishes, which makes the panel's buttons
				// selectable.
				if(this.buttonAtlas.finished) {
					this.pendingState = 1;
				}
				break;
			case 2:
				this.buttonAtlas.update();
				if(this.buttonAtlas.finished) {
					this.pendingState = -1;
				}
			}
		}

	}

	public final void checkAchievements() {
		// Star tiers are checked only at unlockedLevel 15 or above; lower levels get tier 2 at 9
		// or above, tier 1 at 5 or above, and tier 0 below that.
		if(Game.unlockedLevel >= 15) {
			this.count3 = 0.0F;
			this.count2 = 0.0F;

			for(int i = 0; i < Game.levelStars.length; ++i) {
				if(Game.levelStars[i] == 2) {
					this.count2 += 1.0F;
				} else if(Game.levelStars[i] == 3) {
					this.count3 += 1.0F;
				}
			}

			// Counts must match exactly, so four 2-star levels set no tier from this group; both
			// groups can set a tier in one call, the 3-star one last.
			if(this.count2 == 5.0F) {
				Game.setTier(6);
			} else if(this.count2 == 3.0F) {
				Game.setTier(5);
			} else if(this.count2 == 1.0F) {
				Game.setTier(4);
			}

			if(this.count3 == 9.0F) {
				Game.setTier(9);
			} else if(this.count3 == 7.0F) {
				Game.setTier(8);
			} else if(this.count3 == 5.0F) {
				Game.setTier(7);
			}
		} else if(Game.unlockedLevel >= 9) {
			Game.setTier(2);
		} else if(Game.unlockedLevel >= 5) {
			Game.setTier(1);
		} else {
			Game.setTier(0);
		}

		// Whatever index Game.pendingAchievement returns goes to unlock, which skips achievements
		// already unlocked.
		achievements.unlock(Game.pendingAchievement());
		Engine.instance.listener.onReset();
	}

}
