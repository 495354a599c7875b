package com.fenrelor.intamac;

/**
 * A listener for an event raised by a drop
 *
 */
public interface DropListener {
	/**
	 * Raised when an item is dropped
	 * 
	 * @param from Index of the dragged item
	 * @param to   Index of the dropped location
	 */
	void onDrop(int from, int to);
}
