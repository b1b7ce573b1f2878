/*
 * Pairs a display name, empty by default, with a typeface that starts null.
 */
package badminton.king.sportsgame.model;

import android.graphics.Typeface;

public class FontItem {

	public Typeface typeface = null;
	public String name = "";

	public FontItem() {

	}

}
