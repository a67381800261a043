/*
 * Robolectric tests drive StickerActivity through its views. open() puts a grey photo in
 * PhotoPickScreen.bmp before building the activity. draw() renders the window once so layout and
 * the view's fields are set. Suit items are found by ids from 1000 up, and the Suits, Help and
 * Save buttons by their place in layoutCategory. The tests check the opening screen, the back and
 * suits strip, help, placing a suit, the photo's letterboxing and saving the dressed photo at the
 * photo's own size.
 */
package com.km.fashion.crazydress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

	/**
	 * An opaque grey tells photo pixels apart from suit pixels in drawn and saved images.
	 */
	static final int GREY = 0xFF808080;

	static StickerActivity open(int width, int height) {
		// bmp must be set before building, since the first test finds this very bitmap in the
		// view.
		PhotoPickScreen.bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		PhotoPickScreen.bmp.eraseColor(GREY);
		return Robolectric.buildActivity(StickerActivity.class).setup().get();
	}

	// Draws the screen once, as a device does
	static Bitmap draw(StickerActivity activity) {
		// The centre of 160 and 235 in other tests is half of this 320 by 470 screen.
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(screen));
		return screen;
	}

	static StickerView sticker(StickerActivity activity) {
		return activity.findViewById(R.id.sticker);
	}

	// Suits, Help or Save
	static TextView button(StickerActivity activity, int i) {
		return (TextView) ((ViewGroup) activity.findViewById(R.id.layoutCategory)).getChildAt(i);
	}

	@Test
	public void opensWithPhotoSuitsButtonsAndAd() {
		StickerActivity activity = open(640, 240);
		assertTrue(sticker(activity).getBitmap().sameAs(PhotoPickScreen.bmp));
		// Six suit items, ids 1000 to 1005, each with an icon loaded.
		for (int i = 0; i < 6; i++)
			assertNotNull(((ImageView) activity.findViewById(1000 + i).findViewById(R.id.imageViewItemIcon)).getDrawable());
		assertEquals("SuitsHelpSaveBack", "" + button(activity, 0).getText() + button(activity, 1).getText()
				+ button(activity, 2).getText() + ((TextView) activity.findViewById(R.id.buttonBack)).getText());
		assertTrue(activity.findViewById(R.id.adView).getHeight() > 0);
	}

	@Test
	public void backHidesTheStripAndSuitsShowsSixSuitsAgain() {
		StickerActivity activity = open(640, 240);
		View strip = activity.findViewById(R.id.layoutSubCategory);
		activity.findViewById(R.id.buttonBack).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		assertTrue(button(activity, 0).isShown());
		button(activity, 0).performClick();
		assertTrue(strip.isShown());
		// Exactly six children after reopening means a second press of Suits did not add another
		// set.
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.containerSubCategory)).getChildCount());
	}

	@Test
	public void helpButtonOpensHelpText() {
		StickerActivity activity = open(640, 240);
		button(activity, 1).performClick();
		// The Help activity is built from the intent that the Help button started.
		Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The content's first child is a scroll container whose first child holds the help text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void choosingASuitPutsItUnscaledAtTheCentreInsteadOfTheLastOne() {
		StickerActivity activity = open(640, 240);
		activity.findViewById(1001).performClick();
		// One image after two clicks means the second suit took the first one's place.
		activity.findViewById(1003).performClick();
		assertEquals(1, sticker(activity).getImages().size());
		Image image = sticker(activity).getImages().get(0);
		assertEquals(0xFF00FF00, image.getBitmap().getPixel(40, 40));
		// An 80 by 80 box at scale 1, centred at half the 320 by 470 screen.
		assertEquals(80, image.getMaxX() - image.getMinX(), 0);
		assertEquals(80, image.getMaxY() - image.getMinY(), 0);
		assertEquals(160, image.getCenterX(), 0);
		assertEquals(235, image.getCenterY(), 0);
	}

	@Test
	public void photoIsLetterboxedAboveAndBelowWhenWideAndBesideWhenTall() {
		StickerActivity wide = open(640, 240);
		draw(wide);
		// Worked: 640 by 240 fitted to 320 wide is 120 tall, and (470 - 120) / 2 = 175. Further
		// down, 100 by 400 fitted to 470 tall is 117.5 wide, and (320 - 117.5) / 2 = 101.25.
		assertEquals(175, sticker(wide).gapRect.top, 0.01);
		assertEquals(0, sticker(wide).gapRect.left, 0.01);
		StickerActivity tall = open(100, 400);
		draw(tall);
		assertEquals(0, sticker(tall).gapRect.top, 0.01);
		assertEquals(101.25, sticker(tall).gapRect.left, 0.01);
	}

	@Test
	public void saveWritesTheDressedPhotoAtFullSizeAndCloses() throws Exception {
		StickerActivity activity = open(640, 240);
		activity.findViewById(1000).performClick();
		// The drag moves the suit 60 px right, from centre 160 to 220, so its box spans x
		// 180..260, y 195..275.
		StickerTouchTest.drag(activity, 160, 235, 220, 235);
		assertEquals(0xFFFF0000, draw(activity).getPixel(255, 200));
		// A file in the folder's place stops the save
		File folder = new File(Environment.getExternalStorageDirectory(), "CrazyDress");
		// createNewFile leaves a plain file named CrazyDress where the folder would go.
		folder.createNewFile();
		button(activity, 2).performClick();
		// The failed save shows the not_saved toast and leaves the activity open.
		assertEquals(activity.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// With the file gone, the second Save can make the folder.
		folder.delete();
		button(activity, 2).performClick();

		File[] saved = folder.listFiles();
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap out = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		assertEquals(640, out.getWidth());
		assertEquals(240, out.getHeight());
		// The suit showed at x 180..260, y 195..275: twice that, less the 175 px gap above
		assertEquals(0xFFFF0000, out.getPixel(365, 45));
		assertEquals(0xFFFF0000, out.getPixel(515, 195));
		// x 355 is left of 360, and y 205 below 200, so both show the photo.
		assertEquals(GREY, out.getPixel(355, 120));
		assertEquals(GREY, out.getPixel(440, 205));
		assertTrue(activity.isFinishing());
	}
}
