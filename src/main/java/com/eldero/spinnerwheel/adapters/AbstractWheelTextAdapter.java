/*
 * Gives the wheel one view per position by putting getItemText(index) into the text view of an
 * item layout, or into a plain centred one-line TextView when no layout id is set. Empty positions
 * use the same layout with no text, so they are as tall as real items. Registered observers, the
 * wheels using this adapter, are told of changes through notifyDataChangedEvent, and each then
 * rebuilds its rows.
 */
package com.eldero.spinnerwheel.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are text: each item is inflated from an item layout and its text
 * view is filled with getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No resource: the item is a plain TextView, or the item view itself is the text view. */
	protected static final int NO_RESOURCE = 0;

	/**
	 * Used to build plain TextView items. The inflater comes from this context too.
	 */
	protected Context context;
	protected LayoutInflater inflater;

	/* Layout of an item, and the id of the TextView inside it that shows the text */
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * Created on the first registration. Until then notifying does nothing.
	 */
	private List<DataSetObserver> datasetObservers;

	/**
	 * @param itemResource layout of an item, or NO_RESOURCE for a plain TextView
	 * @param itemTextResource id of the TextView in that layout, or NO_RESOURCE when the layout is
	 *            the TextView itself
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* Sets the id of the TextView that shows an item's text */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/* Returns the text of the item at index */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, and the wheel then puts in a blank row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A passed view is reused and only its text changes. Otherwise a new view is made from
		// itemResourceId.
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text is shown as an empty string, so a reused view never keeps old text.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	/* An empty position uses the item layout with no text, so it is as tall as the items */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/* Tells the registered wheels that the items changed */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			// Walks a copy, so an observer may unregister during onChanged.
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
				observer.onChanged();
			}
		}
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setLines(1);
			return text;
		}
		// Inflated with the parent for its layout params but not attached. The caller adds the
		// view itself.
		return inflater.inflate(resource, parent, false);
	}

	private TextView getTextView(View view, int textResource) {
		// With no text id, the item view must itself be a TextView, or no text is set.
		if (textResource == NO_RESOURCE) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(textResource);
		return text instanceof TextView ? (TextView) text : null;
	}
}
