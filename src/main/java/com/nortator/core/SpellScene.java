/*
 * Runs a spell-tree menu that can switch to an achievement list through the mode field, where 0 is
 * the tree and 1 is the list. enter() loads every sprite and texture and exit() releases them;
 * assetsLoaded() then takes the tab and close boxes from the achievement atlas, which the list's
 * drawing and touch code index. Input is split in two: touchDown hit-tests and records what was
 * pressed, and touchUp acts on that record by closing panels, buying upgrades or switching game
 * states. While a tutorial tip is up, both handlers hold back. update() runs a looping demo in
 * which connecting lines grow phase by phase and one spell blinks, and the same fade value blinks
 * the spell named by BaseGame.activeSpell for a fixed number of calls. Spell levels, gold, unlock
 * requirements and stat tables are read from and written to static BaseGame fields.
 */
package com.nortator.core;

import app.text.FontBatch;
import app.text.ImageAsset;
import com.badlogic.gdx.graphics.g2d.d;
import com.nortator.game.screen.GameScreen;
import game.EmptyState;
import game.GameConfig;
import game.GameSettings;
import app.animation.HitRegion;
import app.animation.Player;
import app.util.GameUtil;

/**
 * Overrides the EmptyState lifecycle, input, update and render callbacks; the instance keeps its
 * panel, scroll and animation state between those calls, while shopOpen is static and so shared
 * with any other code that reads it.
 */
public final class SpellScene extends EmptyState {
	/**
	 * Set by a tap on an unlocked spell icon. While either panel flag is set, taps go to the
	 * panel's close and upgrade boxes instead of the icons. Both flags are cleared only by a
	 * release on the close box or by enter().
	 */
	private boolean spellDetailOpen = false;
	/**
	 * Set for a locked spell or for any of the four boxes at elementPositions; shares the close
	 * box with the detail panel.
	 */
	private boolean lockedDetailOpen = false;
	/**
	 * Set by a release on the shop button when BaseGame.inputPaused is true. While it is set, taps
	 * skip every spell-tree hit test and each release is passed to GameScreen.handleShopTouch.
	 */
	public static boolean shopOpen = false;
	/**
	 * Row of spellInfo for the open panel: 0–8 are the nine spells and 9–12 the entries opened
	 * from elementPositions. A tap that hits nothing keeps the previous value, and levelData is
	 * chosen again from it.
	 */
	private int selectedIndex = 0;
	/**
	 * fadingOut and fadeAlpha form one blink cycle: fadeAlpha falls to 0, fadingOut flips to true,
	 * fadeAlpha climbs back to 1 and fadingOut flips back. The demo in update() and the
	 * activeSpell blink share this cycle, stepping by 0.05 and 0.3 respectively.
	 */
	private boolean fadingOut;
	private float fadeAlpha;
	/**
	 * Counts update() calls while BaseGame.activeSpell is set; on the 91st call it goes back to 0
	 * and activeSpell is cleared.
	 */
	private int timer;
	/**
	 * Rows 0–8 are per spell: name, element cost, description, then four or five stat labels at
	 * indexes 3–7. Each label is shown beside one levelData column: 3 with [0][0], 4 with [2], 5
	 * with [3], 6 with [4] and 7 with [5]. Rows 9–12 hold only a name and a text, so the locked
	 * panel reads no further than index 1 for them.
	 */
	private static String[][] spellInfo = {
			{
					"绝对零度",
					"消耗元素：冰元素*2+ 火元素*1",
					"冰系魔法阵，在持续时间内对进入其内的怪物进行分段攻击，并有几率使怪物冰冻，魔法阵持续一段时间后消失",
					"攻击", "效果范围", "冰冻时间", "攻击间隔", "持续时间" },
			{
					"霜之哀伤",
					"消耗元素：冰元素*2+ 雷元素*1",
					"从天而降一道冰箭，落在地上后向四周扩散，对怪进行冰冻，解冻时对怪造成伤害，伤害数值从中心位置向四周递减",
					"攻击", "效果范围", "冰冻时间", "冰冻几率" },
			{
					"冰之雨",
					"消耗元素：冰元素*3",
					"从天而降数道冰箭，对范围内的怪物造成均衡伤害；附带寒气效果，携带该效果的怪下次受到火系技能伤害为原来的1.5倍",
					"攻击", "效果范围", "寒气时间", "寒气几率", "攻击次数" },
			{
					"炙焰领域",
					"消耗元素：火元素*2+ 雷元素*1",
					"火系魔法阵，在持续时间内对进入其内的怪进行分段攻击，并有几率使怪物燃烧，魔法阵持续一段时间后消失",
					"攻击", "效果范围", "燃烧时间", "攻击间隔", "持续时间" },
			{
					"火墙",
					"消耗元素：火元素*2+ 冰元素*1",
					"点击技能之后，在场景里滑动手指，火焰会随着手指的滑动出现，火墙会对进入其中的怪物进行持续攻击，并有几率让其燃烧。",
					"攻击", "效果范围", "持续时间", "燃烧几率", "燃烧时间" },
			{
					"山崩地裂",
					"消耗元素：火元素*3",
					"地面崩裂，喷射出大量火焰，对范围内怪物造成大量伤害，并有几率为怪附加炙热状态，携带该效果的怪下次受到雷系伤害为原来的1.5倍",
					"攻击", "效果范围", "炙热时间", "炙热几率", "攻击次数" },
			{
					"雷域",
					"消耗元素：雷元素*2+ 冰元素*1",
					"雷系魔法阵，在持续时间内对进入其内的怪物进行持续攻击，并有几率使怪物麻痹，魔法阵持续一段时间后消失",
					"攻击", "效果范围", "麻痹时间", "麻痹几率", "持续时间" },
			{
					"雷罚",
					"消耗元素：雷元素*2+ 火元素*1",
					"从天而降一道雷霆，对怪物造成大量伤害，伤害从中心向四周递减，并有几率赋予怪物麻痹效果",
					"攻击", "效果范围", "麻痹时间", "麻痹几率" },
			{ "神罚", "消耗元素：雷元素*3", "范围区域内降下数道雷霆，对其内的怪物造成数次伤害，并有几率给予怪物麻痹效果，携带该效果的怪下次受到冰系技能伤害为原来的1.5倍",
					"攻击", "效果范围", "痉挛时间", "痉挛几率", "攻击次数" },
			{ "基础元素冰", "游离在天地之间冷傲的冰之元素，被魔法师掌控之后可化成冰之元素塔，单独3个或是和其他元素相组合，可以组成不同形态的技能" },
			{ "基础元素火", "游离在天地之间暴烈的火之元素，被魔法师掌控之后可化成火之元素塔，单独3个或是和其他元素相组合，可以组成不同形态的技能" },
			{ "基础元素雷", "游离在天地之间神秘的雷之元素，被魔法师掌控之后可化成雷之元素塔，单独3个或是和其他元素相组合，可以组成不同形态的技能" },
			{ "魔法风暴", "冷却时间60s, 引爆游离在天地间的元素，使之发生大爆炸，攻击全屏内的怪物" } };
	/**
	 * Vertical offset added to every achievement row. touchDragged keeps it between
	 * scrollMin[currentElement] and 80, and a tab change resets it to 0.
	 */
	private float scrollY;
	/**
	 * Boxes taken from part 0 of the achievement atlas in assetsLoaded(): indexes 0–2 are the
	 * three tabs and 3 is the close button. The field is null until then.
	 */
	private HitRegion[] hitAreas;
	/**
	 * Split into two equal halves: the first holds each achievement's icon, the second the
	 * matching image from the achievementBW group, shown while the achievement is locked. Twenty
	 * slots give 10 rows; the two 40-slot arrays below give 20 rows each.
	 */
	private ImageAsset[] achievementIcons = new ImageAsset[20];
	private ImageAsset[] achievementIconsBW = new ImageAsset[40];
	private ImageAsset[] achievementIconsC = new ImageAsset[40];
	/**
	 * backImage and shopImage are loaded on the first frame drawn with shopOpen set, not in
	 * enter().
	 */
	private ImageAsset backImage;
	private ImageAsset shopImage;
	/**
	 * Loaded in this order into skillImages, so a name's position is the index render uses. 0 is
	 * the background and 1–3, 13–15 and 18–20 are the nine spell icons. 29–31 are the connecting
	 * lines, 32–41 the title images and 42–43 the two top buttons. 7 and 8 are the two panels,
	 * 11/12 and 24/25 the pressed and normal close and upgrade buttons. Reordering this list
	 * shifts all of them.
	 */
	private String[] imageNames = { "IPAD底图2去掉框", "冰1", "冰2", "冰3", "冰", "冰元素", "大招框",
			"底图", "底图小框体", "发光1", "法阵", "关闭按钮2", "关闭按钮", "火1", "火2", "火3", "火", "火元素",
			"雷1", "雷2", "雷3", "雷", "雷元素", "连接线连接星星", "升级1", "升级2", "移动的光效", "元素动画框",
			"元素矿体", "冰线", "火线", "雷线", "chenghao1", "chenghao2", "chenghao3", "chenghao4",
			"chenghao5", "chenghao6", "chenghao7", "chenghao8", "chenghao9", "chenghao10",
			"商城", "成就", "钱框" };
	/**
	 * Same length as imageNames, so every name gets a slot.
	 */
	private ImageAsset[] skillImages = new ImageAsset[imageNames.length];
	/**
	 * Index 0 is drawn normally and index 1 while pressed. leftButtonState and rightButtonState
	 * pick between the two; touchDown sets them to 1 and touchUp sets them back to 0.
	 */
	private ImageAsset[] leftButtonImages = new ImageAsset[2];
	private ImageAsset[] rightButtonImages = new ImageAsset[2];
	private int leftButtonState = 0;
	private int rightButtonState = 0;
	private ImageAsset starImage;
	/**
	 * Three animations from the same sprite set, one per action 0–2. render draws them at three
	 * fixed points and update() advances them on every call.
	 */
	private Player[] elementSprites = new Player[3];
	/**
	 * Atlas for the achievement mode: part 0 is the frame and the source of hitAreas, 1 the row
	 * background and 2 an overlay drawn after the list. Parts 3–8 are the tab images and 9–10 the
	 * close button.
	 */
	private Player uiAtlas;
	/**
	 * -1 while enter() is loading, 0 for the spell tree and 1 for the achievement list; render,
	 * touchDown and touchUp each branch on it.
	 */
	private int mode;
	/**
	 * A touchStartX of -1 means no drag is being tracked. touchDown sets both fields to the touch
	 * point, and touchDragged moves them to each new point so the scroll uses only the change
	 * since the last event.
	 */
	private float touchStartX;
	private float touchStartY;
	private final float cardWidth = 200.0F;
	private final float cardHeight = 135.0F;
	private final float cardSpacing = 100.0F;
	private final float cardPadding = 80.0F;
	/**
	 * Lowest scrollY for each tab. Rows sit at 135 + row × 100 + scrollY and the list's clip
	 * starts at 155 with height 615. At -460 the last of 10 rows lands at 575, and at -1410 the
	 * last of 20 rows lands at 625.
	 */
	private final float[] scrollMin = { -460.0F, -1410.0F, -1410.0F };
	/**
	 * Vertical shift of each tab image: -3 for the selected tab and 5 for the others. touchDown
	 * rewrites all three together when a tab is chosen.
	 */
	private float[] labelOffsets = { -3.0F, 5.0F, 5.0F };
	/**
	 * Selected achievement tab, 0–2. It picks the icon array, the text table and the scroll limit.
	 */
	private int currentElement = 0;
	/**
	 * Pointer animation drawn during the first tutorial.
	 */
	private Player handImage;
	private ImageAsset focusImage;
	private ImageAsset tipImage;
	/**
	 * Spell that blinks with fadeAlpha during the demo. update() sets it from animPhase, and it
	 * stays -1 until the first phase completes.
	 */
	private int selectedSkill = -1;
	/**
	 * Gold needed for the selected spell's next level, read from levelData[next level][1][0]. It
	 * is recomputed only while the level is below 3, so at the top level it keeps its last value.
	 */
	private int upgradeCost;
	/**
	 * Growth of three connecting lines per demo phase, one row per animPhase. render passes each
	 * entry to drawScaled, and update() raises the current phase's row by progressStep up to its
	 * levelMultipliers limit.
	 */
	private float[][] upgradeProgress = new float[10][3];
	/**
	 * Values 0 and 1 show the two tips of whichever tutorial is active, and 2 means done for this
	 * visit; only enter() resets it.
	 */
	private int tutorialStep = 0;

