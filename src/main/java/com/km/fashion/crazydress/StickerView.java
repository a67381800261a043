/*
 * Draws a background bitmap fitted inside the view with centered gaps, then each sticker Image in
 * list order, so the last entry appears on top. Touches go to CustomTouch, which calls back
 * through the CommonListener methods to hit-test, select, read and update a sticker's position,
 * scale and angle. onDraw recomputes gapRect on each draw, and StickerActivity reads it when
 * saving, so the gaps reflect the most recent draw.
 */
package com.km.fashion.crazydress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class StickerView extends View implements CustomTouch.CommonListener {
	private ArrayList<Image> mImages = new ArrayList<Image>();
	/**
	 * Passes this view as the listener, so the controller can call the hit-test and position
	 * methods below.
	 */
	private CustomTouch multiTouchController = new CustomTouch(this);

	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

	/**
	 * This is on from the start, so the touch overlay is drawn whenever a touch is down.
	 */
	private boolean mShowDebugInfo = true;
	/**
	 * Mode values are bit flags: bit 1 enables rotation, and bit 2 switches to separate X and Y
	 * scaling.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	private int mUIMode = UI_MODE_ROTATE;
	private Paint mPaint = new Paint();

	private Bitmap mbitmap;

	public RectF gapRect = new RectF();

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickerView(Context context) {
		// Only this constructor sets a black background; views inflated from XML go through the
		// two-argument constructor and keep their layout background.
		this(context, null);

		setBackgroundColor(Color.BLACK);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * After this call the list holds exactly this one image.
	 */
	public void init(Image img) {
		mImages.clear();
		
		mImages.add(img);
	}

	/**
	 * Loads only the last image in the list, the one init just added. On an empty list, get(n - 1)
	 * throws IndexOutOfBoundsException.
	 */
	public void loadImages(Context context, Rect rect) {
		Resources res = context.getResources();
		int n = mImages.size();
		if (rect == null) {
			mImages.get(n - 1).load(res);
		} else {
			mImages.get(n - 1).load(res, rect);
		}
	}

	public void unloadImages() {
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).unload();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (mbitmap != null) {

			// Fit the background into the view keeping its aspect ratio
			float aspect = 1.0f * mbitmap.getWidth() / mbitmap.getHeight();

			// The bitmap is fitted to the width first: a 1200x1600 bitmap in a 1080x1920 view
			// gives aspect 0.75, height 1440 and 240-pixel top and bottom gaps.
			float newHeight = getWidth() / aspect;

			float newWidth = getWidth();

			gapRect.top = (getHeight() - newHeight) / 2.0f;
			gapRect.bottom = (getHeight() - newHeight) / 2.0f;

			// If the width fit is too tall, the bitmap is fitted to the height instead: a 600x1600
			// bitmap gives height 2880, over 1920, so it becomes 1920 high and 720 wide, with
			// 180-pixel side gaps and no top gap.
			if (newHeight > getHeight()) {
				newHeight = getHeight();
				newWidth = getHeight() * aspect;

				gapRect.left = (getWidth() - newWidth) / 2.0f;
				gapRect.right = (getWidth() - newWidth) / 2.0f;

				gapRect.top = 0.0f;
				gapRect.bottom = 0.0f;

				Log.e("View", getHeight() + " height : newHeight" + newHeight);

			}

			Rect dest = new Rect((int) gapRect.left, (int) gapRect.top,
					(int) (gapRect.left + newWidth), (int) (gapRect.top
							+ newHeight));
			canvas.drawBitmap(mbitmap, null, dest, null);

		}

		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			mImages.get(i).draw(canvas);
		}
		if (mShowDebugInfo)
			printOnScreen(canvas);
	}

	public void trackballClicked() {
		// Cycles through 0, 1 and 2: 0 is uniform scale without rotation, 1 adds rotation, and 2
		// scales X and Y separately without rotation.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	/**
	 * Draws green outline circles with radius pressure times 40 at up to two touch points, joined
	 * by a line when both are present.
	 */
	private void printOnScreen(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			mPaint.setColor(0xFF00FF00);
			mPaint.setStrokeWidth(1);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			final float[] xs = currTouchPoint.getXs();
			final float[] ys = currTouchPoint.getYs();
			final float[] pressures = currTouchPoint.getPressures();
			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++)
				canvas.drawCircle(xs[i], ys[i], (pressures[i] * 20) * 2, mPaint);
			if (numPoints == 2) {
				mPaint.setStrokeWidth(2);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}


	@Override
	public Image getDraggableObjectAtPoint(CustomTouch.PointInfo pt) {
		float x = pt.getX(), y = pt.getY();
		int n = mImages.size();
		// Searches from the end of the list, the topmost sticker first. A fixed sticker under the
		// point stops the search and returns null, so stickers beneath it cannot be grabbed there.
		for (int i = n - 1; i >= 0; i--) {
			Image im = mImages.get(i);
			if (im.containsPoint(x, y))
				return (im.isFixed() ? null : im);

		}
		return null;
	}

	@Override
	public void selectObject(Image img, CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (img != null) {
			// Moving the selected image to the end makes it draw on top and be hit first by later
			// touches.
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Image img,
			Image.PositionAndScale objPosAndScaleOut) {
		// The uniform scale offered to the controller is the mean of the X and Y scales, so 1.2
		// and 0.8 give 1.0.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleX() + img.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleX(), img.getScaleY(),
				(mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(Image img,
			Image.PositionAndScale newImgPosAndScale, CustomTouch.PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok) {
			// Redraws only when the image accepted the new position.
			invalidate();
		}
		return ok;
	}

	public Bitmap getBitmap() {
		return mbitmap;
	}

	public void setBitmap(Bitmap mbitmap) {
		this.mbitmap = mbitmap;
	}

	/**
	 * Returns the list itself, so changes made by the caller affect what this view draws.
	 */
	public ArrayList<Image> getImages() {
		return mImages;
	}

}
