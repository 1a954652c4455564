/*
 * Implements every GameState callback as a final no-op. Because the class is final, no callback
 * can be overridden, and calling any method on it at any time has no effect.
 */
package game;

import app.text.FontBatch;

/**
 * 空的GameState实现，所有回调方法均为无操作。
 * SimpleGame初始状态使用此类。
 */
public final class NullState implements GameState {

    @Override
    public final void update() {
    }

    @Override
    public final void render(FontBatch fontBatch) {
    }

    @Override
    public final void touchDown(float x, float y, int pointer) {
    }

    @Override
    public final void touchDragged(float x, float y, int pointer) {
    }

    @Override
    public final void touchUp(float x, float y, int pointer) {
    }

    @Override
    public final void assetsLoaded() {
    }

    @Override
    public final void enter() {
    }

    @Override
    public final void exit() {
    }
}
