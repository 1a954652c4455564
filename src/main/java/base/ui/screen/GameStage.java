package base.ui.screen;

import app.text.FontBatch;

import com.badlogic.gdx.e.a.g;
import com.badlogic.gdx.graphics.j;

/**
 * 提供对FontBatch的类型化访问的容器。
 */
public class GameStage extends g {

	public static GameStage instance;

	/**
	 * Each construction overwrites instance, so only the most recently built stage stays reachable
	 * through it.
	 */
	public GameStage(float width, float height, FontBatch batch) {
		super(width, height, batch);
		batch.attach((j) super.c());
		instance = this;
	}

	/** 返回所属的FontBatch */
	public final FontBatch getGame() {
		return (FontBatch) super.a_();
	}

	/** 返回父类持有的j对象 */
	public final j getBatch() {
		return (j) super.c();
	}
}
