/*
 * Defines the callback a wheel uses to report a clicked item index.
 */
package com.eldero.spinnerwheel;

public interface OnWheelClickedListener {
	
	void onItemClicked(AbstractWheel wheel, int itemIndex);

}
