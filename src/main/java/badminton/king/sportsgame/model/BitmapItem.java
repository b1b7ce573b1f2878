/*
 * Mutable holder for one bitmap, null until a caller assigns it.
 */
package badminton.king.sportsgame.model;

import android.graphics.Bitmap;

public class BitmapItem {

	public Bitmap bitmap = null;

	public BitmapItem() {

	}

}
