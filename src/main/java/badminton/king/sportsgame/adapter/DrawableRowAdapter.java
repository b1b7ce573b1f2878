/*
 * Feeds a caller-supplied list of BitmapItem objects to an AdapterView, one row per item, each row
 * inflated from frames_row with the item's bitmap painted as the background of its image view. The
 * constructor keeps the caller's list itself, so getCount and getItemAt read whatever that list
 * holds when the view asks. getView recycles rows through a holder kept in each view's tag, so the
 * child lookups run only when a new row is inflated.
 */
package badminton.king.sportsgame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

public class DrawableRowAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();
	BitmapItem selectedItem;
	private Context context;
	Typeface typeface;

	public DrawableRowAdapter(Context context, int textViewResourceId,
			ArrayList<BitmapItem> objects) {
		try {
			this.context = context;
			// The list reference is stored, not copied, so later changes the caller makes to it
			// are what getCount and getView see.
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
		// Throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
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
		DrawableViewHolder holder;
		// With no recycled row to reuse, a new one is inflated and its child views are cached in a
		// holder. Otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new DrawableViewHolder();
			convertView = inflater.inflate(R.layout.frames_row, null);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.frames_row_main_layout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.frames_row_image);
			convertView.setTag(holder);
		} else {
			holder = (DrawableViewHolder) convertView.getTag();
		}
		// selectedItem ends up holding whichever item was bound last.
		selectedItem = getItemAt(position);

		Bitmap bmp = selectedItem.bitmap;
		// Passing the context's resources lets the drawable scale to the screen density. As a
		// background it stretches to fill the view's bounds.
		BitmapDrawable drawable = new BitmapDrawable(
				context.getResources(), bmp);

		holder.image.setBackgroundDrawable(drawable);

		return convertView;
	}

	public class DrawableViewHolder {
		RelativeLayout rowLayout;
		ImageView image;

	}

}
