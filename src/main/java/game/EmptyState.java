/*
 * Implements every GameState callback as an empty, overridable body, so a subclass such as
 * SimpleGame overrides only the callbacks it needs and can still call super on them.
 */
package game;

import app.text.FontBatch;

/**
 * 空的GameState实现，所有回调方法默认均为空操作。
 * 子类可以只覆盖需要的方法。
 */
public class EmptyState implements GameState {
    @Override
    public void render(FontBatch batch) {
    }

    @Override
    public void update() {
    }

    @Override
    public void touchDragged(float screenX, float screenY, int pointer) {

    }

    @Override
    public void touchDown(float screenX, float screenY, int pointer) {

    }

    @Override
    public void touchUp(float screenX, float screenY, int pointer) {

    }

    @Override
    public void assetsLoaded() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }
}
