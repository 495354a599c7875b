package com.eldero.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel and tells registered observers when the data changes.
 */
public interface WheelViewAdapter {

	/*Register an observer that is called when changes happen to the data used by this adapter.*/
	void registerDataSetObserver(DataSetObserver observer);

	/* Unregister an observer that has previously been registered with this  adapter via registerDataSetObserver.*/
	void unregisterDataSetObserver(DataSetObserver observer);

	/*Returns total number of items in the adapter*/
	int getItemsCount();

	/*Get a View that displays the data at the specified position in the data set.*/
	View getItem(int index, View convertView, ViewGroup parent);

	/* Get a View that displays an empty wheel position in the data set*/
	View getEmptyItem(View convertView, ViewGroup parent);
}