	/**
	 * Offsets from the screen centre of four 70-by-70 tap boxes, each centred on its offset (hence
	 * the -35). They open the locked panel with spellInfo rows 9–12.
	 */
	static private final float[][] elementPositions = { { -132.0F, -25.0F },
			{ 138.0F, -25.0F }, { 0.0F, 165.0F }, { 0.0F, 65.0F } };

	// Darkens the whole screen except the area of the given region centred at (x, 180)
	private static void drawFramed(FontBatch batch,
			ImageAsset region, float x) {
		// The region and all four rectangles below are drawn with this half-transparent black. The
		// first two calls fill the columns on either side of the region's span of k() around x.
		// The last two fill the region's own column on both sides of its span of l() around y =
		// 180. The colour goes back to opaque white at the end so later draws are not tinted.
		batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
		batch.drawScaled(
				region, x,
				180.0F, 3, 1.0F, 1.0F, 0.0F);
		batch.drawShapeNoClip(0.0F, 0.0F, x
				- region.region.k() / 2, GameConfig.designHeight);
		batch.drawShapeNoClip(
				region.region.k() / 2 + x,
				0.0F,
				GameConfig.designWidth - x + region.region.k() / 2,
				GameConfig.designHeight);
		batch.drawShapeNoClip(
				x - region.region.k() / 2,
				0.0F,
				region.region.k(),
				180.0F
						- region.region.l() / 2);
		batch.drawShapeNoClip(
				x - region.region.k() / 2,
				region.region.l() / 2 + 180.0F,
				region.region.k(),
				GameConfig.designHeight
						- region.region.l() - 180.0F + region.region.l()
						/ 2);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * Stat table of the selected spell, which touchDown takes from BaseGame by selectedIndex. It
	 * is indexed by spell level first, and column 1 holds the price. It stays empty until a spell
	 * is chosen.
	 */
	float[][][] levelData = new float[0][][];

	/**
	 * Only stores the game; every asset waits for enter().
	 */
	public SpellScene(GameApp game) {
		this.game = game;
	}

	/**
	 * Current demo phase, 0–9; phase n grows row n of upgradeProgress.
	 */
	private int animPhase = 0;
	public GameApp game;
	/**
	 * Length each demo line grows to, by phase and line. Phases 2 and 8 reach 1.2 on some lines,
	 * so at a 0.01 step those lines take about 120 updates instead of about 100.
	 */
	private static final float[][] levelMultipliers = {
			{ 1.0F, 1.0F, 1.0F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.2F, 1.2F, 1.2F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.0F, 1.0F, 1.0F },
			{ 1.2F, 1.2F, 1.0F },
			{ 1.0F, 1.0F, 1.0F } };
	private float progressStep = 0.01F;
	/**
	 * Alpha of the glowing circle, swinging between 0.3 and 1 by 0.02 per update, about 35 updates
	 * each way; pulseUp gives the direction.
	 */
	private float pulseAlpha = 0.3F;
	private boolean pulseUp = false;
	/**
	 * Pressed state of the close button that both panels share. touchDown sets it on the close
	 * box, touchUp needs it in order to close, and render shows image 11 instead of 12 while it is
	 * set.
	 */
	private boolean upgradeHover = false;
	/**
	 * Pressed state of the upgrade button; it makes render show image 25 instead of 24 and is
	 * cleared on every release.
	 */
	private boolean infoHover = false;

	/**
	 * Draws the achievement mode in order: frame, three tabs, the clipped rows of the current tab,
	 * then the overlay and the close button.
	 */
	public void render2(FontBatch batch) {
		uiAtlas.getPart(0).draw(batch);
		// Parts 6–8 are the highlighted tab images and 3–5 the plain ones, so each tab shows
		// exactly one of its two images.
		if (currentElement == 2) {
			uiAtlas.getPart(8).draw(batch,
					hitAreas[2].getX(),
					hitAreas[2].getY() + labelOffsets[2]);
		} else {
			uiAtlas.getPart(5).draw(batch,
					hitAreas[2].getX(),
					hitAreas[2].getY() + labelOffsets[2]);
		}
		if (currentElement == 1) {
			uiAtlas.getPart(7).draw(batch,
					hitAreas[1].getX(),
					hitAreas[1].getY() + labelOffsets[1]);
		} else {
			uiAtlas.getPart(4).draw(batch,
					hitAreas[1].getX(),
					hitAreas[1].getY() + labelOffsets[1]);
		}
		if (currentElement == 0) {
			uiAtlas.getPart(6).draw(batch,
					hitAreas[0].getX(),
					hitAreas[0].getY() + labelOffsets[0]);
		} else {
			uiAtlas.getPart(3).draw(batch,
					hitAreas[0].getX(),
					hitAreas[0].getY() + labelOffsets[0]);
		}
		// Rows outside the clip are cut off. restoreClip must run before part 2 and the close
		// button are drawn, or those would be clipped too.
		batch.setClip(0, 155, GameConfig.designWidth, 615);
		if (currentElement == 0) {
			// A row's background, icon and texts share one y, 135 + idx × 100 + scrollY; with
			// scrollY at 0, the row at idx 2 sits at 335.
			for (int idx = 0; idx < achievementIcons.length / 2; idx++) {
				uiAtlas.getPart(1).draw(batch,
						GameConfig.halfDesignWidth + 50,
						135.0F + idx * 100.0F + scrollY);
				// Unlocked rows show the icon from the first half of the array; locked rows show
				// the copy at idx + 10 (idx + 20 in the 40-slot arrays).
				if (BaseGame.achieveUnlockedA[idx]) {
					batch.drawAligned(
							achievementIcons[idx], 120.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				} else {
					batch.drawAligned(
							achievementIcons[idx + 10],
							120.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				}
				BaseGame.font.setColor(1.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(1.0F);
				// The text y is designHeight minus the row's y, with the title shifted 30 one way
				// and the description 5 the other, so the two lines sit 35 units apart.
				BaseGame.font.drawText(
						batch, BaseGame.achievementTexts[idx][0], 160.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY - 30.0F),
						300.0F,
						d.LEFT);
				BaseGame.font.setColor(0.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(0.8F);
				BaseGame.font.drawText(
						batch, BaseGame.achievementTexts[idx][1], 160.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY + 5.0F),
						320.0F,
						d.LEFT);
			}
		} else if (currentElement == 1) {
			// Tab 1 draws its icons at x 100 and its text at 140, 20 units left of tab 0. It also
			// uses a smaller 0.7 description scale with a 400-wide box.
			for (int idx = 0; idx < achievementIconsBW.length / 2; idx++) {
				uiAtlas.getPart(1).draw(batch,
						GameConfig.halfDesignWidth + 50,
						135.0F + idx * 100.0F + scrollY);
				if (BaseGame.achieveUnlockedB[idx]) {
					batch.drawAligned(
							achievementIconsBW[idx],
							100.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				} else {
					batch.drawAligned(
							achievementIconsBW[idx + 20],
							100.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				}
				BaseGame.font.setColor(1.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(1.0F);
				BaseGame.font.drawText(
						batch, BaseGame.achievementTextsB[idx][0], 140.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY - 30.0F),
						300.0F,
						d.LEFT);
				BaseGame.font.setColor(0.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(0.7F);
				BaseGame.font.drawText(
						batch, BaseGame.achievementTextsB[idx][1], 140.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY + 5.0F),
						400.0F,
						d.LEFT);
			}
		} else {
			// Tab 2 shares tab 0's icon x of 120 but places its text at 180, with a 400-wide
			// description box.
			for (int idx = 0; idx < achievementIconsC.length / 2; idx++) {
				uiAtlas.getPart(1).draw(batch,
						GameConfig.halfDesignWidth + 50,
						135.0F + idx * 100.0F + scrollY);
				if (BaseGame.achieveUnlockedC[idx]) {
					batch.drawAligned(
							achievementIconsC[idx],
							120.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				} else {
					batch.drawAligned(
							achievementIconsC[idx + 20],
							120.0F,
							135.0F + idx * 100.0F
									+ scrollY,
							3);
				}
				BaseGame.font.setColor(1.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(1.0F);
				BaseGame.font.drawText(
						batch, BaseGame.achievementTextsC[idx][0], 180.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY - 30.0F),
						300.0F,
						d.LEFT);
				BaseGame.font.setColor(0.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.font.setFontScale(0.8F);
				BaseGame.font.drawText(
						batch, BaseGame.achievementTextsC[idx][1], 180.0F,
						GameConfig.designHeight
								- (135.0F + idx
										* 100.0F + scrollY + 5.0F),
						400.0F,
						d.LEFT);
			}
		}
		batch.restoreClip();
		uiAtlas.getPart(2).draw(batch);
		// infoOpen is held while the close box is pressed; part 10 is drawn then, and part 9
		// otherwise.
		if (infoOpen) {
			uiAtlas.getPart(10).draw(batch,
					hitAreas[3].getX() + 20.0F,
					hitAreas[3].getY() + 10.0F);
		} else {
			uiAtlas.getPart(9).draw(batch,
					hitAreas[3].getX() + 20.0F,
					hitAreas[3].getY() + 10.0F);
		}
	}

	@Override
	public final void enter() {
		// mode stays -1 while loading, and render and the touch handlers act only on 0 and 1, so
		// they ignore this screen until the final assignment below.
		mode = -1;
		elementSprites[0] = new Player(
				GameSettings.spriteDir + "yuansuqiu", "yuansuqiu");
		elementSprites[0].setActionLoops(0, -1);
		elementSprites[1] = new Player(
				GameSettings.spriteDir + "yuansuqiu", "yuansuqiu");
		elementSprites[1].setActionLoops(1, -1);
		elementSprites[2] = new Player(
				GameSettings.spriteDir + "yuansuqiu", "yuansuqiu");
		elementSprites[2].setActionLoops(2, -1);
		uiAtlas = new Player(
				GameSettings.spriteDir + "UI-chengjiu", "UI-chengjiu",
				(byte) 0);
		// Textures are looked up by each achievement's title text, once in the achievement group
		// and once in achievementBW, filling both halves of the array.
		for (int idx = 0; idx < this.achievementIcons.length / 2; idx++) {
			this.achievementIcons[idx] = GameUtil.loadTexture(
					BaseGame.achievementTexts[idx][0], "achievement");
			this.achievementIcons[idx + 10] = GameUtil.loadTexture(
					BaseGame.achievementTexts[idx][0], "achievementBW");
		}
		for (int idx = 0; idx < achievementIconsBW.length / 2; idx++) {
			achievementIconsBW[idx] = GameUtil.loadTexture(
					BaseGame.achievementTextsB[idx][0], "achievement");
			achievementIconsBW[idx + 20] = GameUtil.loadTexture(
					BaseGame.achievementTextsB[idx][0], "achievementBW");
		}
		for (int idx = 0; idx < achievementIconsC.length / 2; idx++) {
			achievementIconsC[idx] = GameUtil.loadTexture(
					BaseGame.achievementTextsC[idx][0], "achievement");
			achievementIconsC[idx + 20] = GameUtil.loadTexture(
					BaseGame.achievementTextsC[idx][0], "achievementBW");
		}
		moneyImage = GameUtil.loadTexture("Money", "Money");
		for (int idx = 0; idx < this.skillImages.length; idx++) {
			skillImages[idx] = GameUtil.loadTexture(
					imageNames[idx], "skillCover");
		}
		// Restarts the demo with every line empty.
		for (int idx = 0; idx < upgradeProgress.length; idx++) {
			for (int sub = 0; sub < upgradeProgress[0].length; sub++) {
				upgradeProgress[idx][sub] = 0.0F;
			}
		}
		starImage = GameUtil.loadTexture("jineng18", "star");
		// Both panels start closed and the blink starts at full alpha.
		spellDetailOpen = false;
		lockedDetailOpen = false;
		fadeAlpha = 1.0F;
		rightButtonImages[0] = GameUtil.loadTexture("jineng16", "BS");
		rightButtonImages[1] = GameUtil.loadTexture("jineng17", "BS");
		leftButtonImages[0] = GameUtil.loadTexture("jineng14", "BS");
		leftButtonImages[1] = GameUtil.loadTexture("jineng15", "BS");
		rightButtonState = 0;
		leftButtonState = 0;
		handImage = new Player(GameSettings.spriteDir
				+ "shou", "shou");
		focusImage = GameUtil.loadTexture("focus", "focus");
		tipImage = GameUtil.loadTexture("tip", "tip");
		selectedSkill = -1;
		upgradeHover = false;
		infoHover = false;
		animPhase = 0;
		pulseUp = false;
		fadingOut = false;
		timer = 0;
		mode = 0;
		tutorialStep = 0;
	}

	@Override
	public final void exit() {
		// Disposes or releases each sprite and texture enter() created. selectedStage is set back
		// to -1, so the next visit starts with no chosen stage.
		elementSprites[0].dispose();
		elementSprites[1].dispose();
		elementSprites[2].dispose();
		uiAtlas.dispose();
		for (int idx = 0; idx < achievementIcons.length / 2; idx++) {
			achievementIcons[idx].release();
			achievementIcons[idx + 10].release();
		}
		for (int idx = 0; idx < achievementIconsBW.length / 2; idx++) {
			achievementIconsBW[idx].release();
			achievementIconsBW[idx + 20].release();
		}
		for (int idx = 0; idx < achievementIconsC.length / 2; idx++) {
			achievementIconsC[idx].release();
			achievementIconsC[idx + 20].release();
		}
		moneyImage.release();
		for (int idx = 0; idx < skillImages.length; idx++) {
			skillImages[idx].release();
		}
		starImage.release();
		rightButtonImages[0].release();
		rightButtonImages[1].release();
		leftButtonImages[0].release();
		leftButtonImages[1].release();
		handImage.dispose();
		focusImage.release();
		tipImage.release();
		BaseGame.selectedStage = -1;
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		// touchStartX is -1 when no press is being tracked, so a drag after a cancelled press does
		// nothing.
		if (touchStartX != -1.0F) {
			// Only the achievement list scrolls
			if (mode == 1) {
				// The list follows the finger one to one: a 30-unit drag moves it 30, then it is
				// clamped. On tab 0, for example, a scrollY of -500 becomes -460.
				scrollY += y - touchStartY;
				if (scrollY > 80.0F) {
					scrollY = 80.0F;
				} else if (scrollY < scrollMin[currentElement]) {
					scrollY = scrollMin[currentElement];
				}
			}
			// Stored after every move so the next event adds only its own change.
			touchStartX = x;
			touchStartY = y;
		}
	}

	@Override
	public final void touchDown(float x, float y, int pointer) {
		// A second press while one is already tracked clears tracking instead of starting over, so
		// with two fingers down the list does not drag until a release.
		if (touchStartX == -1.0F) {
			touchStartX = x;
			touchStartY = y;
		} else {
			touchStartX = -1.0F;
			touchStartY = -1.0F;
		}
		// While a tutorial tip is shown, taps only advance the tutorial
		if (!BaseGame.tutorialShown) {
			// The first tap moves to the second tip. The second tap marks the tutorial as seen,
			// calls onReset on Engine.instance.listener and ends it. At step 2, taps fall through
			// to normal handling.
			if (tutorialStep == 0) {
				tutorialStep = 1;
				return;
			}
			if (tutorialStep == 1) {
				tutorialStep = 2;
				BaseGame.tutorialShown = true;
				Engine.instance.listener.onReset();
				return;
			}
		} else if (!BaseGame.tutorialDone && BaseGame.unlockedLevel == 3) {
			if (tutorialStep == 0) {
				tutorialStep = 1;
				return;
			}
			if (tutorialStep == 1) {
				tutorialStep = 2;
				BaseGame.tutorialDone = true;
				Engine.instance.listener.onReset();
				return;
			}
		}
		// With the shop open, taps are ignored here and touchUp handles them.
		if (mode == 0) {
			if (!shopOpen) {
				if (!spellDetailOpen && !lockedDetailOpen) {
					// Spell icon boxes are 70 by 70, with their corner at the same offset the icon
					// is drawn at with anchor 4; the first matching box wins. A spell counts as
					// unlocked once unlockedLevel reaches its levelRequirements value. Then the detail
					// panel opens, otherwise the locked panel opens.
					if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[2][0],
							GameConfig.halfDesignHeight + buttonPositions[2][1], 70.0F, 70.0F)) {
						selectedIndex = 2;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[0][0],
							GameConfig.halfDesignHeight + buttonPositions[0][1], 70.0F, 70.0F)) {
						selectedIndex = 0;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[1][0],
							GameConfig.halfDesignHeight + buttonPositions[1][1], 70.0F, 70.0F)) {
						selectedIndex = 1;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[5][0],
							GameConfig.halfDesignHeight + buttonPositions[5][1], 70.0F, 70.0F)) {
						selectedIndex = 5;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[3][0],
							GameConfig.halfDesignHeight + buttonPositions[3][1], 70.0F, 70.0F)) {
						selectedIndex = 3;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[4][0],
							GameConfig.halfDesignHeight + buttonPositions[4][1], 70.0F, 70.0F)) {
						selectedIndex = 4;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[8][0],
							GameConfig.halfDesignHeight + buttonPositions[8][1], 70.0F, 70.0F)) {
						selectedIndex = 8;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[6][0],
							GameConfig.halfDesignHeight + buttonPositions[6][1], 70.0F, 70.0F)) {
						selectedIndex = 6;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + buttonPositions[7][0],
							GameConfig.halfDesignHeight + buttonPositions[7][1], 70.0F, 70.0F)) {
						selectedIndex = 7;
						if (BaseGame.levelRequirements[selectedIndex] <= BaseGame.unlockedLevel) {
							spellDetailOpen = true;
						} else {
							lockedDetailOpen = true;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + 60 - 30,
							GameConfig.halfDesignHeight - 220 - 30, 60.0F, 60.0F)) {
						// The achievement button box spans halfDesignWidth + 30 to + 90 and
						// halfDesignHeight - 250 to - 190, centred where render draws image 43. A
						// press switches to the list at once, without waiting for the release.
						mode = 1;
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + elementPositions[0][0] - 35.0F,
							GameConfig.halfDesignHeight + elementPositions[0][1] - 35.0F, 70.0F, 70.0F)) {
						// The four elementPositions boxes open the locked panel whatever
						// unlockedLevel is; spellInfo rows 9–12 hold just a name and a text.
						selectedIndex = 9;
						lockedDetailOpen = true;
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + elementPositions[1][0] - 35.0F,
							GameConfig.halfDesignHeight + elementPositions[1][1] - 35.0F, 70.0F, 70.0F)) {
						selectedIndex = 10;
						lockedDetailOpen = true;
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + elementPositions[2][0] - 35.0F,
							GameConfig.halfDesignHeight + elementPositions[2][1] - 35.0F, 70.0F, 70.0F)) {
						selectedIndex = 11;
						lockedDetailOpen = true;
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + elementPositions[3][0] - 35.0F,
							GameConfig.halfDesignHeight + elementPositions[3][1] - 35.0F, 70.0F, 70.0F)) {
						selectedIndex = 12;
						lockedDetailOpen = true;
					} else if (GameUtil.inside(x, y,
							GameConfig.designWidth - 140, 730.0F, 140.0F, 80.0F)) {
						// The two bottom buttons are 140-by-80 boxes starting at y 730, centred on
						// their images drawn at y 770. Only the pressed image is set here; the
						// action waits for touchUp.
						rightButtonState = 1;
					} else if (GameUtil.inside(x, y, 0.0F, 730.0F, 140.0F, 80.0F)) {
						leftButtonState = 1;
					}
					// Runs after every hit test in this branch, even when nothing was hit, so
					// levelData follows selectedIndex. For 9–12 it keeps the previous table.
					if (selectedIndex == 0) {
						levelData = BaseGame.magicStats;
					} else if (selectedIndex == 1) {
						levelData = BaseGame.skillStats;
					} else if (selectedIndex == 2) {
						levelData = BaseGame.swarmStats;
					} else if (selectedIndex == 3) {
						levelData = BaseGame.formationStats;
					} else if (selectedIndex == 4) {
						levelData = BaseGame.tileStats;
					} else if (selectedIndex == 5) {
						levelData = BaseGame.multiArrowStats;
					} else if (selectedIndex == 6) {
						levelData = BaseGame.pulseStats;
					} else if (selectedIndex == 7) {
						levelData = BaseGame.thunderStats;
					} else if (selectedIndex == 8) {
						levelData = BaseGame.thunderRingStats;
					}
				} else if (GameUtil.inside(x, y,
						GameConfig.halfDesignWidth + 180 - 35,
						GameConfig.halfDesignHeight - 240, 90.0F, 90.0F)) {
					// While a panel is open, only two boxes are tested: the close box (90 by 90
					// from halfDesignWidth + 145, halfDesignHeight - 240) and the upgrade box.
					upgradeHover = true;
				} else if (GameUtil.inside(x, y,
						GameConfig.halfDesignWidth + 100 - 50,
						GameConfig.halfDesignHeight - 35, 90.0F, 70.0F)) {
					infoHover = true;
				}
				// Price of the next level: at spell level 1 it is levelData[2][1][0] cast to int.
				// Skipped for rows 9–12 and once the level is 3.
				if (selectedIndex < 9 && BaseGame.spellLevels[selectedIndex] < 3) {
					upgradeCost = (int) levelData[BaseGame.spellLevels[selectedIndex] + 1][1][0];
				}
				// The locked panel's close box, as in the else-if chain above.
				if (lockedDetailOpen && GameUtil.inside(x, y,
						GameConfig.halfDesignWidth + 180 - 35,
						GameConfig.halfDesignHeight - 240, 90.0F, 90.0F)) {
					upgradeHover = true;
				}
			}
		} else if (mode == 1) {
			// Tabs 0–2 switch the list and reset scrolling to the top. Each press rewrites all
			// three label offsets, so only the chosen tab is shifted by -3.
			if (GameUtil.containsPoint(x, y, hitAreas[0])) {
				currentElement = 0;
				labelOffsets[0] = -3.0F;
				labelOffsets[1] = 5.0F;
				labelOffsets[2] = 5.0F;
				scrollY = 0.0F;
			} else if (GameUtil.containsPoint(x, y, hitAreas[1])) {
				currentElement = 1;
				labelOffsets[0] = 5.0F;
				labelOffsets[1] = -3.0F;
				labelOffsets[2] = 5.0F;
				scrollY = 0.0F;
			} else if (GameUtil.containsPoint(x, y, hitAreas[2])) {
				currentElement = 2;
				labelOffsets[0] = 5.0F;
				labelOffsets[1] = 5.0F;
				labelOffsets[2] = -3.0F;
				scrollY = 0.0F;
			} else if (GameUtil.containsPoint(x, y, hitAreas[3])) {
				// Only marks the close box as pressed; leaving the list happens in touchUp.
				infoOpen = true;
			}
		}
	}

	@Override
	public final void assetsLoaded() {
		// Boxes are placed relative to the screen centre. This needs uiAtlas from enter(), and
		// render2 and the list-mode touch code index these boxes.
		hitAreas = uiAtlas.getPart(0)
				.getBoxes(GameConfig.halfDesignWidth,
						GameConfig.halfDesignHeight);
	}

	@Override
	public final void update() {
		// With no spell named by BaseGame.activeSpell the demo runs: the current phase's three
		// lines grow by progressStep each call, are clamped to their limits, and done counts how
		// many reached them.
		if (BaseGame.activeSpell == -1) {
			int done = 0;
			for (int sub = 0; sub < 3; sub++) {
				upgradeProgress[animPhase][sub] += progressStep;
				if (upgradeProgress[animPhase][sub] >= levelMultipliers[animPhase][sub]) {
					done++;
					upgradeProgress[animPhase][sub] = levelMultipliers[animPhase][sub];
				}
			}
			// Phase 0 moves on at once. Later phases blink selectedSkill out and back in at 0.05
			// per call (20 calls each way), then clear their lines and advance. Phase 0 is never
			// cleared here, so after the first loop its lines stay full and it passes straight
			// through.
			if (done >= 3) {
				if (animPhase == 0) {
					animPhase++;
				} else if (!fadingOut) {
					fadeAlpha -= 0.05F;
					if (fadeAlpha <= 0.0F) {
						fadeAlpha = 0.0F;
						fadingOut = true;
					}
				} else {
					fadeAlpha += 0.05F;
					if (fadeAlpha >= 1.0F) {
						fadeAlpha = 1.0F;
						fadingOut = false;
						for (int sub = 0; sub < 3; sub++) {
							upgradeProgress[animPhase][sub] = 0.0F;
						}
						animPhase++;
					}
				}
				// Maps the phase to the spell that blinks: 1→2, 2→0, 3→5, 4→4, 5→1, 6→6, 7→7, 8→3,
				// 9→8. It runs on each call once a phase is complete, so selectedSkill already
				// names the new phase's spell while that phase's lines grow.
				if (animPhase == 1) {
					selectedSkill = 2;
				} else if (animPhase == 2) {
					selectedSkill = 0;
				} else if (animPhase == 3) {
					selectedSkill = 5;
				} else if (animPhase == 4) {
					selectedSkill = 4;
				} else if (animPhase == 5) {
					selectedSkill = 1;
				} else if (animPhase == 6) {
					selectedSkill = 6;
				} else if (animPhase == 7) {
					selectedSkill = 7;
				} else if (animPhase == 8) {
					selectedSkill = 3;
				} else if (animPhase == 9) {
					selectedSkill = 8;
				}
				// After phase 9 the demo loops back to 0; selectedSkill keeps 8 until phase 1 sets
				// 2.
				if (animPhase > 9) {
					animPhase = 0;
				}
			}
		} else {
			// With activeSpell set, the demo pauses and that spell blinks fast. From full alpha,
			// steps of 0.3 reach 0 in 4 calls and 1 again in 4 more.
			if (!fadingOut) {
				fadeAlpha -= 0.3F;
				if (fadeAlpha <= 0.0F) {
					fadeAlpha = 0.0F;
					fadingOut = true;
				}
			} else {
				fadeAlpha += 0.3F;
				if (fadeAlpha >= 1.0F) {
					fadeAlpha = 1.0F;
					fadingOut = false;
				}
			}
			// After 91 calls the blink stops, alpha is restored and activeSpell is cleared, so the
			// demo resumes where it paused.
			timer++;
			if (timer > 90) {
				timer = 0;
				fadeAlpha = 1.0F;
				fadingOut = false;
				BaseGame.activeSpell = -1;
			}
		}
		// Bounces pulseAlpha between its limits on every call, whichever branch ran above.
		if (pulseUp) {
			pulseAlpha += 0.02F;
			if (pulseAlpha >= 1.0F) {
				pulseAlpha = 1.0F;
				pulseUp = false;
			}
		} else {
			pulseAlpha -= 0.02F;
			if (pulseAlpha <= 0.3F) {
				pulseAlpha = 0.3F;
				pulseUp = true;
			}
		}
		// Advances the three element animations on every call, whatever the mode.
		for (int idx = 0; idx < elementSprites.length; idx++) {
			elementSprites[idx].update();
		}
	}

	private boolean infoOpen;

	@Override
	public final void render(
			FontBatch batch) {
		// Spell-tree mode; while mode is -1 during loading, nothing is drawn.
		if (mode == 0) {
			batch.drawAligned(skillImages[0],
					GameConfig.halfDesignWidth + 1,
					GameConfig.halfDesignHeight + 1, 3);
			// Title image chosen by BaseGame.pendingAchievement(): an offset of 0 picks index 32,
			// the first of the ten title images at 32–41.
			batch.drawAligned(skillImages[BaseGame.pendingAchievement() + 32],
					GameConfig.halfDesignWidth + 100,
					GameConfig.halfDesignHeight - 330, 3);
			BaseGame.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			BaseGame.font.setFontScale(1.0F);
			BaseGame.font.drawText(batch,
					"" + BaseGame.getGold(), 270.0F, 700.0F, 200.0F,
					d.CENTER);
			batch.drawAligned(skillImages[42],
					GameConfig.halfDesignWidth + 160,
					GameConfig.halfDesignHeight - 220, 3);
			batch.drawAligned(skillImages[43],
					GameConfig.halfDesignWidth + 60,
					GameConfig.halfDesignHeight - 220, 3);
			// Only the circle uses pulseAlpha; the colour goes back to opaque white right after.
			batch.setColor(1.0F, 1.0F, 1.0F, pulseAlpha);
			batch.drawAligned(skillImages[10],
					GameConfig.halfDesignWidth,
					GameConfig.halfDesignHeight + 75, 3);
			batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			// Connecting lines for each demo phase, two or three per phase from images 29–31. Each
			// gets its upgradeProgress entry in the argument drawFramed fills with 1.0, so the
			// lines start empty and fill as update() raises the values. The last argument differs
			// from line to line.
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 20,
					GameConfig.halfDesignHeight + 35, 4, 1.0F,
					upgradeProgress[0][0], -116.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 15,
					GameConfig.halfDesignHeight + 40, 4, 1.0F,
					upgradeProgress[0][1], 115.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth - 2,
					GameConfig.halfDesignHeight + 70, 4, 1.0F,
					upgradeProgress[0][2], 0.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 154,
					GameConfig.halfDesignHeight - 20, 4, 1.0F,
					upgradeProgress[1][0], -136.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 134,
					GameConfig.halfDesignHeight - 20, 4, 1.0F,
					upgradeProgress[1][1], -136.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 114,
					GameConfig.halfDesignHeight - 20, 4, 1.0F,
					upgradeProgress[1][2], -136.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 115,
					GameConfig.halfDesignHeight - 48, 4, 1.0F,
					upgradeProgress[2][0], 126.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 115,
					GameConfig.halfDesignHeight - 33, 4, 1.0F,
					upgradeProgress[2][1], 126.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 105,
					GameConfig.halfDesignHeight - 53, 4, 1.0F,
					upgradeProgress[2][2], -126.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 130,
					GameConfig.halfDesignHeight - 33, 4, 1.0F,
					upgradeProgress[3][0], 135.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 158,
					GameConfig.halfDesignHeight - 40, 4, 1.0F,
					upgradeProgress[3][1], 135.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 155,
					GameConfig.halfDesignHeight - 15, 4, 1.0F,
					upgradeProgress[3][2], 135.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 100,
					GameConfig.halfDesignHeight - 20, 4, 1.0F,
					upgradeProgress[4][0], 90.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 118,
					GameConfig.halfDesignHeight - 16, 4, 1.0F,
					upgradeProgress[4][1], -90.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 118,
					GameConfig.halfDesignHeight - 30, 4, 1.0F,
					upgradeProgress[4][2], -90.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 128,
					GameConfig.halfDesignHeight - 10, 4, 1.0F,
					upgradeProgress[5][0], 40.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 148,
					GameConfig.halfDesignHeight - 10, 4, 1.0F,
					upgradeProgress[5][1], 40.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth + 22,
					GameConfig.halfDesignHeight + 180, 4, 1.0F,
					upgradeProgress[5][2], -140.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 138,
					GameConfig.halfDesignHeight - 20, 4, 1.0F,
					upgradeProgress[6][0], -35.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth + 8,
					GameConfig.halfDesignHeight + 148, 4, 1.0F,
					upgradeProgress[6][1], 140.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth + 30,
					GameConfig.halfDesignHeight + 143, 4, 1.0F,
					upgradeProgress[6][2], 140.0F);
			batch.drawScaled(skillImages[29],
					GameConfig.halfDesignWidth - 138,
					GameConfig.halfDesignHeight + 18, 4, 1.0F,
					upgradeProgress[7][0], 0.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth - 23,
					GameConfig.halfDesignHeight + 155, 4, 1.0F,
					upgradeProgress[7][1], -100.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth - 23,
					GameConfig.halfDesignHeight + 170, 4, 1.0F,
					upgradeProgress[7][2], -100.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 140,
					GameConfig.halfDesignHeight + 10, 4, 1.0F,
					upgradeProgress[8][0], 0.0F);
			batch.drawScaled(skillImages[30],
					GameConfig.halfDesignWidth + 130,
					GameConfig.halfDesignHeight + 10, 4, 1.0F,
					upgradeProgress[8][1], 0.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth + 30,
					GameConfig.halfDesignHeight + 164, 4, 1.0F,
					upgradeProgress[8][2], 100.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth + 12,
					GameConfig.halfDesignHeight + 182, 4, 1.0F,
					upgradeProgress[9][0], 0.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth - 2,
					GameConfig.halfDesignHeight + 182, 4, 1.0F,
					upgradeProgress[9][1], 0.0F);
			batch.drawScaled(skillImages[31],
					GameConfig.halfDesignWidth - 17,
					GameConfig.halfDesignHeight + 182, 4, 1.0F,
					upgradeProgress[9][2], 0.0F);
			// Fixed decorations at set offsets come next, then the three element sprites, each
			// with image 27 drawn over it at the same point.
			batch.drawAligned(skillImages[4],
					GameConfig.halfDesignWidth - 215,
					GameConfig.halfDesignHeight - 110, 3);
			batch.drawAligned(skillImages[4],
					GameConfig.halfDesignWidth - 5,
					GameConfig.halfDesignHeight - 110, 3);
			batch.drawAligned(skillImages[16],
					GameConfig.halfDesignWidth + 200,
					GameConfig.halfDesignHeight - 110, 3);
			batch.drawAligned(skillImages[28],
					GameConfig.halfDesignWidth - 135,
					GameConfig.halfDesignHeight - 20, 3);
			batch.drawAligned(skillImages[16],
					GameConfig.halfDesignWidth - 5,
					GameConfig.halfDesignHeight - 20, 3);
			batch.drawAligned(skillImages[28],
					GameConfig.halfDesignWidth + 135,
					GameConfig.halfDesignHeight - 20, 3);
			batch.drawAligned(skillImages[9],
					GameConfig.halfDesignWidth,
					GameConfig.halfDesignHeight + 60, 3);
			batch.drawAligned(skillImages[4],
					GameConfig.halfDesignWidth - 80,
					GameConfig.halfDesignHeight + 75, 3);
			batch.drawAligned(skillImages[21],
					GameConfig.halfDesignWidth + 80,
					GameConfig.halfDesignHeight + 75, 3);
			batch.drawAligned(skillImages[21],
					GameConfig.halfDesignWidth - 130,
					GameConfig.halfDesignHeight + 155, 3);
			batch.drawAligned(skillImages[28],
					GameConfig.halfDesignWidth,
					GameConfig.halfDesignHeight + 160, 3);
			batch.drawAligned(skillImages[16],
					GameConfig.halfDesignWidth + 130,
					GameConfig.halfDesignHeight + 155, 3);
			batch.drawAligned(skillImages[21],
					GameConfig.halfDesignWidth - 10,
					GameConfig.halfDesignHeight + 260, 3);
			elementSprites[0].draw(batch,
					GameConfig.halfDesignWidth - 135,
					GameConfig.halfDesignHeight - 22);
			batch.drawAligned(skillImages[27],
					GameConfig.halfDesignWidth - 135,
					GameConfig.halfDesignHeight - 22, 3);
			elementSprites[1].draw(batch,
					GameConfig.halfDesignWidth + 135,
					GameConfig.halfDesignHeight - 22);
			batch.drawAligned(skillImages[27],
					GameConfig.halfDesignWidth + 135,
					GameConfig.halfDesignHeight - 22, 3);
			elementSprites[2].draw(batch,
					GameConfig.halfDesignWidth,
					GameConfig.halfDesignHeight + 158);
			batch.drawAligned(skillImages[27],
					GameConfig.halfDesignWidth,
					GameConfig.halfDesignHeight + 158, 3);
			// Colour for each spell. Locked spells are grey and blink with fadeAlpha when the demo
			// selects them. Unlocked spells blink when active or selected; otherwise they keep the
			// opaque white set at the end of the previous pass.
			for (int idx = 0; idx < 9; idx++) {
				if (BaseGame.unlockedLevel < BaseGame.levelRequirements[idx]) {
					if (selectedSkill == idx) {
						batch.setColor(0.5F, 0.5F, 0.5F,
								fadeAlpha);
					} else {
						batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
					}
				} else if (BaseGame.activeSpell == idx) {
					batch.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
				} else if (selectedSkill == idx) {
					batch.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
				}
				// The icon index is idx + 1 for spells 0–2, idx + 10 for 3–5 and idx + 12 for 6–8;
				// spell 4, for example, uses image 14.
				if (idx < 3) {
					batch.drawAligned(
							skillImages[idx + 1],
							GameConfig.halfDesignWidth
									+ buttonPositions[idx][0],
							GameConfig.halfDesignHeight
									+ buttonPositions[idx][1],
							4);
				} else if (idx < 6) {
					batch.drawAligned(
							skillImages[idx + 10],
							GameConfig.halfDesignWidth
									+ buttonPositions[idx][0],
							GameConfig.halfDesignHeight
									+ buttonPositions[idx][1],
							4);
				} else if (idx < 9) {
					batch.drawAligned(
							skillImages[idx + 12],
							GameConfig.halfDesignWidth
									+ buttonPositions[idx][0],
							GameConfig.halfDesignHeight
									+ buttonPositions[idx][1],
							4);
				}
				// One star per level. The first is 40 units right of the icon anchor and each next
				// one is 15 further left, so level 3 gives offsets 40, 25 and 10.
				for (int sub = 0; sub < BaseGame.spellLevels[idx]; sub++) {
					batch.drawAligned(
							starImage,
							GameConfig.halfDesignWidth
									+ buttonPositions[idx][0] + 40.0F
									- sub * 15,
							GameConfig.halfDesignHeight
									+ buttonPositions[idx][1] + 55.0F,
							3);
				}
				// Reset so the next spell is not drawn with this one's tint.
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			// The pressed image is shown from touchDown until touchUp clears the state.
			batch.drawAligned(
					rightButtonImages[rightButtonState],
					GameConfig.designWidth - 70, 770.0F, 3);
			batch.drawAligned(
					leftButtonImages[leftButtonState], 70.0F,
					770.0F, 3);
			// The tutorial tips mirror the steps in touchDown. The first tutorial frames x 300 and
			// then x 400 with the hand drawn 20 units left of each; the second shows text only.
			if (!BaseGame.tutorialShown) {
				if (tutorialStep == 0) {
					drawFramed(batch, focusImage,
							300.0F);
					batch.drawCentered(
							tipImage,
							GameConfig.halfDesignWidth,
							300 - tipImage.region.l());
					batch.drawAligned(
							tipImage,
							GameConfig.halfDesignWidth, 300.0F,
							3);
					BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
							1.0F);
					BaseGame.font.setFontScale(0.9F);
					BaseGame.font.drawText(
							batch, GameScreen.tipTexts[9], 80.0F,
							540.0F, 320.0F,
							d.CENTER);
					handImage.advance(0, 1);
					handImage.draw(batch, 280.0F, 185.0F);
				} else if (tutorialStep == 1) {
					drawFramed(batch, focusImage,
							400.0F);
					batch.drawCentered(
							tipImage,
							GameConfig.halfDesignWidth,
							300 - tipImage.region.l());
					batch.drawAligned(
							tipImage,
							GameConfig.halfDesignWidth, 300.0F,
							3);
					BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
							1.0F);
					BaseGame.font.setFontScale(0.9F);
					BaseGame.font.drawText(
							batch, GameScreen.tipTexts[10],
							80.0F, 540.0F, 320.0F,
							d.CENTER);
					handImage.advance(0, 1);
					handImage.draw(batch, 380.0F, 185.0F);
				}
			} else if (!BaseGame.tutorialDone && BaseGame.unlockedLevel == 3) {
				if (tutorialStep == 0) {
					batch.drawCentered(
							tipImage,
							GameConfig.halfDesignWidth,
							350 - tipImage.region.l());
					batch.drawAligned(
							tipImage,
							GameConfig.halfDesignWidth, 350.0F,
							3);
					BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
							1.0F);
					BaseGame.font.setFontScale(0.9F);
					BaseGame.font.drawText(
							batch, GameScreen.tipTexts[15],
							70.0F, 520.0F, 320.0F,
							d.CENTER);
				} else if (tutorialStep == 1) {
					batch.drawCentered(
							tipImage,
							GameConfig.halfDesignWidth,
							350 - tipImage.region.l());
					batch.drawAligned(
							tipImage,
							GameConfig.halfDesignWidth, 350.0F,
							3);
					BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
							1.0F);
					BaseGame.font.setFontScale(0.9F);
					BaseGame.font.drawText(
							batch, GameScreen.tipTexts[16],
							70.0F, 520.0F, 320.0F,
							d.CENTER);
				}
			}
			// Detail panel for an unlocked spell, drawn over a half-transparent black cover of the
			// whole screen.
			if (spellDetailOpen) {
				batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
				batch.drawShapeNoClip(0.0F, 0.0F,
						GameConfig.designWidth,
						GameConfig.designHeight);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.drawAligned(skillImages[7],
						GameConfig.halfDesignWidth,
						GameConfig.halfDesignHeight, 3);
				// Close button: image 11 while pressed, 12 otherwise.
				if (upgradeHover) {
					batch.drawAligned(
							skillImages[11],
							GameConfig.halfDesignWidth + 200,
							GameConfig.halfDesignHeight - 220, 3);
				} else {
					batch.drawAligned(
							skillImages[12],
							GameConfig.halfDesignWidth + 200,
							GameConfig.halfDesignHeight - 220, 3);
				}
				BaseGame.boldFont.setColor(1.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.boldFont.setFontScale(1.2F);
				BaseGame.boldFont.drawText(
						batch, spellInfo[selectedIndex][0],
						130.0F, 558.0F, 200.0F,
						d.CENTER);
				BaseGame.boldFont.setColor(0.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.boldFont.setFontScale(0.9F);
				BaseGame.boldFont.drawText(
						batch, spellInfo[selectedIndex][1], 60.0F,
						525.0F, 400.0F,
						d.LEFT);
				BaseGame.boldFont.drawText(
						batch, spellInfo[selectedIndex][2], 60.0F,
						500.0F, 400.0F,
						d.LEFT);
				// At level 3 only the current values are shown, under the fixed label. Below that
				// level, the current and next values are shown in two columns.
				if (BaseGame.spellLevels[selectedIndex] == 3) {
					BaseGame.boldFont.setColor(1.0F, 0.0F, 0.0F, 1.0F);
					BaseGame.boldFont.setFontScale(1.0F);
					BaseGame.boldFont.drawText(batch, "最高等级", 150.0F,
							400.0F, 200.0F,
							d.CENTER);
					BaseGame.boldFont.setColor(1.0F, 1.0F,
							1.0F, 1.0F);
					// Labels run from index 3 to the end of the row, and each index reads its own
					// levelData column.
					for (int idx = 3; idx < spellInfo[selectedIndex].length; idx++) {
						if (idx == 3) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][idx],
									-20.0F, 330.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ (int) levelData[BaseGame.spellLevels[selectedIndex]][0][0],
									180.0F, 330.0F, 250.0F,
									d.CENTER);
						} else if (idx == 4) {
							BaseGame.boldFont.drawText(
									batch, spellInfo[selectedIndex][4],
									0.0F, 300.0F, 250.0F,
									d.RIGHT);
							// Spell 4 shows a single number for this stat; the other spells show
							// two numbers joined by '*', so a column {3, 4} prints "3*4".
							if (selectedIndex == 4) {
								BaseGame.boldFont.drawText(
										batch,
										""
												+ (int) levelData[BaseGame.spellLevels[selectedIndex]][2][0],
										180.0F, 300.0F, 250.0F,
										d.CENTER);
							} else {
								BaseGame.boldFont.drawText(
										batch,
										(int) levelData[BaseGame.spellLevels[selectedIndex]][2][0]
												+ "*"
												+ (int) levelData[BaseGame.spellLevels[selectedIndex]][2][1],
										180.0F, 300.0F, 250.0F,
										d.CENTER);
							}
						} else if (idx == 5) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][5],
									-20.0F, 270.0F, 250.0F,
									d.RIGHT);
							// Columns 3–5 are printed as floats without an int cast, so 2.0 shows
							// as "2.0".
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][3][0],
									180.0F, 270.0F, 250.0F,
									d.CENTER);
						} else if (idx == 6) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][6],
									-20.0F, 240.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][4][0],
									180.0F, 240.0F, 250.0F,
									d.CENTER);
						} else if (idx == 7) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][7],
									-20.0F, 210.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][5][0],
									180.0F, 210.0F, 250.0F,
									d.CENTER);
						}
					}
				} else {
					// Upgrade button, image 25 while pressed.
					if (infoHover) {
						batch.drawAligned(
								skillImages[25],
								GameConfig.halfDesignWidth + 100,
								GameConfig.halfDesignHeight + 10, 3);
					} else {
						batch.drawAligned(
								skillImages[24],
								GameConfig.halfDesignWidth + 100,
								GameConfig.halfDesignHeight + 10, 3);
					}
					BaseGame.boldFont.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					BaseGame.boldFont.drawText(batch, "当前等级", 100.0F,
							345.0F, 250.0F,
							d.CENTER);
					BaseGame.boldFont.drawText(batch, "下一等级", 210.0F,
							345.0F, 250.0F,
							d.CENTER);
					for (int idx = 3; idx < spellInfo[selectedIndex].length; idx++) {
						if (idx == 3) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][idx],
									-60.0F, 320.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ (int) levelData[BaseGame.spellLevels[selectedIndex]][0][0],
									110.0F, 320.0F, 250.0F,
									d.CENTER);
							// Next-level values read row spellLevels + 1; this branch runs only
							// below level 3.
							BaseGame.boldFont.drawText(
									batch,
									""
											+ (int) levelData[BaseGame.spellLevels[selectedIndex] + 1][0][0],
									220.0F, 320.0F, 250.0F,
									d.CENTER);
						} else if (idx == 4) {
							BaseGame.boldFont.drawText(
									batch, spellInfo[selectedIndex][4],
									-60.0F, 290.0F, 250.0F,
									d.RIGHT);
							if (selectedIndex == 4) {
								BaseGame.boldFont.drawText(
										batch,
										""
												+ (int) levelData[BaseGame.spellLevels[selectedIndex]][2][0],
										110.0F, 290.0F, 250.0F,
										d.CENTER);
								BaseGame.boldFont.drawText(
										batch,
										""
												+ (int) levelData[BaseGame.spellLevels[selectedIndex] + 1][2][0],
										220.0F, 290.0F, 250.0F,
										d.CENTER);
							} else {
								BaseGame.boldFont.drawText(
										batch,
										(int) levelData[BaseGame.spellLevels[selectedIndex]][2][0]
												+ "*"
												+ (int) levelData[BaseGame.spellLevels[selectedIndex]][2][1],
										110.0F, 290.0F, 250.0F,
										d.CENTER);
								BaseGame.boldFont.drawText(
										batch,
										(int) levelData[BaseGame.spellLevels[selectedIndex] + 1][2][0]
												+ "*"
												+ (int) levelData[BaseGame.spellLevels[selectedIndex] + 1][2][1],
										220.0F, 290.0F, 250.0F,
										d.CENTER);
							}
						} else if (idx == 5) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][5],
									-60.0F, 260.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][3][0],
									110.0F, 260.0F, 250.0F,
									d.CENTER);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex] + 1][3][0],
									220.0F, 260.0F, 250.0F,
									d.CENTER);
						} else if (idx == 6) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][6],
									-60.0F, 230.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][4][0],
									110.0F, 230.0F, 250.0F,
									d.CENTER);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex] + 1][4][0],
									220.0F, 230.0F, 250.0F,
									d.CENTER);
						} else if (idx == 7) {
							BaseGame.boldFont.drawText(
									batch,
									spellInfo[selectedIndex][7],
									-60.0F, 200.0F, 250.0F,
									d.RIGHT);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex]][5][0],
									110.0F, 200.0F, 250.0F,
									d.CENTER);
							BaseGame.boldFont.drawText(
									batch,
									""
											+ levelData[BaseGame.spellLevels[selectedIndex] + 1][5][0],
									220.0F, 200.0F, 250.0F,
									d.CENTER);
						}
					}
					BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
							1.0F);
					BaseGame.font.setFontScale(1.0F);
					// Shows the price that touchDown and touchUp stored, rather than reading
					// levelData here.
					BaseGame.font.drawText(
							batch, "" + upgradeCost, 205.0F, 405.0F,
							100.0F,
							d.LEFT);
				}
			}
			// Locked panel, drawn over the same half-transparent cover and closed by the same
			// close box.
			if (lockedDetailOpen) {
				batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
				batch.drawShapeNoClip(0.0F, 0.0F,
						GameConfig.designWidth,
						GameConfig.designHeight);
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				batch.drawAligned(skillImages[8],
						GameConfig.halfDesignWidth,
						GameConfig.halfDesignHeight - 50, 3);
				if (upgradeHover) {
					batch.drawAligned(
							skillImages[11],
							GameConfig.halfDesignWidth + 200,
							GameConfig.halfDesignHeight - 220, 3);
				} else {
					batch.drawAligned(
							skillImages[12],
							GameConfig.halfDesignWidth + 200,
							GameConfig.halfDesignHeight - 220, 3);
				}
				BaseGame.boldFont.setColor(0.0F, 0.0F, 0.0F, 1.0F);
				BaseGame.boldFont.setFontScale(1.2F);
				BaseGame.boldFont.drawText(
						batch, spellInfo[selectedIndex][0],
						135.0F, 550.0F, 200.0F,
						d.CENTER);
				// Rows 9–12 have no description, so their text at index 1 gets the larger area.
				// Spells show their cost text at 380 and their description at 500, plus the level
				// needed from BaseGame.levelRequirements.
				if (selectedIndex >= 9) {
					BaseGame.boldFont.setFontScale(1.0F);
					BaseGame.boldFont.drawText(
							batch, spellInfo[selectedIndex][1],
							90.0F, 480.0F, 300.0F,
							d.LEFT);
				} else {
					BaseGame.boldFont.setFontScale(1.0F);
					BaseGame.boldFont.drawText(
							batch, spellInfo[selectedIndex][1],
							60.0F, 380.0F, 300.0F,
							d.LEFT);
				}
				if (selectedIndex < 9) {
					BaseGame.boldFont.drawText(
							batch, spellInfo[selectedIndex][2],
							50.0F, 500.0F, 400.0F,
							d.LEFT);
					BaseGame.boldFont.setColor(1.0F, 0.0F, 0.0F, 1.0F);
					BaseGame.boldFont.setFontScale(1.0F);
					BaseGame.boldFont.drawText(batch, "尚未开启",
							265.0F, 565.0F, 200.0F,
							d.CENTER);
					BaseGame.boldFont.setColor(1.0F, 0.0F, 0.0F, 1.0F);
					BaseGame.boldFont.setFontScale(1.0F);
					BaseGame.boldFont.drawText(
							batch,
							BaseGame.levelRequirements[selectedIndex]
									+ "关卡开启",
							265.0F, 535.0F, 200.0F,
							d.CENTER);
				}
			}
			// The shop images load on the first frame with shopOpen set and are reused after that.
			if (shopOpen) {
				if (shopImage == null) {
					shopImage = GameUtil.loadTexture("shop",
							"shop");
				}
				if (backImage == null) {
					backImage = GameUtil.loadTexture("back1",
							"back");
				}
				batch.drawAligned(shopImage,
						GameConfig.halfDesignWidth,
						GameConfig.halfDesignHeight, 3);
				batch.drawAligned(backImage,
						GameConfig.designWidth - 50,
						GameConfig.designHeight - 40, 3);
				BaseGame.font.setColor(1.0F, 1.0F, 1.0F,
						1.0F);
				BaseGame.font.setFontScale(1.0F);
				// Gold is centred in a 200-wide box starting 100 left of the middle of the screen.
				BaseGame.font.drawMultiLine(
						batch, "" + BaseGame.getGold(),
						GameConfig.designWidth
								/ 2 - 100,
						GameConfig.designHeight - 50, 200.0F,
						d.CENTER);
			}
		} else if (mode == 1) {
			render2(batch);
		}
	}

	@Override
	public final void touchUp(float x, float y, int pointer) {
		// Any release ends drag tracking.
		touchStartX = -1.0F;
		touchStartY = -1.0F;
		// Releases are ignored while a tutorial tip is up. For the first tutorial that lasts until
		// tutorialStep reaches 2. For the second it applies only while tutorialDone is false and
		// unlockedLevel is 3.
		if (!BaseGame.tutorialShown ? tutorialStep >= 2
				: BaseGame.tutorialDone || BaseGame.unlockedLevel != 3
						|| tutorialStep >= 2) {
			if (mode == 0) {
				if (shopOpen) {
					// While the shop is open, every release goes to GameScreen.handleShopTouch.
					GameScreen.handleShopTouch(
							x, y, false);
				} else {
					// The shop button box lies 60 units right of the achievement button's box.
					// With BaseGame.inputPaused the shop opens; otherwise the listener's
					// onDamage(0) is called.
					if (GameUtil.inside(
							x, y,
							GameConfig.halfDesignWidth + 60 + 60,
							GameConfig.halfDesignHeight - 220 - 30, 60.0F,
							60.0F)) {
						if (BaseGame.inputPaused) {
							shopOpen = true;
						} else {
							Engine.instance.listener.onDamage(0);
						}
					}
					// The bottom buttons act on any release after a press inside them, wherever
					// the finger lifts. The left one switches to game.hud; the right one sets
					// BaseGame.currentLevel and switches to game.overlay.
					if (!spellDetailOpen && !lockedDetailOpen) {
						if (leftButtonState == 1) {
							game.setGameState(game.hud);
						} else if (rightButtonState == 1) {
							// With a chosen stage the level becomes selectedStage + 1, so 4 gives
							// 5; otherwise it is the next level. currentLevel is set before
							// switching, and selectedStage is cleared after.
							if (BaseGame.selectedStage == -1) {
								BaseGame.currentLevel++;
							} else {
								BaseGame.currentLevel = BaseGame.selectedStage + 1;
							}
							game.setGameState(game.overlay);
							BaseGame.selectedStage = -1;
						}
					} else if (GameUtil.inside(x, y,
							GameConfig.halfDesignWidth + 180 - 35,
							GameConfig.halfDesignHeight - 240, 90.0F, 90.0F)) {
						// Closes only if the press also began on the close box, since that press
						// is what set upgradeHover.
						if (upgradeHover) {
							spellDetailOpen = false;
							lockedDetailOpen = false;
						}
					} else if (spellDetailOpen
							&& GameUtil.inside(x, y,
									GameConfig.halfDesignWidth + 100 - 50,
									GameConfig.halfDesignHeight - 35, 100.0F, 70.0F)
							&& BaseGame.getGold() >= upgradeCost
							&& BaseGame.spellLevels[selectedIndex] < 3) {
						// A level is bought only on a release over the upgrade box with the detail
						// panel open, enough gold and a level below 3. Gold drops by upgradeCost,
						// the level rises, and MenuScreen.instance.checkAchievements() runs.
						BaseGame.addCoins(-upgradeCost);
						BaseGame.spellLevels[selectedIndex]++;
						MenuScreen.instance.checkAchievements();
						// The price is refreshed for the new level. At level 3 it is left as it
						// is, and the panel switches to its top-level view.
						if (selectedIndex < 9
								&& BaseGame.spellLevels[selectedIndex] < 3) {
							upgradeCost = (int) levelData[BaseGame.spellLevels[selectedIndex] + 1][1][0];
						}
					}
					// Pressed states are cleared on every release, whether or not anything was
					// hit.
					infoHover = false;
					upgradeHover = false;
					rightButtonState = 0;
					leftButtonState = 0;
				}
			} else if (mode == 1) {
				// Leaving the list needs the release over the close box; infoOpen is cleared
				// either way.
				if (GameUtil.containsPoint(x, y,
						hitAreas[3])) {
					mode = 0;
				}
				infoOpen = false;
			}
		}
	}

	/**
	 * Offsets from the screen centre of the nine spell icons, indexed by spell. render anchors
	 * icons and stars to them and touchDown builds the 70-by-70 tap boxes from the same values, so
	 * moving an icon moves its box too.
	 */
	private static final float[][] buttonPositions = {
			{ -20.0F, -133.0F },
			{ -94.0F, 53.0F },
			{ -230.0F, -133.0F },
			{ 115.0F, 133.0F },
			{ -21.0F, -43.0F },
			{ 185.0F, -133.0F },
			{ 65.0F, 53.0F },
			{ -146.0F, 133.0F },
			{ -24.0F, 239.0F } };
	/**
	 * Loaded in enter() and released in exit().
	 */
	private ImageAsset moneyImage;
}
