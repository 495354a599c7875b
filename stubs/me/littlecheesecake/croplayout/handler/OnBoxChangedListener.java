// Stand-in for the croplayout library (me.littlecheesecake.croplayout), which is not served here.
// Only what the app calls: an image with a crop box that touch moves and resizes, reporting each change.
package me.littlecheesecake.croplayout.handler;

/** Told the crop box, in image pixels, each time touch changes it. */
public interface OnBoxChangedListener {
	void onChanged(int x1, int y1, int x2, int y2);
}
