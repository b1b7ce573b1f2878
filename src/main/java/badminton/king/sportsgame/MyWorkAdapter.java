/*
 * Supplies a list or grid with one row per image path, decoding each file from disk into the row's
 * ImageView as the row is bound. Row views are recycled through a ViewHolder kept in the view tag,
 * so inflation and view lookups happen once per row view, while decoding happens on every bind.
 */
package badminton.king.sportsgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyWorkAdapter extends BaseAdapter 
{
	Activity activity;
	String[] imagePaths,imageNames;
	LayoutInflater inflater = null;
	
	public MyWorkAdapter(Activity activity,String[] imagePaths,String[] imageNames) 
	{
		this.activity=activity;
		this.imagePaths=imagePaths;
		this.imageNames=imageNames;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() 
	{
		// The row count comes from imagePaths alone, so imageNames need not be the same length.
		return this.imagePaths.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself rather than a path, so callers receive a boxed Integer.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;				
		
		if (convertView == null) 
		{
			// Inflating against parent without attaching lets the row take its layout params from
			// the parent type.
			convertView = inflater.inflate(R.layout.row, parent, false);

			holder = new ViewHolder();

			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.mywork_row_main_layout);				
			holder.imageView = (ImageView) convertView.findViewById(R.id.mywork_row_image);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Decoding runs on the UI thread at full size for every bind; decodeFile returns null for
		// an unreadable path, and setImageBitmap(null) then clears any image left from the
		// recycled row.
		Bitmap imageBitmap = BitmapFactory.decodeFile(imagePaths[position]);
		holder.imageView.setImageBitmap(imageBitmap);
		
		return convertView;
	}
	
	static class ViewHolder 
	{
		RelativeLayout rowLayout;
	    ImageView imageView;			
	}


}
