/*
 * Draws a white-tone colour picker made of two rows of five swatches, which are taken from a
 * 61-entry warm-to-cool table. It also draws a tone strip in the band above y1. A circle labelled
 * with a position number marks the chosen swatch. The listener constructor builds the table and
 * the row geometry. onMeasure must run before drawing, because it sets the width that onDraw
 * divides into columns, and onDraw in turn sets the column width that onTouchEvent reads. Until
 * the first touch, onDraw places the marker from the colour temperature; after that, onTouchEvent
 * moves it to the touch point, reports the swatch colour to the listener and redraws.
 */
package com.fenrelor.intamac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerViewWhite extends View {

	/**
	 * Receives each picked colour; this view passes an empty key every time.
	 */
	public interface OnColorChangedListenerWhite {
		void colorChanged(String key, int color);
	}

	private OnColorChangedListenerWhite mListener;

	/**
	 * Tone-strip colour at mCurrentHue, refreshed by updateMainColors.
	 */
	private int mainColor;

	private Paint mPaint;
	private float mCurrentHue = 0.0f;
	/**
	 * Marker position in view pixels, set from the colour temperature or from the last touch.
	 */
	private float mCurrentPalettex = 0.0f;
	private float mCurrentPalettey = 0.0f;

	private int mCurrentColor;
	/**
	 * Row boundaries: the upper swatch row spans y1 to y2 and the lower row spans y2 to y3.
	 */
	private int y1, y2, y3;
	private int spoty;
	private int textpos_y = 100;
	private int crosspos1, crosspos2;

	private int lightColors[] = new int[10];
	/**
	 * Swatch colours in on-screen column order. onDraw fills them and onTouchEvent reads them;
	 * only the first five slots are used.
	 */
	private int mpalette1[] = new int[10];
	private int mpalette2[] = new int[10];
	/**
	 * One-based position number drawn inside the marker circle.
	 */
	private String mpos;
	private int darkColors[] = new int[10];
	private int circlepos_y;
	private int circleradius;
	private int text_yoffset;
	private int totalwidth;
	private int totalheight;
	private float pickerWidth, colorPaletteWidth;
	private int colorTemp;
	/**
	 * Static, so it is shared by every instance and overwritten by each listener constructor.
	 */
	private static float MYTEXTSIZE = 30;
	
	private final int[] mHueBarColors = new int[61];
	/**
	 * Set by the first touch; from then on onDraw stops deriving the marker from colorTemp.
	 */
	private boolean touchflag = false;
	
	private Paint mpaintForText;
	private Paint mpaintForCircle;
	private Paint mpaintForLine;

	public ColorPickerViewWhite(Context context) {
		super(context);
	}

	public ColorPickerViewWhite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerViewWhite(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	ColorPickerViewWhite(Context context, OnColorChangedListenerWhite listener,
			int color, int oldcolor, int position, int height, int temperature) {

		super(context);
		
		Lightingcolor.colorflag = false;

		int c, m, r;
		mListener = listener;
		colorTemp = temperature;
		touchflag = false;
		mpos = String.valueOf(position + 1);
		
		mCurrentColor = Color.rgb(255, 255, 255);

		// c = red, m = green, r = blue
		c = 255;
		m = 245;
		r = 224;
		int count = 0;
		// Fills exactly 61 entries. For indices 0–29, red stays 255, blue climbs from 224 to 253,
		// and green steps up every third entry from 245 to 254. Once green reaches 255, index 30
		// is pure white. For indices 31–60, red drops from 255 to 226 while blue falls every sixth
		// entry from 254 to 250. The break fires right after index 60 is written, so the 256 bound
		// is never reached.
		for (int i = 0; i < 256; i++) {
			if (m < 255) {
				mHueBarColors[i] = Color.rgb(c, m, r++);
				if (++count == 3) {
					count = 0;
					m++;
				}
			} else {
				if (i == 30) {
					mHueBarColors[i] = Color.rgb(255, m, 255);
				} else {
					mHueBarColors[i] = Color.rgb(c--, m, r);
					if (++count == 6) {
						count = 0;
						r--;
					}
					if (r == 249)
						break;
				}

			}
		}

		// Hue 30 selects the white entry as mainColor.
		mCurrentHue = 30;
		updateMainColors();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The given height is split in half from the top. For example, height 800 gives rows 0–400
		// and 400–800, with marker centres at 190 and 590 after the 10-pixel lift.
		y1 = 0;
		y2 = height / 2;
		y3 = height;

		crosspos1 = y1 + ((y2 - y1) / 2) - 10;
		crosspos2 = y2 + ((y3 - y2) / 2) - 10;
		textpos_y = y1 / 2;

		// Below 500 pixels tall, the marker circle and its label offset shrink.
		if (height < 500) {
			circlepos_y = (y1 / 2) - 10;
			circleradius = 35;
			text_yoffset = 12;
		} else {
			circlepos_y = (y1 / 2) - 20;
			circleradius = 45;
			text_yoffset = 20;
		}

		boolean value =getResources().getBoolean(R.bool.isTablet);
		if(value){
			MYTEXTSIZE=30;
		}
		else{
			MYTEXTSIZE=20;
		}

		final float scale = getResources().getDisplayMetrics().density;
		// Converts the text size to pixels with rounding; for example, 20 at density 2 gives 40.5,
		// which is cast to 40.
		int textSizePx = (int) (MYTEXTSIZE * scale + 0.5f);
		mpaintForText = new Paint();
		mpaintForText.setColor(Color.BLACK);
		mpaintForText.setTextSize(textSizePx);
		mpaintForText.setTypeface(Typeface.SANS_SERIF);
		mpaintForText.setTextAlign(Paint.Align.CENTER);

		mpaintForCircle = new Paint();
		mpaintForCircle.setColor(Color.BLACK);
		mpaintForCircle.setAntiAlias(true);
		mpaintForCircle.setStyle(Paint.Style.STROKE);
		mpaintForCircle.setStrokeWidth(4.5f);

		mpaintForLine = new Paint();
		mpaintForLine.setColor(getResources().getColor(R.color.swan_blue_list));
		mpaintForLine.setAntiAlias(true);
		mpaintForLine.setStyle(Paint.Style.STROKE);
		mpaintForLine.setStrokeWidth(5.0f);

	}

	/**
	 * Acts as a bounds-checked lookup. It returns the entry at the truncated hue when that hue
	 * lies in 0–58, and the current colour (white) otherwise.
	 */
	private int getCurrentMainColor() {
		int translatedHue = (int) mCurrentHue;
		int index = 0;
		for (int i = 0; i < 59; i++) {
			if (index == translatedHue) {
				return mHueBarColors[i];
			}
			index++;
		}
		return mCurrentColor;
	}

	/**
	 * Takes every third entry: light colours from indices 0–27 and dark colours from 30–57. The
	 * swatch rows therefore never change with the hue; only mainColor does.
	 */
	private void updateMainColors() {
		mainColor = getCurrentMainColor();
		int index = 0;
		for (int i = 0; i < 10; i++) {
			lightColors[i] = mHueBarColors[index];
			index += 3;
		}
		
		index = 30;
		for (int i = 0; i < 10; i++) {
			darkColors[i] = mHueBarColors[index];
			index += 3;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = 0;
		float width = totalwidth;

		// The 61 strip lines are spaced width/60 apart, so the last one lands on the right edge.
		pickerWidth = width / (mHueBarColors.length - 1);
		for (int i = 0; i < mHueBarColors.length; i++) {
			mPaint.setColor(mHueBarColors[i]);
			mPaint.setStrokeWidth((float) Math.ceil(width / 60));
			canvas.drawLine(x, 0, x, y1, mPaint);
			x = x + pickerWidth;
		}

		// White colour mode: place the marker from the current colour temperature
		if(Lightingcolor.ColorMode == 3 && !touchflag) {
			colorPaletteWidth = (float) Math.ceil(totalwidth / 5);
			// Temperatures are mapped in 35-wide bands. Values 153–327 pick the lower row and
			// 328–500 the upper row, and within each row the column runs from 5 down to 1 as the
			// value rises. For example, 200 falls in 188–222, giving x at 3.5 column widths in the
			// lower row. Values outside 153–500 keep the previous position.
			if (colorTemp >= 153 && colorTemp <= 187) {
				 mCurrentPalettex =
				 5 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = y2 + ((y3 - y2) / 2);
			} else if (colorTemp >= 188 && colorTemp <= 222) {
				 mCurrentPalettex =
				 4 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = y2 + ((y3 - y2) / 2);
			} else if (colorTemp >= 223 && colorTemp <= 257) {
				 mCurrentPalettex =
				 3 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = y2 + ((y3 - y2) / 2);
			} else if (colorTemp >= 258 && colorTemp <= 292) {
				 mCurrentPalettex =
				 2 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = y2 + ((y3 - y2) / 2);
			} else if (colorTemp >= 293 && colorTemp <= 327) {
				 mCurrentPalettex =
				 1 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = y2 + ((y3 - y2) / 2);
			} else if (colorTemp >= 328 && colorTemp <= 362) {
				 mCurrentPalettex =
				 5 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = (y2 - y1) / 2;
			} else if (colorTemp >= 363 && colorTemp <= 397) {
				 mCurrentPalettex =
				 4 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = (y2 - y1) / 2;
			} else if (colorTemp >= 398 && colorTemp <= 432) {
				 mCurrentPalettex =
				 3 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = (y2 - y1) / 2;
			} else if (colorTemp >= 433 && colorTemp <= 467) {
				 mCurrentPalettex =
				 2 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = (y2 - y1) / 2;
			} else if (colorTemp >= 468 && colorTemp <= 500) {
				 mCurrentPalettex =
				 1 * colorPaletteWidth
							- (colorPaletteWidth / 2);
				  mCurrentPalettey = (y2 - y1) / 2;
			}
		}
			
		/**
		 * First palette
		 */
			int j = 0;
			int i = 0;
			// Each row draws five swatches as one-column-wide strokes centred on their columns,
			// using every other stored colour. The top row uses table entries 0, 6, 12, 18 and 24,
			// and the lower row uses 30, 36, 42, 48 and 54.
			colorPaletteWidth = (float) Math.ceil(width / 5);
			x = colorPaletteWidth / 2;
			float xforseparatorline = 0;
			for (i = 0; i < lightColors.length; i += 2) {
				mPaint.setColor(lightColors[i]);
				mPaint.setStrokeWidth(colorPaletteWidth);
				canvas.drawLine(x, y1, x, y2, mPaint);
				x = x + colorPaletteWidth;
				xforseparatorline = xforseparatorline + colorPaletteWidth;
				// Copies each drawn colour in screen order so that onTouchEvent can map a column
				// back to it.
				mpalette1[j] = lightColors[i];
				j++;
			}
			
			canvas.drawLine(0, y1, totalwidth, y1,mpaintForLine);
			
			j = 0;
			x = colorPaletteWidth / 2;
			xforseparatorline = 0;

			for (i = 0; i < darkColors.length; i += 2) {
				mPaint.setColor(darkColors[i]);
				mPaint.setStrokeWidth(colorPaletteWidth);
				canvas.drawLine(x, y2, x, y3, mPaint);
				x = x + colorPaletteWidth;
				xforseparatorline = xforseparatorline + colorPaletteWidth;
				mpalette2[j] = darkColors[i];
				j++;
			}


		// Chooses spoty as the centre of the row holding the marker. A point above the top row
		// picks the upper row on the left half of the screen and the lower row otherwise.
		int l = (int) colorPaletteWidth / 2;
		if (mCurrentPalettex < totalwidth) {
			if (mCurrentPalettey > y1 && mCurrentPalettey < y2) {
				spoty = crosspos1;
			} else if (mCurrentPalettey > y2 && mCurrentPalettey < y3) {
				spoty = crosspos2;
			} else if (mCurrentPalettey < y1) {
				if (mCurrentPalettex > 0 && mCurrentPalettex < totalwidth / 2)
					spoty = crosspos1;
				else
					spoty = crosspos2;
			}

			if (mCurrentPalettex > 0 && mCurrentPalettey >= y1
					&& mCurrentPalettey < y2) {
				// Finds the first column whose right edge lies past the marker, then draws the
				// label and circle at that column's centre, so the marker snaps to the swatch.
				for (int k = 1; k <= 10; k++) {
					if (mCurrentPalettex < k * colorPaletteWidth) {
						if (k == 1) {
							canvas.drawText(this.mpos, l, spoty
									+ text_yoffset, mpaintForText);
							canvas.drawCircle(l, spoty, circleradius,
									mpaintForCircle);
						} else {
							canvas.drawText(this.mpos, l
									+ colorPaletteWidth * (k - 1), spoty
									+ text_yoffset, mpaintForText);
							canvas.drawCircle(l + colorPaletteWidth * (k - 1),
									spoty, circleradius, mpaintForCircle);
						}
						break;
					}
				}
			} else if (mCurrentPalettex > 0 && mCurrentPalettey >= y2
					&& mCurrentPalettey < y3) {
				for (int k = 1; k <= 10; k++) {
					if (mCurrentPalettex < k * colorPaletteWidth) {
						if (k == 1) {
							canvas.drawText(this.mpos, l, spoty
									+ text_yoffset, mpaintForText);
							canvas.drawCircle(l, spoty, circleradius,
									mpaintForCircle);
						} else {
							canvas.drawText(this.mpos, l
									+ colorPaletteWidth * (k - 1), spoty
									+ text_yoffset, mpaintForText);
							canvas.drawCircle(l + colorPaletteWidth * (k - 1),
									spoty, circleradius, mpaintForCircle);
						}
						break;
					}
				}
			}
		}
		// Bottom border drawn one pixel above y3 so the stroke stays inside the lower row.
		canvas.drawLine(0, y3-1, totalwidth, y3-1,mpaintForLine);
		}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and takes the full screen size. The width stored here
		// is the one later divided into columns, while the row heights come from the constructor's
		// height.
		setMeasuredDimension(totalwidth = getResources().getDisplayMetrics().widthPixels, totalheight = getResources().getDisplayMetrics().heightPixels);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int selectedColor = 0;
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {

			float x = event.getX();
		    float y = event.getY();
			int i;

			mCurrentPalettex = x;
			mCurrentPalettey = y;
			// Stays set for the life of the view, which freezes temperature-based marker
			// placement.
			touchflag = true;
			if (x > 0 && x < totalwidth && y > 0 && y < y1) {
				// Maps x onto 0–60 of the strip; for example, halfway across gives hue 30, the
				// white entry.
				mCurrentHue = (60 * x / totalwidth);
				updateMainColors();
				mListener.colorChanged("", mainColor);
			}

			if (x > 0 && x < totalwidth && y > y1 && y < y2) {

				// Uses the column width from the last onDraw. For example, width 1080 gives
				// columns of 216, so x=500 stops at i=3 and picks mpalette1[2].
				for (i = 1; i <= 10; i++) {
					if (x < i * colorPaletteWidth) {
						selectedColor = mpalette1[i - 1];
						break;
					}
				}
				mListener.colorChanged("", selectedColor);
			}
			if (x > 0 && x < totalwidth && y > y2 && y < y3) {

				for (i = 1; i <= 10; i++) {
					if (x < i * colorPaletteWidth) {
						selectedColor = mpalette2[i - 1];
						break;
					}
				}
				mListener.colorChanged("", selectedColor);
			}
			invalidate();

		}
		// Returns true for every event so the view keeps receiving the rest of each gesture.
		// Touches exactly on a row boundary report nothing.
		return true;
	}

}
