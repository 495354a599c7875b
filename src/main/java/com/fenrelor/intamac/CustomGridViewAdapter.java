/*
 * Builds the Home grid cells from HomeScreenItem rows: each new cell is inflated from the given
 * layout, its image and text views are found once and kept in a RecordHolder tag, and recycled
 * cells reuse that holder, so each call only sets the item's title and bitmap.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.model.HomeScreenItem;

import java.util.ArrayList;

/**
 * Adapter of the Home screen's feature grid. Each cell is inflated from the layout id it is given
 * (R.layout.gridviewhomeitems), which holds an ImageView R.id.item_image for the tile's icon and
 * a TextView R.id.item_text for its title.
 */
public class CustomGridViewAdapter extends ArrayAdapter<HomeScreenItem> {
	private final Context context;
	private final int layoutResourceId;
	/**
	 * The rows read by getView. It is the same list handed to ArrayAdapter.
	 */
	private final ArrayList<HomeScreenItem> data;

	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<HomeScreenItem> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder;
		// Only a new cell is inflated and searched, so scrolling does no findViewById.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
			holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
			row.setTag(holder);
		} else {
			// A recycled cell always carries the holder set when it was made.
			holder = (RecordHolder) row.getTag();
		}
		HomeScreenItem item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		// Sets the item's bitmap again on every bind, so a recycled cell never shows another
		// item's image.
		holder.imageItem.setImageBitmap(item.getImage());
		return row;
	}

	static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}
}
