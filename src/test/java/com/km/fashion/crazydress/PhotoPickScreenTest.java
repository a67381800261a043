/*
 * Robolectric tests for PhotoPickScreen. setup() runs onCreate, whose picker request the shadow
 * records instead of launching. One test answers that request with a real PNG served by the shadow
 * content resolver. It checks the decoded size and the next started activity. The other cancels
 * and checks that nothing is started.
 */
package com.km.fashion.crazydress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickScreenTest {

	@Test
	public void opensStickerActivityWithPickedPhoto() {
		PhotoPickScreen activity = Robolectric.buildActivity(PhotoPickScreen.class).setup().get();
		// Taking the recorded intent here also removes it, so a later getNextStartedActivity sees
		// only activities started after it.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real PNG lets BitmapFactory decode it, and the 30 by 20 size shows the picked data
		// reached bmp.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://photos/1");
		// openInputStream on this Uri now returns these bytes.
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// receiveResult matches the request to its request code and calls onActivityResult.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals(30, PhotoPickScreen.bmp.getWidth());
		assertEquals(20, PhotoPickScreen.bmp.getHeight());
		assertEquals(StickerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickOpensNothing() {
		PhotoPickScreen activity = Robolectric.buildActivity(PhotoPickScreen.class).setup().get();
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		// The pick intent was already taken, so null means the cancel started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
