/*
 * Robolectric tests of the done screen. open() builds the main, frame, editor and text screens in
 * order with the static bitmaps and saved path they read, then the done screen. The tests then
 * check sharing, opening the folder screen, and going home or back to a fresh main screen, along
 * with which earlier screens finish.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest {

	private Activity main, frame, editor, text;
	private DoneActivity done;

	// the screens a save passes through, then the done screen
	private void open() {
		// The static state is reset on every call, because the home/back test calls open() twice
		// within one test.
		FolderActivity.instance = null;
		SportsApplication.cropBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		SportsApplication.cachedBitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		SportsApplication.counter = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
		text = Robolectric.buildActivity(TextActivity.class).setup().get();
		// This is set after the editing screens are built and before the done screen, which must
		// show this exact bitmap.
		SportsApplication.canvasBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		SportsApplication.savedPath = new File(Environment.getExternalStorageDirectory(), "Photo_1.jpg").getPath();
		done = Robolectric.buildActivity(DoneActivity.class).setup().get();
	}

	@Test
	public void done_showsPictureSharesItAndOpensFolderClosingEditingScreens() {
		open();
		ImageView image = done.findViewById(R.id.share_image);
		assertSame(SportsApplication.canvasBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

		done.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser; the send intent inside it carries the saved
		// file as a file URI stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(SportsApplication.savedPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		done.findViewById(R.id.folder_folder).performClick();
		assertEquals(FolderActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Opening the folder finishes each editing screen and the done screen but leaves the main
		// screen running.
		for (Activity closed : new Activity[] { frame, editor, text, done }) {
			assertTrue(closed.isFinishing());
		}
		assertFalse(main.isFinishing());
	}

	@Test
	public void done_homeAndBackOpenFreshMainScreenClosingAllOthers() {
		// The home button and the back key go through the same checks, and all screens are rebuilt
		// for each.
		for (boolean back : new boolean[] { false, true }) {
			open();
			if (back) {
				done.onBackPressed();
			} else {
				done.findViewById(R.id.home).performClick();
			}
			assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
			for (Activity closed : new Activity[] { main, frame, editor, text, done }) {
				assertTrue(closed.isFinishing());
			}
		}
	}
}
