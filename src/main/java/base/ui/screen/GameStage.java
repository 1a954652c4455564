package base.ui.screen;

import app.text.FontBatch;

import com.badlogic.gdx.e.a.g;
import com.badlogic.gdx.graphics.OrthographicCamera;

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
		batch.attach((OrthographicCamera) super.getCamera());
		instance = this;
	}

	/** 返回所属的FontBatch */
	public final FontBatch getBatch() {
		return (FontBatch) super.getBatch();
	}

	/** 返回父类持有的相机 */
	public final OrthographicCamera getCamera() {
		return (OrthographicCamera) super.getCamera();
	}
}
