/*
 * Checks that FrameActivity's grid holds the ten frame drawables a1 to a10 in order, as BitmapItem
 * bitmaps. Clicking a frame must store its position and bitmap in SportsApplication's static
 * fields and start EditorActivity.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.widget.GridView;

import badminton.king.sportsgame.model.BitmapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

	@Test
	public void frameChoice() {
		FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
		GridView grid = frames.findViewById(R.id.frames_grid);
		int[] frameIds = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
				R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10};
		assertEquals(10, grid.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			// sameAs compares pixels, so each item's bitmap must match a fresh decode of its
			// drawable rather than be the same object.
			assertTrue(BitmapFactory.decodeResource(frames.getResources(), frameIds[i]).sameAs(((BitmapItem) grid.getAdapter().getItem(i)).bitmap));
		}

		// Position 2 is the third frame, a3, so counter must become 2 and cachedBitmap must hold
		// that frame's pixels.
		assertTrue(shadowOf(grid).performItemClick(2));
		assertEquals(2, SportsApplication.counter);
		assertTrue(BitmapFactory.decodeResource(frames.getResources(), frameIds[2]).sameAs(SportsApplication.cachedBitmap));
		assertEquals(EditorActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
	}
}
