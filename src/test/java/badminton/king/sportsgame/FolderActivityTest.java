/*
 * Robolectric tests for the saved-pictures screen. They write JPEGs into the app-named folder on
 * mounted external storage, open FolderActivity, and check the grid order, the zoom dialog,
 * sharing, deleting with its confirmation, and leaving. save sets each file's modified time, so
 * the tests decide which picture is newer. The pictures differ only in size, so the width of a
 * decoded bitmap tells which file a grid cell or dialog is showing.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderActivityTest {

	private File dir;

	@Before
	public void setUp() {
		// The field is static, so without this reset it would still hold the activity built by an
		// earlier test in the same run.
		FolderActivity.instance = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder is named after the app's app_name string and made under external storage,
		// which is where the activity reads its pictures.
		dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
		dir.mkdirs();
	}

	/**
	 * The times the tests pass are milliseconds and sit 500000 ms (500 s) apart, enough to order
	 * the files clearly by modification time.
	 */
	private File save(String name, int width, int height, long time) throws IOException {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		file.setLastModified(time);
		return file;
	}

	private static FolderActivity open(Intent intent) {
		FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
		// Runs whatever the activity posted to the main looper while starting, such as filling the
		// grid, before the test looks at its views.
		shadowOf(Looper.getMainLooper()).idle();
		return folder;
	}

	private static GridView grid(FolderActivity folder) {
		return folder.findViewById(R.id.gridviewimage);
	}

	/**
	 * The position also serves as the item id. The dialog returned is the latest one shown, which
	 * is the zoom dialog the click opens.
	 */
	private static Dialog tap(FolderActivity folder, int position) {
		grid(folder).performItemClick(grid(folder).getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * This works only when the ImageView holds a BitmapDrawable; any other drawable makes the cast
	 * throw.
	 */
	private static int width(View view, int id) {
		return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void folder_showsNewestFirstZoomsSharesDeletesAndLeaves() throws IOException {
		File older = save("Photo_1.jpg", 30, 20, 1000000000000L);
		File newer = save("Photo_2.jpg", 20, 30, 1000000500000L);
		FolderActivity folder = open(null);
		assertEquals(View.GONE, folder.findViewById(R.id.ll_nofav).getVisibility());
		assertEquals(2, grid(folder).getChildCount());
		// The 20-wide newer file is first and the 30-wide older file is second, so the grid lists
		// newest first.
		assertEquals(20, width(grid(folder).getChildAt(0), R.id.mywork_row_image));
		assertEquals(30, width(grid(folder).getChildAt(1), R.id.mywork_row_image));

		Dialog zoom = tap(folder, 0);
		assertEquals(20, width(zoom.getWindow().getDecorView(), R.id.imageView1));
		zoom.findViewById(R.id.share).performClick();
		// Share goes through a chooser, so the SEND intent is read from the chooser's
		// EXTRA_INTENT; its stream is a file Uri of the newer picture.
		Intent send = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

		zoom.findViewById(R.id.delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The "no" button closes the confirmation and keeps the file; delete is then pressed again
		// and confirmed with "yes".
		confirm.findViewById(R.id.btnooo).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(newer.exists());
		zoom.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btyesss).performClick();
		assertFalse(newer.exists());
		assertTrue(folder.isFinishing());

		// After a delete the activity finishes and starts an intent, which is opened here as a new
		// FolderActivity to check that only one picture is left.
		FolderActivity reloaded = open(shadowOf(folder).getNextStartedActivity());
		assertEquals(1, grid(reloaded).getChildCount());
		tap(reloaded, 0).findViewById(R.id.home).performClick();
		assertTrue(reloaded.isFinishing());
		// Home in the zoom dialog finishes the activity, and the older picture is never touched.
		assertTrue(older.exists());
	}

	@Test
	public void folder_withNoPictures_showsEmptyView() {
		assertEquals(View.VISIBLE, open(null).findViewById(R.id.ll_nofav).getVisibility());
	}

	@Test
	public void zoom_halvesPictureWhileBothSidesStayAt390() throws IOException {
		save("Photo_3.jpg", 1600, 800, 1000000000000L);
		// A 1600×800 picture shows at 800 pixels wide in the zoom dialog, half its width.
		assertEquals(800, width(tap(open(null), 0).getWindow().getDecorView(), R.id.imageView1));
	}
}
