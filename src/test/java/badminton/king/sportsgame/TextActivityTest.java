/*
 * Tests TextActivity, which lays text stickers over SportsApplication.frameBitmap. It covers
 * styling the selected sticker (font, size, shadow, colour), the toasts shown when there is no
 * sticker, and saving. setUp gives a 200×200 green frame and clears canvasBitmap before building
 * each activity. Under legacy graphics a Canvas records draw calls, so textPaint reads the Paint
 * the newest sticker used; the save test switches to native graphics to read real pixels.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TextActivityTest {

	private TextActivity activity;
	private ViewGroup canvas;
	private ListView fonts;

	@Before
	public void setUp() {
		SportsApplication.frameBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		SportsApplication.frameBitmap.eraseColor(Color.GREEN);
		SportsApplication.canvasBitmap = null;
		activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		canvas = activity.findViewById(R.id.edittext_image_layout);
		fonts = activity.findViewById(R.id.font_style_list);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idles the looper so work posted by the click, such as adding a sticker, has run before
		// the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the paint the selected sticker draws its text with
	private Paint textPaint() {
		Canvas c = new Canvas();
		canvas.getChildAt(canvas.getChildCount() - 1).draw(c);
		return shadowOf(c).getDrawnTextEvent(0).paint;
	}

	/**
	 * Returns the label on the clicked row, so the test checks both the name shown and the
	 * typeface applied.
	 */
	private String pickFont(int position) {
		fonts.performItemClick(fonts.getChildAt(position), position, position);
		return ((TextView) fonts.getChildAt(position).findViewById(R.id.typeface_row_txt_name)).getText().toString();
	}

	/**
	 * A down and up at the bar's centre, standing for a user's touch, so the bar's own touch
	 * handling reaches the activity's listener.
	 */
	private void slide(int id) {
		View bar = activity.findViewById(id);
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void style_fontSizeShadowAndColourChangeTheSelectedSticker() {
		click(R.id.add_text);
		click(R.id.edit_textstyle);
		assertEquals("font2.ttf", pickFont(1));
		// Row 1 loads fonts/font2.ttf from assets, and row 0, "Default", goes back to
		// Typeface.DEFAULT.
		assertTrue(shadowOf(textPaint().getTypeface()).getFontDescription().getFamilyName().endsWith("fonts/font2.ttf"));
		assertEquals("Default", pickFont(0));
		assertSame(Typeface.DEFAULT, textPaint().getTypeface());

		SeekBar size = activity.findViewById(R.id.font_size_seek_size);
		float before = textPaint().getTextSize();
		size.setProgress(19);
		// Progress 19 leaves the size as it was, while 40 sets 40 × density pixels, for example 40
		// px at density 1.0 or 80 px at 2.0.
		assertEquals(before, textPaint().getTextSize(), 0);
		size.setProgress(40);
		assertEquals(40 * activity.getResources().getDisplayMetrics().density, textPaint().getTextSize(), 0.01f);

		((SeekBar) activity.findViewById(R.id.font_shadow_seekRadius)).setProgress(5);
		((SeekBar) activity.findViewById(R.id.font_shadow_seekX)).setProgress(3);
		((SeekBar) activity.findViewById(R.id.font_shadow_seekY)).setProgress(4);
		// Radius, dx and dy take the progress values 5, 3 and 4 one to one.
		ShadowPaint shadow = shadowOf(textPaint());
		assertEquals(5, shadow.getShadowRadius(), 0.01f);
		assertEquals(3, shadow.getShadowDx(), 0.01f);
		assertEquals(4, shadow.getShadowDy(), 0.01f);

		click(R.id.edit_textcolor);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is the swatch grid, and each swatch's tag holds its colour. After
		// swatch 1 and Ok, the sticker's paint must carry that tagged colour.
		ViewGroup swatches = (ViewGroup) shadowOf(dialog).getView();
		swatches.getChildAt(1).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(swatches.getChildAt(1).getTag(), textPaint().getColor());
	}

	@Test
	public void style_withoutStickerToasts() {
		click(R.id.edit_textstyle);
		pickFont(1);
		// With no sticker, picking a font shows a toast and styles nothing.
		assertEquals("Please add text first...", ShadowToast.getTextOfLatestToast());
		click(R.id.edit_textsize);
		for (int bar : new int[] { R.id.font_size_seek_size, R.id.font_shadow_seekRadius, R.id.font_shadow_seekX, R.id.font_shadow_seekY }) {
			// The shadow bars sit on another panel, so it is opened before the first of them.
			// Resetting the toasts makes each bar prove its own toast.
			if (bar == R.id.font_shadow_seekRadius) {
				click(R.id.edit_textshadow);
			}
			ShadowToast.reset();
			slide(bar);
			assertEquals("Please add text first...", ShadowToast.getTextOfLatestToast());
		}
		click(R.id.edit_textcolor);
		// Colour without a sticker gives a different toast and opens no colour dialog.
		assertEquals("Please First click Edit Button ", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Goes over every pixel column by column, so a 200×200 bitmap costs 40000 getPixel calls.
	 */
	private static int count(Bitmap b, IntPredicate test) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				n += test.test(b.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textSave_writesStickersWithoutHandlesAndOpensDone() {
		click(R.id.add_text);
		Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(shown));
		// More than 50 red pixels must show on screen and none in the saved file; the test takes
		// this as the handles being left out of the save.
		IntPredicate red = c -> Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80;
		// the sticker's image is dark blue; the background green
		IntPredicate blue = c -> Color.blue(c) > Color.red(c) + 50 && Color.blue(c) > Color.green(c) + 50;
		assertTrue(count(shown, red) > 50);

		click(R.id.saveee);
		// Confirms saving with the yes button; the written file's path is then read from
		// SportsApplication.savedPath.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
		File file = new File(SportsApplication.savedPath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), file.getParentFile());
		// The file must sit directly in the app-named folder and be called Photo_ followed by at
		// least one character and .jpg.
		assertTrue(file.getName().matches("Photo_.+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The width is the layout's, so what is saved is the canvas as laid out, not the 200-pixel
		// frame.
		assertEquals(canvas.getWidth(), saved.getWidth());
		assertEquals(0, count(saved, red));
		// Over 1000 dark-blue pixels show that the sticker's image made it into the file.
		assertTrue(count(saved, blue) > 1000);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoneActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Pressing back after the save shows the save dialog again, with the header "Save".
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Save", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
	}
}
