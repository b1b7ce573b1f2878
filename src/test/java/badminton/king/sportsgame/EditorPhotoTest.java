package badminton.king.sportsgame;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotoTest {

	/**
	 * Pointer index 1 in the action's index bits, so a POINTER_DOWN or POINTER_UP names the second
	 * finger.
	 */
	private static final int SECOND = 1 << ACTION_POINTER_INDEX_SHIFT;

	/** Sends one event with a finger at each x, y pair. */
	private static boolean touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		int[] ids = new int[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids are 0 to n - 1; pressure and size are 1.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void fingersDragScaleAndTurnThePhoto() {
		SportsApplication.cropBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		SportsApplication.cachedBitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		SportsApplication.counter = 8;
		Robolectric.buildActivity(EditorActivity.class).setup();
		PhotoSorterView view = EditorActivity.photoView;
		PhotoSorterView.SorterListener photo = view.items.get(0);
		float x = photo.getCenterX(), y = photo.getCenterY(), s = photo.getScale();

		// a touch away from the photo is not taken and moves nothing
		assertFalse(touch(view, ACTION_DOWN, 2, 2));
		// With no item taken, the move and up that follow are refused and change nothing.
		touch(view, ACTION_MOVE, 40, 30);
		touch(view, ACTION_UP, 40, 30);
		assertEquals(x, photo.getCenterX(), 0.01f);
		assertEquals(y, photo.getCenterY(), 0.01f);

		// one finger drags the centre by the distance moved
		assertTrue(touch(view, ACTION_DOWN, x, y));
		touch(view, ACTION_MOVE, x + 30, y + 20);
		touch(view, ACTION_UP, x + 30, y + 20);
		x += 30;
		y += 20;
		assertEquals(x, photo.getCenterX(), 0.01f);
		assertEquals(y, photo.getCenterY(), 0.01f);
		assertEquals(s, photo.getScale(), 1e-5f);

		// two fingers spreading from 20 to 40 apart double the scale, keeping the centre
		touch(view, ACTION_DOWN, x - 10, y);
		// The fingers sit 10 px either side of the centre, so their midpoint and the centre stay
		// put.
		touch(view, ACTION_POINTER_DOWN | SECOND, x - 10, y, x + 10, y);
		touch(view, ACTION_MOVE, x - 20, y, x + 20, y);
		assertEquals(2 * s, photo.getScale(), 1e-5f);
		assertEquals(x, photo.getCenterX(), 0.01f);
		assertEquals(0, photo.getRotation(), 1e-5f);

		// turning the line between them a quarter turn turns the photo by pi/2
		touch(view, ACTION_MOVE, x, y - 20, x, y + 20);
		// The line between the fingers now runs straight down: atan2(40, 0) = pi/2 from the
		// horizontal start.
		assertEquals(Math.PI / 2, photo.getRotation(), 1e-5);
		assertEquals(2 * s, photo.getScale(), 1e-5f);

		// lifting the second finger starts again: the photo doesn't jump, it follows the first
		touch(view, ACTION_POINTER_UP | SECOND, x, y - 20, x, y + 20);
		// The first finger, left at (x, y - 20), moves by (5, 5), and so does the centre.
		touch(view, ACTION_MOVE, x + 5, y - 15);
		touch(view, ACTION_UP, x + 5, y - 15);
		assertEquals(x + 5, photo.getCenterX(), 0.01f);
		assertEquals(y + 5, photo.getCenterY(), 0.01f);
		assertEquals(2 * s, photo.getScale(), 1e-5f);
	}

	@Test
	public void pickerModeOne_replacesTheMatchedPhotoOnceAndElseAddsOne() {
		PhotoSorterView view = new PhotoSorterView(RuntimeEnvironment.getApplication());
		Bitmap a = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), b = a.copy(a.getConfig(), true);
		Bitmap c = a.copy(a.getConfig(), true), d = a.copy(a.getConfig(), true);
		view.loadImage(a, 0, 0, 50, 50);
		view.loadImage(b, 0, 0, 50, 50);
		// A static mode; set back to 2 in finally so later tests don't run in mode 1.
		EditorActivity.pickerMode = 1;
		try {
			// b is matched though it is not the last item, and only its photo changes
			SportsApplication.tempBitmapOne = b;
			view.loadImage(c, 0, 0, 50, 50);
			assertEquals(2, view.items.size());
			assertSame(c, view.items.get(0).getBitmap());
			assertSame(a, view.items.get(1).getBitmap());

			// with nothing to match, one new photo goes in and the earlier match is not reused
			SportsApplication.tempBitmapOne = null;
			view.loadImage(d, 0, 0, 50, 50);
			assertEquals(3, view.items.size());
			assertSame(c, view.items.get(0).getBitmap());
			assertSame(d, view.items.get(1).getBitmap());
		} finally {
			EditorActivity.pickerMode = 2;
		}
	}
}
