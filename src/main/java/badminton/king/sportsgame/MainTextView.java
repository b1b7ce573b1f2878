/*
 * A TextView that sets the bold app font from the asset named by SportsApplication.fontFileName in
 * each of its constructors, so instances built from XML or from code look the same.
 */
package badminton.king.sportsgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MainTextView extends TextView {

	public MainTextView(Context context) {
		super(context);
		applyFont();
	}

	public MainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public MainTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public void applyFont() {
		// Loads a new Typeface from assets each time, one per view instance.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                SportsApplication.fontFileName);
		setTypeface(typeface, Typeface.BOLD);
	}
}
