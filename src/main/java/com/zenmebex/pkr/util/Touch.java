/*
 * Lets the user drag and pinch-zoom the picture of the ImageView it listens on, by rewriting the
 * view's image matrix. At each gesture start the current matrix is saved. Every move rebuilds the
 * matrix from that saved copy plus the offset or scale since the start, so changes do not pile up
 * across events.
 */
package com.zenmebex.pkr.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an ImageView's picture through its image matrix: one finger drags, two fingers pinch-zoom.
 */
public class Touch implements View.OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	private int mode = NONE;

	/**
	 * Returns true for every event, so the view keeps receiving the rest of the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the view's present matrix, so a new gesture picks up where the last one
			// left the picture.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers almost on one spot give no usable scale.
			if (oldDist > 10f) {
				// Saved again so the zoom builds on any drag made so far. mid is the midpoint of
				// the first two pointers and stays the zoom centre.
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. Moves do nothing until the next first-finger
			// down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// The ratio of current to starting finger spacing. Fingers 70.7 apart that spread
				// to 141.4 give a scale of 2.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Uses pointers 0 and 1 only, so the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
