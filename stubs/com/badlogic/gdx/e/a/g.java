// Stands for com.badlogic.gdx.scenes.scene2d.Stage, without actors. It does not extend libGDX's
// Stage (the project's GameStage declares getBatch() returning the camera, which would clash).
// It owns a StretchViewport over an OrthographicCamera, and the batch; it takes no input itself
// (InputAdapter).
package com.badlogic.gdx.e.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class g extends InputAdapter {
	private final Viewport viewport;
	private final i batch;

	public g(float width, float height, i batch) {
		this.viewport = new StretchViewport(width, height, new OrthographicCamera());
		this.batch = batch;
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	/** draw(): the camera is updated and its matrix given to the batch; there are no actors. */
	public void draw() {
		Camera camera = viewport.getCamera();
		camera.update();
		batch.setProjectionMatrix(camera.combined);
	}

	/** The point is converted in place (y up). */
	public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
		return viewport.unproject(screenCoords);
	}

	public Viewport getViewport() {
		return viewport;
	}

	public i getBatch() {
		return batch;
	}

	public Camera getCamera() {
		return viewport.getCamera();
	}
}
