// Stands for com.badlogic.gdx.scenes.scene2d.Stage, without actors. It does not extend libGDX's
// Stage (the project's GameStage declares getBatch() returning the camera, which would clash).
// It owns a StretchViewport over the camera j, and the batch: a_() = getBatch (old
// getSpriteBatch), c() = getCamera; it takes no input itself (InputAdapter).
package com.badlogic.gdx.e.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class g extends InputAdapter {
	private final Viewport viewport;
	private final i batch;
	private final Vector2 tempCoords = new Vector2();

	public g(float width, float height, i batch) {
		this.viewport = new StretchViewport(width, height, new j());
		this.batch = batch;
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	/** draw(): the camera is updated and its matrix given to the batch; there are no actors. */
	public void draw() {
		Camera camera = viewport.getCamera();
		camera.update();
		batch.setProjectionMatrix(camera.combined);
	}

	/** screenToStageCoordinates(Vector2): the point is converted in place (y up). */
	public com.badlogic.gdx.math.i screenToStageCoordinates(com.badlogic.gdx.math.i screenCoords) {
		viewport.unproject(tempCoords.set(screenCoords.g, screenCoords.h));
		screenCoords.g = tempCoords.x;
		screenCoords.h = tempCoords.y;
		return screenCoords;
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** getBatch() */
	public i a_() {
		return batch;
	}

	/** getCamera() */
	public Camera c() {
		return viewport.getCamera();
	}
}
