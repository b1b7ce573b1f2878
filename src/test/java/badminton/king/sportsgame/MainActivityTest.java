/*
 * Robolectric tests for MainActivity's buttons: the permission prompt, gallery, camera, rate and
 * folder. Both gallery and camera go through the uCrop screen. crop() builds that screen from the
 * activity's own request and feeds its result back. The cropped picture must then appear in
 * SportsApplication.cropBitmap, and FrameActivity must start. setUp grants all three permissions
 * and builds a fresh activity before each test, so permissions() starts granted and then takes one
 * away.
 */
package badminton.king.sportsgame;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * setUp grants all three, so none of the tests except permissions() sees a permission dialog.
	 */
	static final String[] PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
	MainActivity main;
	/**
	 * The screen width in pixels, which the expected crop sizes are worked out from.
	 */
	int screen;

	/** Writes a green JPEG of the given size, as the gallery or the camera would. */
	static File picture(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Plays the crop screen on the request the activity made and hands its answer back. */
	static void crop(Activity activity) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
		// No crop gesture is made: whatever result the crop screen has set by the end of setup is
		// handed back to the requesting activity.
		Activity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
		shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen = main.getWindowManager().getDefaultDisplay().getWidth();
	}

	void assertCroppedAndFramesOpen(int width, int height) {
		assertEquals(width, SportsApplication.cropBitmap.getWidth());
		assertEquals(height, SportsApplication.cropBitmap.getHeight());
		// The centre pixel must still be green, with green above 240 and red below 16, which
		// allows for JPEG loss while proving the picture's content came through.
		int pixel = SportsApplication.cropBitmap.getPixel(width / 2, height / 2);
		assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
		assertEquals(FrameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void permissions() {
		// Everything was granted in setUp, so no dialog has appeared yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the camera denied, a newly built MainActivity shows an alert whose message begins
		// "If you reject permission".
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(denied).getMessage().toString().startsWith("If you reject permission"));
		// After dismissing while still denied and running the looper, a different dialog shows, so
		// the activity asks again.
		denied.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(denied, again);
		assertTrue(again.isShowing());

		// Once the camera is granted, dismissing brings up no new dialog: the latest one is still
		// the dismissed one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		again.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gallery() throws IOException {
		main.findViewById(R.id.gallery).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		File file = picture(new File(main.getCacheDir(), "picked.jpg"), 200, 100);
		// The chooser gets back a 200×100 picture. The crop must be screen × screen/2, the 2:1
		// shape scaled so its long side fills the screen width; a 320-pixel screen gives 320×160.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		crop(main);
		assertCroppedAndFramesOpen(screen, screen / 2);
	}

	@Test
	public void galleryWithoutPicture_showsToast() {
		main.findViewById(R.id.gallery).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// An OK result with no data means no picture, so the activity must toast and start
		// nothing.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertEquals(main.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The host's media provider: starting the camera, Android has it scan the file:// output; it keeps the file. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Whatever method is called, it returns a file Uri of the path in arg under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void camera() throws IOException {
		// Registers Media under the MediaStore authority, so the media-store calls made while
		// launching the camera are answered by it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// the folder may not have been made at start, before storage was granted
		assertTrue(new File(main.appFolderPath).delete());
		main.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera's part: it writes a 100×300 picture to the output Uri the activity
		// asked for, then reports OK with no data intent.
		picture(new File(output.getPath()), 100, 300);
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		crop(main);
		// A 1:3 picture with its long side scaled to the screen width gives screen/3 × screen; a
		// 320-pixel screen gives 106×320 in integer division.
		assertCroppedAndFramesOpen(screen / 3, screen);
	}

	@Test
	public void rate() {
		main.findViewById(R.id.rate).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected page is the app-store prefix followed by the app's package name.
		assertEquals(Uri.parse(SportsApplication.appStoreUrlPrefix + "badminton.king.sportsgame"), view.getData());
	}

	@Test
	public void folder() {
		main.findViewById(R.id.folder).performClick();
		assertEquals(FolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
