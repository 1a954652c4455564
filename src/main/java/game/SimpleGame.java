/*
 * A controller that is itself a state and forwards touch and render calls to whichever GameState
 * is current. setGameState records the old state, swaps in the new one, then calls exit on the old
 * state and enter on the new one, in that order. Its own enter method either runs a command posted
 * through Game's actionPending, actionType and actionArg fields, or updates the current state
 * unless an input flag blocks it. The constructor stores the instance and builds the root scene
 * and the layer list.
 */
package game;

import app.scene.Scene;
import app.text.FontBatch;

import com.nortator.core.Game;
import com.nortator.core.Engine;
import com.nortator.core.MapPanel;
import com.nortator.core.MenuScreen;
import com.nortator.core.SpellScene;
import com.nortator.game.screen.GameScreen;

import java.util.Vector;

/**
 * 多状态游戏控制器。
 * 在 GameState 实例之间切换，并转发绘制、更新和触摸事件。
 */
public class SimpleGame extends EmptyState {

    /**
     * The constructor sets this, so it refers to the game built most recently.
     */
    public static SimpleGame instance;

    public int screenWidth;
    public int screenHeight;
    public int designWidth;
    public int designHeight;

    public Scene rootView;
    public Scene overlay;
    public Vector layers;
    public MenuScreen menuState;
    public MapPanel hud;
    public SpellScene dialog;

    /** 为 true 时跳过状态更新，切换状态后清除。 */
    private boolean inputBlocked;

    /** 当前活动的状态 */
    public GameState currentState = new NullState();

    /** 上一个活动的状态 */
    public GameState previousState;

    /** 为 true 时跳过状态更新，触摸按下时清除。 */
    private boolean touchActive;

    public SimpleGame() {
        this.layers = new Vector();
        this.designWidth = GameConfig.designWidth;
        this.designHeight = GameConfig.designHeight;
        this.screenWidth = GameConfig.designWidth;
        this.screenHeight = GameConfig.designHeight;
        instance = this;
        // rootView is created before setupLayers runs, so it is already set when it is appended to
        // layers.
        this.rootView = new Scene(this);
        setupLayers();
    }

    /** 将菜单状态和根场景加入图层列表。 */
    public void setupLayers() {
        this.layers.addElement(this.menuState);
        this.layers.addElement(this.rootView);
    }

	
    @Override
    public final void touchDragged(float screenX, float screenY, int pointer) {
        super.touchDragged(screenX, screenY, pointer);
        this.currentState.touchDragged(screenX, screenY, pointer);
    }

    /**
     * 转换到新的游戏状态。
     * 退出当前状态、替换状态并进入新状态的正确生命周期调用。
     */
	public final void setGameState(GameState newState) {
		if (GameSettings.debugLog) {
			System.out.print("====SimpleGame.setGameState from" + this.currentState + " ");
		}
		// previousState is saved before the swap, so exit still reaches the old state. During that
		// exit call, currentState already holds the new state.
		this.previousState = this.currentState;
		this.currentState = newState;
		if (GameSettings.debugLog) {
			System.out.println("====to " + this.currentState);
		}

		if (GameSettings.debugLog) {
			System.out.println("====" + this.previousState + " clear");
		}
		this.previousState.exit();

		if (GameSettings.debugLog) {
			System.out.println("====" + this.currentState + " init");
		}
		this.currentState.enter();
		// Clearing inputBlocked lets the next enter call update the new state.
		this.inputBlocked = false;
	}

    /**
     * 用黑色填充屏幕后渲染当前状态。
     */
    public final void draw(FontBatch batch) {
        // The opaque black fill covers the design-size area first, so any part the state leaves
        // undrawn shows black.
        batch.setColorArgb(0xff000000);
        batch.drawShapeNoClip(0, 0, GameConfig.designWidth, GameConfig.designHeight);
        currentState.render(batch);
    }

    /** 处理 Game.actionType / Game.actionArg 指定的待处理操作，否则更新当前状态 */
    public final void enter() {
        // While a command is pending, this call never updates the current state.
        if (Game.actionPending) {
            // An actionType of -1 with the pending flag still set matches nothing and clears
            // nothing, so updates stay suspended until a real type is posted. Any type other than
            // -1, 0 or 1 behaves the same way.
            if (Game.actionType != -1) {
                switch (Game.actionType) {
                    // Type 0 with arg 0 unpauses input and switches to menuState. Any other arg is
                    // ignored, but the command is still cleared.
                    case 0:
                        switch (Game.actionArg) {
                            case 0:
                                Game.inputPaused = false;
                                setGameState(menuState);
                                break;
                            default:
                                break;
                        }
                        Game.actionPending = false;
                        Game.actionType = -1;
                        break;
                    // Type 1 handles its args as follows: 0 pauses input; 1 and 2 add coins; 3
                    // adds 30 to each GameScreen element; 4 to 6 add 5 to weatherCards slots 0 to
                    // 2. Every arg except 3 then calls onReset on the listener. An arg outside 0
                    // to 6 only clears the command.
                    case 1:
                        switch (Game.actionArg) {
                            case 0:
                                Game.inputPaused = true;
                                Engine.instance.listener.onReset();
                                break;
                            case 1:
                                Game.addCoins(2000);
                                Engine.instance.listener.onReset();
                                break;
                            case 2:
                                Game.addCoins(5000);
                                Engine.instance.listener.onReset();
                                break;
                            case 3:
                                for (int i = 0; i < GameScreen.instance.elements.length; i++) {
                                    GameScreen.instance.elements[i] += 30;
                                }
                                break;
                            case 4:
                                Game.weatherCards[0] += 5;
                                Engine.instance.listener.onReset();
                                break;
                            case 5:
                                Game.weatherCards[1] += 5;
                                Engine.instance.listener.onReset();
                                break;
                            case 6:
                                Game.weatherCards[2] += 5;
                                Engine.instance.listener.onReset();
                                break;
                        }
                        Game.actionPending = false;
                        Game.actionType = -1;
                        break;
                }
            }
        } else if (!this.touchActive && !this.inputBlocked) {
            this.currentState.update();
        }
    }

    @Override
    public final void touchDown(float screenX, float screenY, int pointer) {
        super.touchDown(screenX, screenY, pointer);
        this.currentState.touchDown(screenX, screenY, pointer);
        // Clearing touchActive on touch down lets updates resume on the next enter call.
        this.touchActive = false;
    }

	@Override
	public final void touchUp(float screenX, float screenY, int pointer) {
		super.touchUp(screenX, screenY, pointer);
		this.currentState.touchUp(screenX, screenY, pointer);
	}
}
