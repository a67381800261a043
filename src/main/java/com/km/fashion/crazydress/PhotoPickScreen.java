/*
 * Opens the system picker for any image as soon as it is created. It then decodes the chosen photo
 * into the static bmp, starts StickerActivity, and closes itself whether or not a photo came back.
 */
package com.km.fashion.crazydress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;

public class PhotoPickScreen extends Activity {

	private static final int PICK_PHOTO = 1;

	// The picked photo, which StickerActivity takes
	public static Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancel or a missing result nothing is decoded and bmp keeps its earlier value.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				// BitmapFactory.decodeStream gives null for data it cannot decode, and
				// StickerActivity is started all the same.
				bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				startActivity(new Intent(this, StickerActivity.class));
			} catch (FileNotFoundException e) {
				Log.v("ERROR", e.toString());
			}
		}
		// Finishing here keeps this screen off the back stack.
		finish();
	}
}
