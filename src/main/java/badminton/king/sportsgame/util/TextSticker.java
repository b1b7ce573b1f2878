/*
 * The sticker's state is a centre, a scale, an angle and a half-size of the box, which updateBox
 * recomputes from the text paint after each text, font or size change. onDraw applies that state
 * to the canvas for the image and text. It then maps the box corners back to view pixels with
 * toView for the border and handles. A touch picks a mode on ACTION_DOWN from those same corners
 * and inBox, ACTION_MOVE applies it, and ACTION_UP reports to the OperationListener, which must be
 * set before any touch reaches the box.
 */
package badminton.king.sportsgame.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import badminton.king.sportsgame.SportsApplication;

/**
 * A movable text label covering the whole canvas: draws its image with its text on it at its own
 * centre, scale and angle. In edit mode it adds a border, a delete handle (top left) and a handle
 * (bottom right) that scales and turns it about its centre. Touches outside its box and handles
 * are left to the views under it.
 */
public class TextSticker extends View implements EditableView {

	public interface OperationListener {
		void onRemove();

		void onSelect(TextSticker textSticker);

		void onEdit(TextSticker textSticker);

		void onBringToFront(TextSticker textSticker);
	}

	/**
	 * The mode is chosen on ACTION_DOWN and kept until ACTION_UP resets it to NONE; in DELETE or
	 * NONE a move changes nothing.
	 */
	private static final int NONE = 0, DRAG = 1, TURN = 2, DELETE = 3;
	/**
	 * Both values are in dp and are multiplied by density where used: PADDING surrounds the text
	 * on each side, and HANDLE is the radius of a handle circle.
	 */
	private static final float PADDING = 12, HANDLE = 12;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private Drawable image;
	private OperationListener operationListener;
	private boolean inEdit;
	private String text = "Text";
	private float shadowRadius, shadowX, shadowY;
	// Centre in view pixels, scale and angle in degrees; halfWidth/halfHeight are of the unscaled box.
	private float centerX, centerY, scale = 1f, rotation;
	private float halfWidth, halfHeight;
	private int mode = NONE;
	private boolean moved;
	private float downX, downY, lastX, lastY, startScale, startRotation, startDistance, startAngle;

