// Stand-in for the croplayout library (me.littlecheesecake.croplayout), which is not served here.
// Only what the app calls: an image with a crop box that touch moves and resizes, reporting each change.
package me.littlecheesecake.croplayout.model;

/** A box in image pixels, from corner (x1, y1) to corner (x2, y2). */
public class ScalableBox {

	private int x1;
	private int y1;
	private int x2;
	private int y2;

	public ScalableBox(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public int getX1() {
		return x1;
	}

	public int getY1() {
		return y1;
	}

	public int getX2() {
		return x2;
	}

	public int getY2() {
		return y2;
	}

	public void set(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
