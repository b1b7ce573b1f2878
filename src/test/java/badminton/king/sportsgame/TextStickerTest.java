package badminton.king.sportsgame;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import badminton.king.sportsgame.util.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** Legacy graphics record what a sticker draws: its text and its handle circles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TextStickerTest {

	private static boolean touch(View view, int action, float x, float y) {
		// Returns whether the view handled the event.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View view, float x, float y) {
		touch(view, ACTION_DOWN, x, y);
		touch(view, ACTION_UP, x, y);
	}

	private static ShadowCanvas drawn(View view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static TextSticker add(TextActivity activity, RelativeLayout canvas) {
		activity.findViewById(R.id.add_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The new sticker is added last, so it is the last child.
		return (TextSticker) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	@Test
	public void stickersAreAddedEditedSelectedDraggedAndDeleted() {
		SportsApplication.frameBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		RelativeLayout canvas = activity.findViewById(R.id.edittext_image_layout);
		TextSticker first = add(activity, canvas);
		float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;

		// the new sticker is selected: it shows its two handles and a tap opens the text dialog
		assertEquals(2, drawn(first).getCirclePaintHistoryCount());
		tap(canvas, x, y);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("Hello");
		form.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		// The text from the dialog is what the sticker now draws.
		assertEquals("Hello", drawn(first).getDrawnTextEvent(0).text);

		// a second sticker takes the selection; dragged away, it uncovers the first
		TextSticker second = add(activity, canvas);
		assertEquals(0, drawn(first).getCirclePaintHistoryCount());
		assertEquals(2, drawn(second).getCirclePaintHistoryCount());
		// The touch lands on the second sticker, which is on top, and it takes the event.
		assertTrue(touch(canvas, ACTION_DOWN, x, y));
		touch(canvas, ACTION_MOVE, x + 100, y + 100);
		touch(canvas, ACTION_UP, x + 100, y + 100);
		// After the drag, the second sticker is still selected.
		assertEquals(2, drawn(second).getCirclePaintHistoryCount());

		// a tap where it was now reaches the first sticker and selects it; one where it went, it
		tap(canvas, x, y);
		assertEquals(2, drawn(first).getCirclePaintHistoryCount());
		assertEquals(0, drawn(second).getCirclePaintHistoryCount());
		tap(canvas, x + 100, y + 100);
		assertEquals(0, drawn(first).getCirclePaintHistoryCount());
		assertFalse(dialog.isShowing());

		// the delete handle (the first circle drawn) removes it from the canvas
		ShadowCanvas.CirclePaintHistoryEvent handle = drawn(second).getDrawnCircle(0);
		tap(canvas, handle.centerX, handle.centerY);
		// Deleting a sticker detaches it, which leaves the first sticker last.
		assertNull(second.getParent());
		assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
	}
}
