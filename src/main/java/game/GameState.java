package game;

import app.text.FontBatch;

/**
 * 游戏状态接口。
 * 实现此接口的类可以管理自己的渲染、更新、触摸处理和进入/退出生命周期。
 */
public abstract interface GameState {

    /** 每帧重绘时调用。 */
    public abstract void render(FontBatch batch);

    /** 每帧游戏逻辑更新时调用。 */
    public abstract void update();

    /** 触摸拖动事件的回调。 */
    public abstract void touchDragged(float screenX, float screenY, int pointer);

    /** 触摸按下事件的回调。 */
    public abstract void touchDown(float screenX, float screenY, int pointer);

    /** 触摸释放事件的回调。 */
    public abstract void touchUp(float screenX, float screenY, int pointer);

    /** 进入后其资源加载完成时的回调。 */
    public abstract void assetsLoaded();

    /** 当此状态变为激活状态时调用。 */
    public abstract void enter();

    /** 当此状态不再激活时调用。 */
    public abstract void exit();
}
