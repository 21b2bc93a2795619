/*
 * Animates a view turning about the vertical axis through a pivot point while moving it along the
 * camera's depth axis. initialize creates the Camera that applyTransformation uses on every frame,
 * so it has to run first.
 */
package app.weather;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float maxDepth;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY,
			float maxDepth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		// the depth is fixed, the parameter is ignored
		this.maxDepth = 180;
		this.reverse = reverse;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation: from 0 to 90 degrees at time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;

		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		// Saving and restoring keeps each frame's translate and rotate from piling onto the
		// previous frame's camera state.
		camera.save();
		// With reverse the depth grows from 0 to 180 over the run; otherwise it shrinks from 180
		// to 0, for example 90 at half time.
		if (reverse) {
			camera.translate(0.0f, 0.0f, maxDepth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, maxDepth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

        // Moving the pivot to the origin before the camera matrix and back afterwards makes the
        // turn happen about the pivot rather than the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
