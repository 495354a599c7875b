/*
 * Declares a one-method callback, onRemove, taking an int.
 */
package com.fenrelor.intamac;

public interface RemoveListener {
	 void onRemove(int which);
}
