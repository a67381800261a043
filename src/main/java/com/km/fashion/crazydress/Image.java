/*
 * Holds one bitmap with a centre, separate x and y scales and an angle in radians, and keeps from
 * them an unturned box minX..maxX, minY..maxY. draw() stretches the bitmap into that box and turns
 * the canvas about the centre. setPos(PositionAndScale) takes the centre from the request and the
 * scales and angle only where the request's flags say so, refusing any box under a pixel a side.
 * The box stays all zero until load or setPos places it.
 */
package com.km.fashion.crazydress;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class Image {

	private Bitmap bitmap;
	private Paint paint = new Paint();

	private int width, height;
	private float centerX, centerY, scaleX, scaleY, angle;
	/**
	 * containsPoint tests this unturned box, so a turned sticker is hit-tested by its unturned
	 * outline.
	 */
	private float minX, minY, maxX, maxY;

	public Image(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	// Places the sticker unscaled and unturned in the middle of the screen
	public void load(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Example: a 320 px wide screen puts the centre at x 160.
		setPos(metrics.widthPixels / 2.0f, metrics.heightPixels / 2.0f, 1, 1, 0);
	}

	public void load(Resources res, Rect rect) {
		setPos(rect.exactCenterX(), rect.exactCenterY(), 1, 1, 0);
	}

	public void unload() {
		// width, height and the box stay, so containsPoint still answers while draw() shows
		// nothing.
		bitmap = null;
	}

	public void draw(Canvas canvas) {
		if (bitmap == null)
			return;
		canvas.save();
		// The angle is in radians, Canvas.rotate takes degrees
		canvas.rotate(angle * 180 / (float) Math.PI, centerX, centerY);
		// A null source rectangle draws the whole bitmap; restore() then undoes the rotation for
		// later drawing.
		canvas.drawBitmap(bitmap, null, new RectF(minX, minY, maxX, maxY), paint);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}

	public boolean isFixed() {
		return false;
	}

	public boolean setPos(PositionAndScale pos) {
		// A new uniform scale resizes both sides by the same factor, keeping their ratio
		float factor = pos.updateScale ? pos.scale / ((scaleX + scaleY) / 2) : 1;
		return setPos(pos.centerX, pos.centerY,
				pos.updateScaleXY ? pos.scaleX : scaleX * factor,
				pos.updateScaleXY ? pos.scaleY : scaleY * factor,
				pos.updateAngle ? pos.angle : angle);
	}

	private boolean setPos(float centerX, float centerY, float scaleX,
			float scaleY, float angle) {
		// Example: an 80 px wide bitmap at scale 1 centred on x 160 gets minX 120 and maxX 200.
		float halfWidth = width * scaleX / 2;
		float halfHeight = height * scaleY / 2;
		// Refuses a box of less than one pixel a side
		if (halfWidth < 0.5f || halfHeight < 0.5f)
			return false;
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		minX = centerX - halfWidth;
		maxX = centerX + halfWidth;
		minY = centerY - halfHeight;
		maxY = centerY + halfHeight;
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * The fields are package-private, and CustomTouch reads and writes them directly.
	 */
	public static class PositionAndScale {
		float centerX, centerY, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float centerX, float centerY, boolean updateScale,
				float scale, boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}
}
