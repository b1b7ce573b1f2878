package badminton.king.sportsgame;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns the touches on a view into moves, scales and turns of the item under the first finger.
 * One finger drags the item's centre; two fingers scale it by the change of the distance between
 * them and turn it by the change of the angle of the line between them. Whenever a finger comes
 * down or goes up the gesture starts again from the item's current transform.
 */
public class TochTracker<T> {

	/**
	 * The view whose items are moved: it finds and selects items and reads and writes their
	 * transforms.
	 */
	public interface TouchListener<T> {
		/**
		 * Returns the item under the point, or null; null makes the tracker refuse the rest of the
		 * gesture.
		 */
		T getItemAt(TochPoint touchPoint);
		void getItemTransform(T item, TransformParams data);
		boolean setItemTransform(T item, TransformParams data, TochPoint touchPoint);
		void selectItem(T item, TochPoint touchPoint);
	}

	/**
	 * The fingers of one event: the midpoint of the first two, the span from the first to the
	 * second, and how many there are (at most 2 are used).
	 */
	public static class TochPoint {
		private float x, y, spanX, spanY;
		private int count;

		public TochPoint() {
		}

		/** Reads the fingers of the event, leaving out the one at skipIndex (-1 for none). */
		private void set(MotionEvent event, int skipIndex) {
			int[] index = new int[2];
			count = 0;
			// Takes the first two fingers other than the skipped one; a third finger is ignored.
			for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
				if (i != skipIndex) {
					index[count++] = i;
				}
			}
			// At least one finger always remains: a pointer-up event holds the lifting finger plus
			// at least one more.
			float x0 = event.getX(index[0]);
			float y0 = event.getY(index[0]);
			spanX = count > 1 ? event.getX(index[1]) - x0 : 0;
			spanY = count > 1 ? event.getY(index[1]) - y0 : 0;
			// With one finger the span is zero, so the midpoint is that finger itself.
			x = x0 + spanX / 2;
			y = y0 + spanY / 2;
		}

		public void set(TochPoint other) {
			x = other.x;
			y = other.y;
			spanX = other.spanX;
			spanY = other.spanY;
			count = other.count;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		/** True while two fingers are down: the item then keeps its centre. */
		public boolean isAnchorFixed() {
			return count > 1;
		}

		private float getDistance() {
			return (float) Math.hypot(spanX, spanY);
		}

		/** Angle of the line from the first finger to the second, in radians. */
		private float getAngle() {
			return (float) Math.atan2(spanY, spanX);
		}
	}

	/**
	 * An item's centre, scales and rotation (radians), with flags for which of uniform scale,
	 * x/y scale and rotation the fingers may change.
	 */
	public static class TransformParams {
		private float centerX, centerY, scale, scaleX, scaleY, rotation;
		private boolean updateScale, updateScaleXY, updateRotation;

		public void set(float centerX, float centerY, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateRotation, float rotation) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateRotation = updateRotation;
			this.rotation = rotation;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getRotation() {
			return rotation;
		}
	}

	private final TouchListener<T> listener;
	/** Smallest x or y span used for x/y scaling, so fingers in a line don't divide by zero. */
	private final float minSpan;
	private final TochPoint startPoint = new TochPoint();
	private final TochPoint touchPoint = new TochPoint();
	private final TransformParams startParams = new TransformParams();
	private final TransformParams params = new TransformParams();
	private T item;

	public TochTracker(TouchListener<T> listener, Context context) {
		this.listener = listener;
		// 10 dp in pixels: 20 px at density 2.
		this.minSpan = 10 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns false for a touch that finds no item; the view then gets no more of that gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// After a refused down, item stays null, so every event until the next down is refused.
		if (item == null && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// On pointer-up the lifting finger is left out, so the restart below measures only the
		// fingers that stay and the next move doesn't jump.
		touchPoint.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			item = listener.getItemAt(touchPoint);
			if (item == null) {
				return false;
			}
			listener.selectItem(item, touchPoint);
			restart();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			restart();
			break;
		case MotionEvent.ACTION_MOVE:
			move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing item first makes later events refused until a new down.
			item = null;
			listener.selectItem(null, touchPoint);
			break;
		}
		return true;
	}

	private void restart() {
		listener.getItemTransform(item, startParams);
		startPoint.set(touchPoint);
	}

	private void move() {
		TransformParams s = startParams;
		// Each move starts from the transform saved at the last restart, not the current one, so
		// moves don't add up.
		float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, rotation = s.rotation;
		if (touchPoint.isAnchorFixed()) {
			if (s.updateScale) {
				// Fingers going from 20 to 40 px apart double the start scale.
				scale *= touchPoint.getDistance() / startPoint.getDistance();
			}
			if (s.updateScaleXY) {
				// Each axis scales by its own span ratio; spans below minSpan count as minSpan, so
				// fingers almost in line on an axis give a bounded factor.
				scaleX *= span(touchPoint.spanX) / span(startPoint.spanX);
				scaleY *= span(touchPoint.spanY) / span(startPoint.spanY);
			}
			if (s.updateRotation) {
				// Turning the finger line from horizontal to vertical adds pi/2.
				rotation += touchPoint.getAngle() - startPoint.getAngle();
			}
		}
		// The centre moves by how far the finger midpoint moved; fingers spreading evenly keep the
		// midpoint and so the centre.
		params.set(s.centerX + touchPoint.x - startPoint.x, s.centerY + touchPoint.y - startPoint.y,
				s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateRotation, rotation);
		listener.setItemTransform(item, params, touchPoint);
	}

	private float span(float d) {
		return Math.max(Math.abs(d), minSpan);
	}
}
