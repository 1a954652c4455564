/*
 * A scene2d Stage that stretches a fixed virtual size over the screen through an orthographic
 * camera and draws with a FontBatch. The constructor gives the stage's camera to the batch and
 * stores itself in the static instance, so instance refers to the stage built most recently.
 */
package base.ui.screen;

import app.text.FontBatch;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * 提供对FontBatch的类型化访问的容器。
 */
public class GameStage extends Stage {

	public static GameStage instance;

	public GameStage(float width, float height, FontBatch batch) {
		super(new StretchViewport(width, height, new OrthographicCamera()), batch);
		batch.attach((OrthographicCamera) super.getCamera());
		instance = this;
	}

	/** 返回所属的FontBatch */
	public final FontBatch getBatch() {
		// The cast holds because the constructor always passes a FontBatch to Stage.
		return (FontBatch) super.getBatch();
	}

	/** 返回父类持有的相机 */
	public final OrthographicCamera getCamera() {
		return (OrthographicCamera) super.getCamera();
	}
}
