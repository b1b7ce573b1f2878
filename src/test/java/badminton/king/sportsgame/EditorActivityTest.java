/*
 * Robolectric tests of the editor screen, reached through the frame picker so that the editor
 * starts from the intent the frame grid sends. They cover switching frames and the frame offsets.
 * They also cover adding a photo through the permission request, picker and crop, and saving the
 * canvas as a time-stamped JPEG. The last test hands the drawn canvas to the text screen.
 */
package badminton.king.sportsgame;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

	EditorActivity editor;
	View canvas;
	int width, height;

	@Before
	public void setUp() {
		// Storage is reported as mounted for every test, so the save test finds external storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SportsApplication.cropBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		SportsApplication.cropBitmap.eraseColor(Color.BLUE);
		FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// Tapping frame 0 starts the editor, and that started intent is used to build the editor
		// just as the app does.
		shadowOf((GridView) frames.findViewById(R.id.frames_grid)).performItemClick(0);
		editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
		canvas = editor.findViewById(R.id.editor_img_last);
		DisplayMetrics metrics = new DisplayMetrics();
		editor.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// These are the screen size in pixels; frame offsets and the new photo's size are checked
		// as fractions of it.
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	Bitmap frame(int resource) {
		return BitmapFactory.decodeResource(editor.getResources(), resource);
	}

	Bitmap overlay() {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_img_frame)).getDrawable()).getBitmap();
	}

	/** The canvas (photo under frame) as it draws itself. */
	Bitmap drawn() {
		Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(drawn));
		return drawn;
	}

	/** Opens the frames dialog and taps the frame at the position. */
	void chooseFrame(int position) {
		editor.findViewById(R.id.editor_rel_frames).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.dialog_frames_grid);
		// The dialog lists 10 frames, matching the ten divisor pairs in
		// frameOffsets_followEachFrame.
		assertEquals(10, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(position);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void frames() {
		// The editor opens with frame a1, the one tapped in setUp. Choosing position 4 shows a5,
		// with both offsets at half the screen.
		assertTrue(frame(R.drawable.a1).sameAs(overlay()));
		chooseFrame(4);
		assertTrue(frame(R.drawable.a5).sameAs(overlay()));
		assertEquals(width / 2f, EditorActivity.frameOffsetX, 0.01f);
		assertEquals(height / 2f, EditorActivity.frameOffsetY, 0.01f);

		editor.findViewById(R.id.editor_rel_frames).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and keeps the frame chosen before.
		dialog.findViewById(R.id.dialog_frames_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(frame(R.drawable.a5).sameAs(overlay()));
	}

	@Test
	public void frameOffsets_followEachFrame() {
		// These are divisors of the screen width and height for each frame; for example, frame 2
		// expects offsets of width / 1.8 and height / 3.8.
		float[] x = {2, 2, 1.8f, 2, 2, 2, 2.5f, 2, 2, 2};
		float[] y = {4.7f, 4.7f, 3.8f, 2, 2, 4.8f, 1.5f, 2, 1.5f, 4.5f};
		for (int i = 9; i >= 0; i--) {
			chooseFrame(i);
			assertEquals("frame " + i, width / x[i], EditorActivity.frameOffsetX, 0.01f);
			assertEquals("frame " + i, height / y[i], EditorActivity.frameOffsetY, 0.01f);
		}
	}

	/** Taps + and answers the storage permission request as the host does. */
	void addPhoto(int grant) {
		editor.findViewById(R.id.editor_img_add_2).performClick();
		PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
		// 786 is the request code the editor uses for the storage permission request.
		assertEquals(786, request.requestCode);
		assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// The permission answer arrives as the result of the permission activity just started,
		// with the permission names and grant results as extras.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
	}

	@Test
	public void newPhoto() throws IOException {
		addPhoto(PERMISSION_GRANTED);
		File file = MainActivityTest.picture(new File(editor.getCacheDir(), "new.jpg"), 100, 200);
		// This answers the picker that the editor started once permission was granted with a file
		// URI; MainActivityTest.crop then finishes the crop step.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		MainActivityTest.crop(editor);
		// The new photo joins the one already present, giving two items. It is first in the list,
		// and it is width / 2 wide and width tall.
		assertEquals(2, EditorActivity.photoView.items.size());
		Bitmap photo = EditorActivity.photoView.items.get(0).getBitmap();
		assertEquals(width / 2, photo.getWidth());
		assertEquals(width, photo.getHeight());
		assertTrue(Color.green(photo.getPixel(width / 4, width / 2)) > 240);
	}

	@Test
	public void newPhotoDeniedOrNotPicked_changesNothing() {
		addPhoto(PERMISSION_DENIED);
		// A denied permission starts no picker.
		assertNull(shadowOf(editor).getNextStartedActivity());

		addPhoto(PERMISSION_GRANTED);
		// A result with no data URI shows the cannot-retrieve toast, starts no crop and leaves the
		// single photo in place.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals(editor.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(1, EditorActivity.photoView.items.size());
	}

	@Test
	public void save() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
		editor.findViewById(R.id.editor_rel_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(dialog.isShowing());
		// Answering no writes nothing and starts no screen.
		assertEquals(0, dir.list().length);
		assertNull(shadowOf(editor).getNextStartedActivity());

		editor.findViewById(R.id.editor_rel_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		// The name is Photo_ followed by a yyyyMMdd_HHmmss_SSS stamp and .jpg.
		assertTrue(saved[0].getName(), saved[0].getName().matches("Photo_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]), null, options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(canvas.getWidth(), jpeg.getWidth());
		assertEquals(canvas.getHeight(), jpeg.getHeight());
		// at the photo's centre and in the frame's corner the JPEG holds what the canvas draws
		Bitmap drawn = drawn();
		// Two points are sampled: the photo centre at the frame offset, and a point near the
		// top-left corner. For each point the blue, green and red bytes (shifts 0, 8 and 16) may
		// differ from the drawn canvas by up to 6 to allow for JPEG loss.
		for (int[] p : new int[][]{{(int) EditorActivity.frameOffsetX, (int) EditorActivity.frameOffsetY}, {2, 2}}) {
			for (int shift = 0; shift < 24; shift += 8) {
				assertEquals(drawn.getPixel(p[0], p[1]) >> shift & 0xFF, jpeg.getPixel(p[0], p[1]) >> shift & 0xFF, 6);
			}
		}
		assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
		assertEquals(DoneActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void text() {
		editor.findViewById(R.id.editor_rel_text).performClick();
		TextActivity text = Robolectric.buildActivity(TextActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) text.findViewById(R.id.edittext_img_frame1)).getDrawable()).getBitmap();
		// The text screen must show exactly the bitmap that the editor canvas draws.
		assertTrue(drawn().sameAs(shown));
	}
}
