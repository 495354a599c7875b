package com.fenrelor.intamac;

import android.view.View;
import android.widget.ListView;

/**
 * A listener for an event raised by dragging
 *
 */
public interface DragListener {
	/**
	 * Raised when the dragging actually starts
	 */
	void onStartDrag(View itemView);
	
	/**
	 * Raised when the dragging stops
	 */
	void onStopDrag(View itemView);
	
	/**
	 * Raised when the dragged view is moved;
	 * You should scroll the list here
	 */
	void onDrag(int x, int y, ListView listView);
}
