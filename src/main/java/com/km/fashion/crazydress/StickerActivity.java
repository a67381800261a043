/*
 * Lets the user place a suit sticker over a full-screen background photo and save the combined
 * picture. onCreate hands the bitmap in PhotoPickScreen.bmp to the StickerView, loads an ad and
 * fills a strip with one icon per suit drawable. Tapping an icon replaces the view's stickers with
 * that suit. On save, each sticker's on-screen rectangle is shifted by the view's letterbox gaps
 * and scaled by the bitmap-to-screen ratio onto a copy of the background. Each sticker is drawn
 * there with its rotation, and the result is written as a PNG to external storage before the
 * activity finishes.
 */
package com.km.fashion.crazydress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends FragmentActivity {

	private static final String TAG = "KM";

	private StickerView view;

	private Point point;

	private RelativeLayout layoutCategory;

	private RelativeLayout layoutSubCategory;
	private LinearLayout containerSubCategory;

	/**
	 * These start as defaults and are replaced by the display size in onCreate.
	 */
	protected int outputX = 400;
	protected int outputY = 600;

	protected int aspectX = 4;
	protected int aspectY = 7;

	protected boolean return_data = false;

	protected boolean scale = true;

	protected boolean faceDetection = true;
	protected boolean circleCrop = false;

	/**
	 * Array order fixes each suit's index, which addSubCategories stores in the icon view ids as
	 * 1000 plus the index.
	 */
	private int[] suitResources = { R.drawable.biker,
			R.drawable.goth, R.drawable.nerd, R.drawable.spy,
			R.drawable.steampunk, R.drawable.trekkie };

	AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature and full-screen flags are set before setContentView, since Android
		// rejects window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		view = findViewById(R.id.sticker);

		layoutCategory = findViewById(R.id.layoutCategory);
		layoutSubCategory = findViewById(R.id.layoutSubCategory);

		containerSubCategory = findViewById(R.id.containerSubCategory);

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// save() uses the display size as the on-screen extent of the sticker view when scaling
		// stickers onto the bitmap.
		point = getDisplaySize(display);

		outputX = point.x;
		outputY = point.y;

		Log.e("Sticker", "onCreate");
		view.setBitmap( PhotoPickScreen.bmp);

		view.invalidate();

		// The suit strip is shown and filled as soon as the screen opens, not only when openSuits
		// is tapped.
		addSubCategories();
	}

	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}



	public void onClickSave(View v) {
		// The activity closes only after a successful write; on failure save() has already shown a
		// toast and the user stays on the screen.
		if (save())
			finish();
	}

	private boolean save() {
		// Drawing needs a mutable bitmap, so the background is copied into a mutable ARGB_8888
		// bitmap and the view's own bitmap is not drawn on.
		Bitmap bitmap = view.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		ArrayList<Image> images = view.getImages();
		Canvas canvas = new Canvas(bitmap);

		float w = point.x;
		float h = point.y;

		int intrinsicHeight = bitmap.getHeight();
		int intrinsicWidth = bitmap.getWidth();

		// Size of the background as shown on screen, without the letterbox gaps
		int scaledHeight = (int) (h - (2 * (view.gapRect.top)));
		int scaledWidth = (int) (w - (2 * (view.gapRect.left)));

		// These ratios turn screen pixels into bitmap pixels: a 1080-wide display with 90-pixel
		// side gaps shows 900 pixels, so a 1200-wide bitmap gives widthRatio 1200/900, about
		// 1.333.
		float heightRatio = 1.0f * intrinsicHeight / scaledHeight;
		float widthRatio = 1.0f * intrinsicWidth / scaledWidth;


		// Map each sticker from screen coordinates onto the full-size bitmap
		for (Image image : images) {
			// Offsets are measured from the left and top edges of the shown background; with a
			// 90-pixel left gap, minX 190 becomes 100, then about 133.3 in the bitmap.
			float scaledImageOffsetXMin = image.getMinX() - view.gapRect.left;
			// onDraw always gives right the same value as left, so this applies the same shift as
			// for minX.
			float scaledImageOffsetXMax = image.getMaxX() - view.gapRect.right;

			float scaledImageOffsetYMin = image.getMinY() - view.gapRect.top;
			float scaledImageOffsetYMax = image.getMaxY() - view.gapRect.bottom;

			float originalImageOffsetXMin = scaledImageOffsetXMin
					* widthRatio;
			float originalImageOffsetXMax = scaledImageOffsetXMax
					* widthRatio;

			float originalImageOffsetYMin = scaledImageOffsetYMin
					* heightRatio;
			float originalImageOffsetYMax = scaledImageOffsetYMax
					* heightRatio;

			RectF dst = new RectF(originalImageOffsetXMin,
					originalImageOffsetYMin, originalImageOffsetXMax,
					originalImageOffsetYMax);

			// save and restore confine each sticker's rotation to that sticker, so it does not
			// carry over to the next one drawn.
			canvas.save();

			float dx = (originalImageOffsetXMax + originalImageOffsetXMin) / 2;
			float dy = (originalImageOffsetYMax + originalImageOffsetYMin) / 2;

			// Rotate around the sticker's center; the angle is in radians
			canvas.translate(dx, dy);
			canvas.rotate(image.getAngle() * 180 / (float) Math.PI);
			canvas.translate(-dx, -dy);

			canvas.drawBitmap(image.getBitmap(), null, dst, image.getPaint());
			canvas.restore();
		}
		try {
			saveOutput(bitmap);
			return true;
		} catch (FileNotFoundException e) {
			Log.v(TAG, "Error Saving File", e);
			Toast.makeText(this, R.string.not_saved, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private File saveOutput(Bitmap currentBitmap) throws FileNotFoundException {

		String imagePath = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path)
				+ FileUtil.getCurrentImageName();

		Log.v(TAG, "File Path:" + imagePath);

		File file = new File(imagePath);

		// Creates the missing directory chain. Its result is ignored, so a failure only shows up
		// when the stream is opened.
		file.getParentFile().mkdirs();

		// A missing directory or storage error surfaces as FileNotFoundException, which save()
		// shows to the user.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 90 has no effect.
			currentBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} finally {
			try {
				out.close();
			} catch (IOException ignore) {
			}
		}

		return file;

	}

	public void onBackPress(View v) {
		// Hides the suit strip and shows the category layout again.
		layoutSubCategory.setVisibility(View.GONE);
		layoutCategory.setVisibility(View.VISIBLE);
	}

	public void openHelp(View v) {
		startActivity(new Intent(this, Help.class));
	}

	public void openSuits(View v) {
		addSubCategories();
	}

	private void addSubCategories() {
		// The container is cleared first, so repeated calls from openSuits do not append a second
		// set of icons.
		containerSubCategory.removeAllViews();
		layoutSubCategory.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < suitResources.length; i++) {
			RelativeLayout icon = (RelativeLayout) inflater.inflate(R.layout.layout_item, null);
			// The view id encodes the index into the resource array
			icon.setId(1000 + i);
			icon.setTag(suitResources[i]);
			icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The suit is recovered from the clicked view's id; the tag holding
							// the resource is not read here.
							int resource = suitResources[v.getId() - 1000];
							Bitmap bitmap = getBitmap(resource, false);
							Resources res = getResources();
							Image img = new Image(bitmap, res);
							// init drops every current sticker and keeps only the new one, so
							// choosing a suit replaces the previous one instead of adding to it.
							// loadImages then loads that last-added image.
							view.init(img);
							view.loadImages(StickerActivity.this, null);
							view.invalidate();
						}
					});

			ImageView imgicon = icon.findViewById(R.id.imageViewItemIcon);
			imgicon.setImageResource(suitResources[i]);
			containerSubCategory.addView(icon);
		}
	}

	/**
	 * Decodes a drawable as RGB_565 with dithering. With scaled false, no density scaling is
	 * applied, so the pixel size matches the stored image. Returns null if decoding throws.
	 */
	private Bitmap getBitmap(int resourceID, boolean scaled) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inScaled = scaled;

			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
		}
		return bmp;
	}

	@Override
	public void onPause() {
		// The ad is paused before the activity pauses, resumed after it resumes, and destroyed
		// before the activity is torn down.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
