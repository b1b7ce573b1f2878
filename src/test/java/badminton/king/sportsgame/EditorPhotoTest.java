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

@RunWith(RobolectricTestRunner.class)
public class EditorPhotoTest {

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
		touch(view, ACTION_POINTER_DOWN | SECOND, x - 10, y, x + 10, y);
		touch(view, ACTION_MOVE, x - 20, y, x + 20, y);
		assertEquals(2 * s, photo.getScale(), 1e-5f);
		assertEquals(x, photo.getCenterX(), 0.01f);
		assertEquals(0, photo.getRotation(), 1e-5f);

		// turning the line between them a quarter turn turns the photo by pi/2
		touch(view, ACTION_MOVE, x, y - 20, x, y + 20);
		assertEquals(Math.PI / 2, photo.getRotation(), 1e-5);
		assertEquals(2 * s, photo.getScale(), 1e-5f);

		// lifting the second finger starts again: the photo doesn't jump, it follows the first
		touch(view, ACTION_POINTER_UP | SECOND, x, y - 20, x, y + 20);
		touch(view, ACTION_MOVE, x + 5, y - 15);
		touch(view, ACTION_UP, x + 5, y - 15);
		assertEquals(x + 5, photo.getCenterX(), 0.01f);
		assertEquals(y + 5, photo.getCenterY(), 0.01f);
		assertEquals(2 * s, photo.getScale(), 1e-5f);
	}
}
