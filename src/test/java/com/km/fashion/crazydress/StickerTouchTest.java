/*
 * Robolectric tests send built MotionEvents through the activity's dispatchTouchEvent to a suit
 * placed unscaled at the centre (160,235) and check its pose. One finger drags, and a touch off
 * the sticker moves nothing. Two fingers pinch and turn, and lifting one goes on from where the
 * sticker is. After one trackball click each axis scales by its own span; after a second, scaling
 * is uniform with no turning.
 */
package com.km.fashion.crazydress;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTouchTest {

	/**
	 * Index 1 sits above ACTION_POINTER_INDEX_SHIFT, so the masked action is POINTER_DOWN or
	 * POINTER_UP and getActionIndex gives 1.
	 */
	static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	StickerActivity activity;
	StickerView view;
	Image image;

	// One finger or two at the given x, y pairs
	static void touch(Activity activity, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Ids 0..n-1 in order make each pointer's index equal its id.
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		// The zero arguments leave the times, meta state, buttons, device, edge flags, source and
		// flags unset.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void drag(Activity activity, float x0, float y0, float x1, float y1) {
		touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
		// Each move is worked out from the gesture's start, so the pose depends only on the end
		// point.
		touch(activity, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(activity, MotionEvent.ACTION_MOVE, x1, y1);
		touch(activity, MotionEvent.ACTION_UP, x1, y1);
	}

	@Before
	public void putOnASuit() {
		activity = StickerActivityTest.open(640, 240);
		activity.findViewById(1000).performClick();
		view = StickerActivityTest.sticker(activity);
		image = view.getImages().get(0);
	}

	void assertSticker(float centerX, float centerY, float scaleX, float scaleY, double angle) {
		assertEquals(centerX, image.getCenterX(), 0.01);
		assertEquals(centerY, image.getCenterY(), 0.01);
		assertEquals(scaleX, image.getScaleX(), 0.01);
		assertEquals(scaleY, image.getScaleY(), 0.01);
		assertEquals(angle, image.getAngle(), 0.01);
	}

	@Test
	public void oneFingerDragsTheStickerAndATouchBesideItMovesNothing() {
		drag(activity, 170, 240, 220, 200);
		// Worked: the touch at 170,240 lands inside 120..200 by 195..275, and a move of 50 right
		// and 40 up gives 210,195.
		assertSticker(210, 195, 1, 1, 0);
		// 40,300 is outside the moved box, 170..250 by 155..235, so no object is picked.
		drag(activity, 40, 300, 100, 260);
		assertSticker(210, 195, 1, 1, 0);
	}

	@Test
	public void twoFingersPinchAndTurnWithoutJumpingWhenOneLifts() {
		touch(activity, MotionEvent.ACTION_DOWN, 140, 235);
		// The second finger going down re-bases on the midpoint 160,235, distance 40 and angle 0.
		touch(activity, SECOND_DOWN, 140, 235, 180, 235);
		// Twice as far apart and turned a quarter, about the same midpoint
		touch(activity, MotionEvent.ACTION_MOVE, 160, 195, 160, 275);
		assertSticker(160, 235, 2, 2, Math.PI / 2);
		// Fingers brought together would shrink it to nothing: it is left as it was
		touch(activity, MotionEvent.ACTION_MOVE, 160, 235, 160, 235);
		assertSticker(160, 235, 2, 2, Math.PI / 2);
		// The lifted index 1 is dropped, re-basing on the one finger at 160,195; the move to
		// 170,195 shifts the centre 10 right.
		touch(activity, SECOND_UP, 160, 195, 160, 275);
		touch(activity, MotionEvent.ACTION_MOVE, 170, 195);
		assertSticker(170, 235, 2, 2, Math.PI / 2);
	}

	@Test
	public void trackballModesScaleXAndYApartThenUniformlyWithoutTurning() {
		// Worked: the x span goes from 40 to 80, giving 2, and the y span from 20 to 30, giving
		// 1.5; the fingers' angle changes, but the sticker's stays 0.
		view.trackballClicked();
		touch(activity, MotionEvent.ACTION_DOWN, 140, 225);
		touch(activity, SECOND_DOWN, 140, 225, 180, 245);
		touch(activity, MotionEvent.ACTION_MOVE, 120, 220, 200, 250);
		assertSticker(160, 235, 2, 1.5f, 0);
		touch(activity, MotionEvent.ACTION_UP, 120, 220, 200, 250);

		// The mean of 2 and 1.5 is 1.75, and doubling the distance makes it 3.5, so factor 2 gives
		// 4 and 3 with no turn.
		view.trackballClicked();
		touch(activity, MotionEvent.ACTION_DOWN, 140, 235);
		touch(activity, SECOND_DOWN, 140, 235, 180, 235);
		// Twice as far apart and turned: both sides double, nothing turns
		touch(activity, MotionEvent.ACTION_MOVE, 160, 195, 160, 275);
		assertSticker(160, 235, 4, 3, 0);
	}
}
