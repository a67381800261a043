/*
 * Turns touch events into dragging, pinch-scaling and turning one picked Image, leaving
 * hit-testing and reading and writing the Image's pose to a CommonListener. ACTION_DOWN asks the
 * listener for the object under the finger and records its pose and the finger geometry in
 * start(). Each later move computes the new pose from that recorded start, not from the previous
 * event. A finger going down or up re-runs start(), and up or cancel clears the selection. point
 * is refilled by every event before start() or move() read it.
 */
package com.km.fashion.crazydress;

import android.view.MotionEvent;

public class CustomTouch {

	/**
	 * The caller does the hit-testing and holds the images; CustomTouch keeps only the one it is
	 * dragging.
	 */
	public interface CommonListener {
		Image getDraggableObjectAtPoint(PointInfo pt);

		void selectObject(Image img, PointInfo touchPoint);

		void getPositionAndScale(Image img, Image.PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(Image img,
				Image.PositionAndScale newImgPosAndScale, PointInfo touchPoint);
	}

	private CommonListener listener;
	/**
	 * The same instance is passed to the listener on every event and refilled each time, so a
	 * listener that keeps it must copy it with set(PointInfo).
	 */
	private PointInfo point = new PointInfo();
	private Image selected;

	// The sticker's state and the fingers at the start of the current gesture
	private Image.PositionAndScale startPos = new Image.PositionAndScale();
	private Image.PositionAndScale newPos = new Image.PositionAndScale();
	/**
	 * start() fills these from xs[1] even with one finger down, but move() reads them only with
	 * two fingers, and a second finger going down passes through start() first.
	 */
	private float startX, startY, startDistance, startSpanX, startSpanY, startAngle;

	public CustomTouch(CommonListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger caused them.
		int action = event.getActionMasked();
		point.set(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			selected = null;
			listener.selectObject(null, point);
		} else if (action == MotionEvent.ACTION_DOWN) {
			// A miss gives null; start() then returns at once and every event up to the next
			// ACTION_DOWN is ignored.
			selected = listener.getDraggableObjectAtPoint(point);
			listener.selectObject(selected, point);
			start();
		} else if (selected != null) {
			// A finger put down or lifted starts over from where the sticker is now
			if (action == MotionEvent.ACTION_MOVE)
				move();
			else
				start();
		}
		return true;
	}

	/**
	 * Example: fingers at (140,235) and (180,235) give dx 40, dy 0, distance 40, spans 40 and 0,
	 * angle 0, and a start point at the midpoint (160,235).
	 */
	private void start() {
		if (selected == null)
			return;
		listener.getPositionAndScale(selected, startPos);
		startX = point.getX();
		startY = point.getY();
		float dx = point.xs[1] - point.xs[0];
		float dy = point.ys[1] - point.ys[0];
		startDistance = (float) Math.hypot(dx, dy);
		startSpanX = Math.abs(dx);
		startSpanY = Math.abs(dy);
		startAngle = (float) Math.atan2(dy, dx);
	}

	/**
	 * Going on from that start, fingers moved to (160,195) and (160,275) give dx 0, dy 80: the
	 * scale doubles, the angle grows by π/2, and the centre stays put because the midpoint is
	 * unchanged.
	 */
	private void move() {
		float scale = startPos.scale, scaleX = startPos.scaleX, scaleY = startPos.scaleY;
		float angle = startPos.angle;
		if (point.getNumTouchPoints() == 2) {
			float dx = point.xs[1] - point.xs[0];
			float dy = point.ys[1] - point.ys[0];
			scale *= ratio((float) Math.hypot(dx, dy), startDistance);
			scaleX *= ratio(Math.abs(dx), startSpanX);
			scaleY *= ratio(Math.abs(dy), startSpanY);
			angle += (float) Math.atan2(dy, dx) - startAngle;
		}
		// The update flags come from the listener's getPositionAndScale, so it decides which of
		// scale, scaleX/scaleY and angle the Image applies.
		newPos.set(startPos.centerX + point.getX() - startX,
				startPos.centerY + point.getY() - startY, startPos.updateScale,
				scale, startPos.updateScaleXY, scaleX, scaleY,
				startPos.updateAngle, angle);
		// The result is ignored; a refused pose leaves the Image as it was, and the next move is
		// again worked out from startPos.
		listener.setPositionAndScale(selected, newPos, point);
	}

	// A span that started at nothing leaves its scale as it was
	private static float ratio(float now, float start) {
		return start > 0 ? now / start : 1;
	}

	public static class PointInfo {
		private float[] xs = new float[2], ys = new float[2], pressures = new float[2];
		private int numPoints;
		private boolean down;

		// Takes up to two fingers, leaving out one that is being lifted while another stays
		private void set(MotionEvent event) {
			int action = event.getActionMasked();
			// getPointerCount still counts the lifting finger, so its index is skipped to keep the
			// midpoint from jumping.
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < 2; i++) {
				if (i != lifted) {
					xs[numPoints] = event.getX(i);
					ys[numPoints] = event.getY(i);
					pressures[numPoints] = event.getPressure(i);
					numPoints++;
				}
			}
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other) {
			System.arraycopy(other.xs, 0, xs, 0, 2);
			System.arraycopy(other.ys, 0, ys, 0, 2);
			System.arraycopy(other.pressures, 0, pressures, 0, 2);
			numPoints = other.numPoints;
			down = other.down;
		}

		public boolean isDown() {
			return down;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		// The midpoint while two fingers are down
		public float getX() {
			// Example: xs of 140 and 180 give 160.
			return numPoints == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return numPoints == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}
	}
}
