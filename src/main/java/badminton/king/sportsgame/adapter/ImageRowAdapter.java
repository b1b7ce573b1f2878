/*
 * Lists BitmapItem objects from a caller-supplied list in an AdapterView, inflating a frames_row
 * layout per row and showing each bitmap as the content of the row's image view. Item lookups go
 * straight to the caller's list, so its current contents decide the row count and images. Rows are
 * recycled: a holder created with a new row and stored in its tag spares repeated view lookups
 * when that row is reused.
 */
package badminton.king.sportsgame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import badminton.king.sportsgame.R;
import badminton.king.sportsgame.SportsApplication;
import badminton.king.sportsgame.model.BitmapItem;

import java.util.ArrayList;

public class ImageRowAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();
	int selectedIndex = -1;
	BitmapItem selectedItem;
	private Context context;
	Typeface typeface;

	public ImageRowAdapter(Context context, int textViewResourceId,
			ArrayList<BitmapItem> objects) {
		try {
			this.context = context;
			// The same list object the caller passed is kept, so its later contents are what the
			// adapter reports.
			items = objects;
			typeface = Typeface.createFromAsset(context.getAssets(),
					SportsApplication.fontFileName);
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BitmapItem getItemAt(int position) {
		// A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
		public int getCount() {
			return items.size();
		}

	@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

	@Override
		public long getItemId(int position) {
			return 0;
		}

	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder;
			// A null convertView means nothing can be recycled, so the row is inflated and its
			// views cached in a tagged holder. A non-null one already carries that holder.
			if (convertView == null) {
				holder = new ImageViewHolder();
				convertView = inflater.inflate(R.layout.frames_row, null);
				holder.rowLayout = (RelativeLayout) convertView
						.findViewById(R.id.frames_row_main_layout);
				holder.image = (ImageView) convertView
						.findViewById(R.id.frames_row_image);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			selectedItem = getItemAt(position);

			Bitmap bmp = selectedItem.bitmap;

			// Set as image content rather than background, so the image view's scale type decides
			// how the bitmap fits.
			holder.image.setImageBitmap(bmp);

			return convertView;
		}

	public class ImageViewHolder {
		RelativeLayout rowLayout;
		ImageView image;

	}

}