	public TextSticker(Context context, int textColor, long id) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(60 * density);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(Color.WHITE);
		// Sizes the box from the default text "Text", so hit tests and drawing work before setText
		// is called.
		updateBox();
	}

	public void setImageResource(int resId) {
		// image stays null until this runs, and onDraw draws it without a check, so this must be
		// called before the view is first drawn.
		image = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		updateBox();
	}

	/** "Default" in the font list names no asset and takes the default typeface. */
	public void setTextTypeface(String assetPath) {
		textPaint.setTypeface(assetPath.equals(SportsApplication.fontsFolder + "Default") ? Typeface.DEFAULT
				: Typeface.createFromAsset(getContext().getAssets(), assetPath));
		updateBox();
	}

	public void setFontSize(int size) {
		textPaint.setTextSize(size * density);
		updateBox();
	}

	public void setShadowRadius(int radius) {
		shadowRadius = radius * density;
		updateShadow();
	}

	public void setShadowX(int x) {
		shadowX = x * density;
		updateShadow();
	}

	public void setShadowY(int y) {
		shadowY = y * density;
		updateShadow();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	// A radius of 0 clears the shadow.
	private void updateShadow() {
		textPaint.setShadowLayer(shadowRadius, shadowX, shadowY, Color.BLACK);
		invalidate();
	}

	private void updateBox() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// For 200 px of text at density 2 this gives 100 + 24 = 124.
		halfWidth = textPaint.measureText(text) / 2 + PADDING * density;
		halfHeight = (metrics.descent - metrics.ascent) / 2 + PADDING * density;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the first layout, coming from a size of 0x0, centres the sticker; later size
		// changes keep the position the user has set.
		if (oldw == 0 && oldh == 0) {
			centerX = w / 2f;
			centerY = h / 2f;
		}
	}

	// Maps a point of the unscaled box (origin at its centre) to view pixels.
	private PointF toView(float x, float y) {
		// Rotates, then scales, then moves to the centre, in the same order as the canvas steps in
		// onDraw, so the border and handles line up with the drawn sticker.
		double a = Math.toRadians(rotation);
		float cos = (float) Math.cos(a) * scale, sin = (float) Math.sin(a) * scale;
		return new PointF(centerX + x * cos - y * sin, centerY + x * sin + y * cos);
	}

	// Corners clockwise from top left.
	private PointF[] corners() {
		return new PointF[] { toView(-halfWidth, -halfHeight), toView(halfWidth, -halfHeight),
				toView(halfWidth, halfHeight), toView(-halfWidth, halfHeight) };
	}

	private boolean inBox(float x, float y) {
		double a = Math.toRadians(rotation);
		float dx = x - centerX, dy = y - centerY;
		// This undoes the translation, rotation and scale. At 90 degrees and scale 2, a point 10
		// px below the centre gives bx = 10 / 2 = 5 and by = 0, which is inside any box at least 5
		// wide.
		double bx = (dx * Math.cos(a) + dy * Math.sin(a)) / scale;
		double by = (dy * Math.cos(a) - dx * Math.sin(a)) / scale;
		return Math.abs(bx) <= halfWidth && Math.abs(by) <= halfHeight;
	}

	private boolean onHandle(PointF handle, float x, float y) {
		// The hit radius is 1.5 times the drawn radius, so a touch just outside the circle still
		// grabs the handle.
		return Math.hypot(x - handle.x, y - handle.y) <= 1.5f * HANDLE * density;
	}

	private float angle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(rotation);
		canvas.scale(scale, scale);
		image.setBounds((int) -halfWidth, (int) -halfHeight, (int) halfWidth, (int) halfHeight);
		image.draw(canvas);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// The baseline is moved down by half of ascent plus descent, so the glyphs are centred
		// vertically on the box centre.
		canvas.drawText(text, 0, -(metrics.ascent + metrics.descent) / 2, textPaint);
		canvas.restore();
		// The decorations are drawn after restore, in view pixels, so the handles and border keep
		// the same on-screen size at any scale.
		if (inEdit) {
			PointF[] c = corners();
			Path border = new Path();
			border.moveTo(c[0].x, c[0].y);
			for (int i = 1; i < 4; i++) {
				border.lineTo(c[i].x, c[i].y);
			}
			border.close();
			canvas.drawPath(border, linePaint);
			drawHandle(canvas, c[0], Color.RED, false);
			drawHandle(canvas, c[2], Color.BLUE, true);
		}
	}

	// A filled circle with a white mark: a cross for delete, an open ring for scale and turn.
	private void drawHandle(Canvas canvas, PointF p, int color, boolean turn) {
		float r = HANDLE * density, m = r / 2;
		handlePaint.setColor(color);
		canvas.drawCircle(p.x, p.y, r, handlePaint);
		if (turn) {
			canvas.drawArc(new RectF(p.x - m, p.y - m, p.x + m, p.y + m), 0, 270, false, linePaint);
		} else {
			canvas.drawLine(p.x - m, p.y - m, p.x + m, p.y + m, linePaint);
			canvas.drawLine(p.x - m, p.y + m, p.x + m, p.y - m, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			PointF[] c = corners();
			// The handles are tested before the box and only in edit mode; where both handles
			// overlap, delete wins.
			if (inEdit && onHandle(c[0], x, y)) {
				mode = DELETE;
			} else if (inEdit && onHandle(c[2], x, y)) {
				mode = TURN;
				startScale = scale;
				startRotation = rotation;
				// The scale later follows the ratio of the finger's current distance from the
				// centre to this starting distance, and the rotation follows the change of its
				// angle.
				startDistance = (float) Math.hypot(x - centerX, y - centerY);
				startAngle = angle(x, y);
			} else if (inBox(x, y)) {
				mode = DRAG;
				moved = false;
				downX = lastX = x;
				downY = lastY = y;
				operationListener.onBringToFront(this);
			} else {
				// Not consuming ACTION_DOWN means this view gets no later events of the gesture.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				centerX += x - lastX;
				centerY += y - lastY;
				lastX = x;
				lastY = y;
				// Once the finger has gone beyond the touch slop, moved stays true even if the
				// finger comes back.
				moved |= Math.hypot(x - downX, y - downY) > touchSlop;
			} else if (mode == TURN) {
				// With a start scale of 1, a start distance of 100 and the finger now 150 from the
				// centre, the scale becomes 1.5; it never drops below 0.2.
				scale = Math.max(0.2f, startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance);
				rotation = startRotation + angle(x, y) - startAngle;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mode == DELETE) {
				operationListener.onRemove();
			} else if (mode == DRAG && !moved) {
				if (inEdit) {
					operationListener.onEdit(this);
				} else {
					operationListener.onSelect(this);
				}
			}
			mode = NONE;
			break;
		}
		return true;
	}
}
