/*
 * Shows a caller-supplied list of FontItem entries in an AdapterView, one row_layout row per
 * entry, writing each name in that entry's own typeface so the row previews the font. Rows are
 * recycled with a holder stored in the view's tag. An entry whose trimmed name is Default is
 * always drawn in the platform default typeface, whatever typeface it carries.
 */
package badminton.king.sportsgame.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import badminton.king.sportsgame.R;
import badminton.king.sportsgame.SportsApplication;
import badminton.king.sportsgame.model.FontItem;

import java.util.ArrayList;

public class TypefaceRowAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	ArrayList<FontItem> items = new ArrayList<FontItem>();
	int selectedIndex = -1;
	FontItem selectedItem;
	private Context context;
	Typeface typeface;

	public TypefaceRowAdapter(Context context, int textViewResourceId,
			ArrayList<FontItem> objects) {
		try {
			this.context = context;
			// Keeps the caller's list itself, so its current contents decide what is shown.
			items = objects;
			typeface = Typeface.createFromAsset(context.getAssets(),
					SportsApplication.fontFileName);
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FontItem getItemAt(int position) {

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
		TypefaceViewHolder holder;
		if (convertView == null) {
			holder = new TypefaceViewHolder();
			// Inflated only when no recycled row is offered. The holder in its tag saves later
			// view lookups.
			convertView = inflater.inflate(R.layout.row_layout, null);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.typeface_row_main_layout);
			holder.label = (TextView) convertView
					.findViewById(R.id.typeface_row_txt_name);
			convertView.setTag(holder);
		} else {
			holder = (TypefaceViewHolder) convertView.getTag();
		}
		selectedItem = getItemAt(position);
		// Trimming means a name like " Default " also takes the default branch. A null name would
		// throw here.
		String name = selectedItem.name.trim();
		// Overwrites the field on every bind, so after the first getView it holds the last row's
		// typeface, not the one loaded from assets.
		typeface = selectedItem.typeface;

		// Comparing from the literal side keeps the check itself from failing. Any other name is
		// shown trimmed, in its entry's typeface.
		if (!"Default".equals(name)) {
			holder.label.setText(name);
			holder.label.setTypeface(typeface);
		} else {
			holder.label.setText("Default");
			holder.label.setTypeface(Typeface.DEFAULT);
		}

		return convertView;
	}

	public class TypefaceViewHolder {
		RelativeLayout rowLayout;
		TextView label;

	}

}
