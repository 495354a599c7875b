/*
 * A custom Android view that draws a hue bar across the top three quarters of a given height, with
 * two rows of ten swatches below it holding lighter and darker shades of the selected hue. The
 * package-private constructor builds the 258-column bar, turns the starting color's hue into a bar
 * index and sets the row boundaries y1, y2 and y3. onDraw paints from those arrays and records the
 * swatch colors it drew. onTouchEvent maps drags and releases back onto the bar or a swatch,
 * recomputes shades through updateMainColors and reports the chosen color to the listener; static
 * fields on Lightingcolor carry the shared flags, mode and saturation.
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

public class ColorPickerView extends View {

    private Paint mPaint;
    /**
     * Position on the hue bar as a column index; its integer part selects both the marker column
     * and the main color, and the constructor and touch handling keep it below 256.
     */
    private float mCurrentHue = 0;
    private float mCurrentPalettex = 0;
    private float mCurrentPalettey=0;
    private OnColorChangedListener mListener;
    /**
     * Six ramps of 43 steps each (0 to 252 by 6) fill exactly 258 entries; onDraw paints the
     * reversed copy held in mHueBarColors2.
     */
    private final int mHueBarColors[] = new int[258];
    private final int mHueBarColors2[] = new int[258];
    private int mainColor, totalheight, totalwidth;
    private float pickerWidth;
    /**
     * y1, y2 and y3 are the bottom edges of the hue bar, light row and dark row, all set from the
     * constructor's pixels argument.
     */
    private int y1, y2, y3,textpos_y=100,circlepos_y,circleradius;
    /**
     * Recomputed by updateMainColors; mpalette1 and mpalette2 are copies filled during onDraw, so
     * a swatch tap returns the color last drawn there.
     */
    private int[] lightColors = new int[10];
    private int[] mpalette1 = new int[10];
    private int[] mpalette2 = new int[10];
    private int[] darkColors = new int[10];
    private float colorPaletteWidth;
    private String mpos;
    private Context mContext;
    /**
     * Static, so the size chosen by the most recently constructed instance applies to every
     * instance.
     */
    private static float MYTEXTSIZE = 30;


    public interface OnColorChangedListener {
        void colorChanged(String key, int color);
    }

    public ColorPickerView(Context context) {

        super(context);

    }

    public ColorPickerView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public ColorPickerView(Context context,
                           AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    /**
     * Only this constructor sets the listener, label, layout and hue bar; pos becomes a one-based
     * label drawn above the marker.
     */
    ColorPickerView(Context c, OnColorChangedListener l, int color,
                    int defaultColor, int pos,int pixels) {
        super(c);
        Lightingcolor.colorflag=true;
        mContext=c;
        this.mListener = l;
        mpos=String.valueOf(pos + 1);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mCurrentHue = hsv[0];
        // Scales degrees onto the bar: 180 degrees gives 180 * 256 / 360 = 128; the else branch
        // clamps anything that reaches 256.
        mCurrentHue = mCurrentHue * 256 / 360;
        if (mCurrentHue < 256) {
            updateMainColors();
        } else {
            mCurrentHue = 255;
            updateMainColors();
        }


        // Ramps run red to magenta, magenta to blue, blue to cyan, cyan to green, green to yellow
        // and yellow back toward red, sharing one running index.
        int index = 0;
        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255,
                    0, (int) i);
            index++;

        }

        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255 - (int) i,
                    0, 255);
            index++;

        }

        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(0, (int) i,
                    255);
            index++;

        }


        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(0, 255,
                    255 - (int) i);
            index++;

        }

        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb((int) i,
                    255, 0);
            index++;

        }

        for (float i = 0; i < 256; i += 6) {
            mHueBarColors[index] = Color.rgb(255,
                    255 - (int) i, 0);
            index++;

        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

         mPaint.setTextAlign(Paint.Align.CENTER);

        // With pixels = 800: y1 = 600, y2 = 700, y3 = 800, the label sits at 300 and the marker
        // circle is centred at 280 with radius 45.
        y1 = pixels * 3 / 4;
        y2 = y1 + (pixels - y1) / 2;
        y3 = pixels;
        int temp1 = y1 + (y2 - y1) / 2-10;
        int temp2 = y2 + (y3 - y2) / 2-10;
        textpos_y = y1/2;
        if(pixels<500) {
            circlepos_y = y1 / 2 - 10;
            circleradius=35;
        }else{
            circlepos_y = y1/2 -20;
            circleradius=45;
        }
        // The resource picks a text size in dp; onDraw converts it to pixels with the screen
        // density.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
             MYTEXTSIZE = 30;
        } else {
            MYTEXTSIZE = 20;
        }
        // Store the hue bar in reverse order for drawing
        int y=257;
    for(int k=0;k<258;k++)
    {
    mHueBarColors2[k]=mHueBarColors[y];
    y--;
    }
    }


    /**
     * Walks six ramps in the order red, yellow, green, cyan, blue, magenta, 43 steps each (255
     * down to 3 by 6), and returns the color at the position equal to the integer hue; an index
     * outside 0 to 257 falls through to red.
     */
    private int getCurrentMainColor() {
        int translatedHue = (int) mCurrentHue;
        int index = 0;
        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb(255, 255 - (int) i, 0);
            index++;
        }

        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb((int) i, 255, 0);
            index++;
        }

        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb(0, 255, 255 - (int) i);
            index++;
        }


        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb(0, (int) i, 255);
            index++;
        }

        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb(255 - (int) i, 0, 255);
            index++;
        }

        for (float i = 255; i > 0; i -= 6) {
            if (index == translatedHue)
                return Color.rgb(255, 0, (int) i);
            index++;
        }


        return Color.RED;
    }

    private void updateMainColors() {
        mainColor = getCurrentMainColor();
        int indx = 0;
        // Generate darker colors based on mainColor value
        for (int index = darkColors.length - 1; index >= 0; index--) {
            // Filled darkest first: slot 0 uses fraction 0.9 and slot 9 uses 0, which is the main
            // color itself.
            darkColors[indx] = darken(mainColor, index / (double) darkColors.length);
            indx++;
        }
        // Generate lighter colors based on mainColor value
        for (int index = lightColors.length - 1; index >= 0; index--) {
            // Runs the other way: slot 0 is the main color and slot 9 lies 90% of the way to
            // white.
            lightColors[index] = lightColor(mainColor, index / (double) lightColors.length);
        }
    }

    /**
     * Darken a color by a certain percentage and return the new color
     *
     * @param color    color to be darken
     * @param fraction percentage to darken the color
     * @return darker color
     */
    public static int darken(final int color, final double fraction) {
        // Example: (255,128,0) at 0.5 subtracts 127.5 from each channel; 127.5 rounds to 128, 0.5
        // rounds to 1, and blue stays 0 because of the max floor, giving (128,1,0).
        final int red = (int) Math.round(Math.max(0, Color.red(color)
                - 255 * fraction));
        final int green = (int) Math.round(Math.max(0, Color.green(color)
                - 255 * fraction));
        final int blue = (int) Math.round(Math.max(0, Color.blue(color)
                - 255 * fraction));

        return Color.rgb(red, green, blue);
    }

    /**
     * Lighten a color by a certain percentage and return the new color
     *
     * @param color    color to lighten
     * @param fraction percentage to lighten
     * @return lighter color
     */
    public static int lightColor(final int color, final double fraction) {
        // Moves each channel toward 255 with truncation: (255,128,0) at 0.5 gives (255,191,127);
        // fractions from 0 to 1 keep channels within 0 to 255.
        final int red = Color.red(color) + (int) ((255 - Color.red(color)) * fraction);
        final int green = Color.green(color) + (int) ((255 - Color.green(color)) * fraction);
        final int blue = Color.blue(color) + (int) ((255 - Color.blue(color)) * fraction);
        return Color.rgb(red, green, blue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int translatedHue = (int) mCurrentHue;
        float cx = 0, xaxis = 0;
        float width = totalwidth;
        pickerWidth = width / 255F;
        int x = 0;

        // Draws each column as a vertical line from the top to y1, spaced width/255 apart; the
        // stroke is rounded up so neighbouring lines leave no gaps, and the column matching the
        // hue index gives the marker x.
        while (x < mHueBarColors2.length) {
            mPaint.setColor(mHueBarColors2[x]);
            mPaint.setStrokeWidth((float) Math.ceil(width / 255F));
            canvas.drawLine(cx, 0, cx, y1, mPaint);
            if (translatedHue == x) {
                xaxis = cx;
            }
            cx += pickerWidth;
            x++;
        }


        // Label and circle marker appear only in color modes 1 and 2.
        if ((Lightingcolor.ColorMode == 1) || (Lightingcolor.ColorMode == 2)) {
            float scale = getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding: 20 dp at density 2.0 gives 40.5, truncated to
            // 40.
            int textSizePx = (int) (MYTEXTSIZE * scale + 0.5f);

            // Set the paint for that text
            Paint mpaintfortext = new Paint();
            mpaintfortext.setColor(Color.WHITE);
            mpaintfortext.setTextSize(textSizePx);
            mpaintfortext.setTypeface(Typeface.SANS_SERIF);
            mpaintfortext.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mpos, xaxis, textpos_y,     // x and y of the text
                    mpaintfortext);
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4.5f);
            canvas.drawCircle(xaxis, circlepos_y, circleradius, mPaint);
        }
        cx = 0;
        int i = 0;

        // Ten stripes each ceil(width/10) wide; lines are stroked centred on cx, so drawing starts
        // half a stripe in. Width 1080 gives stripes of 108, the first centred at 54.
        colorPaletteWidth = (float) Math.ceil(width / 10F);
        cx += colorPaletteWidth / 2;
        for (int color : lightColors) {
            mPaint.setColor(color);
            mPaint.setStrokeWidth(colorPaletteWidth);
            canvas.drawLine(cx, y1, cx, y2, mPaint);
            cx += colorPaletteWidth;
            // Records what was drawn so the touch handler can map a stripe back to its color.
            mpalette1[i] = color;
            i++;
        }

        i = 0;
        cx = 0;
        cx += colorPaletteWidth / 2;
        for (int color : darkColors) {
            mPaint.setColor(color);
            mPaint.setStrokeWidth(colorPaletteWidth);
            canvas.drawLine(cx, y2, cx, y3, mPaint);
            cx += colorPaletteWidth;
            mpalette2[i] = color;
            i++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Get Height and Width
        totalwidth = getResources().getDisplayMetrics().widthPixels;
        totalheight = getResources().getDisplayMetrics().heightPixels;
        setMeasuredDimension(totalwidth, totalheight);

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing happens on down, but the true returned below keeps move and up events
                // coming.
                break;
            case MotionEvent.ACTION_MOVE:
                Lightingcolor.actionmoveflag=true;
                mCurrentPalettex = event.getX();
                mCurrentPalettey = event.getY();

                // Bounds are strict, so a point exactly on y1, y2 or a view edge belongs to no
                // band and changes nothing.
                if ((mCurrentPalettex > 0 && mCurrentPalettex < totalwidth)&&(mCurrentPalettey > 0 && mCurrentPalettey < y1)) {
                    // Maps x onto the bar: width 1080 and x = 540 give 127.5, so column 127.
                    mCurrentHue = mCurrentPalettex * 255
                            / totalwidth;
                    updateMainColors();
                    mListener.colorChanged("", mainColor);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                int selectedcolor = 0;
                int key = 0, k = 0;
                // Release repeats the hue-band handling of a drag, then also checks the two swatch
                // rows.
                Lightingcolor.actionmoveflag=false;
                float tempx = event.getX();
                float tempy = event.getY();
                mCurrentPalettex = tempx;
                mCurrentPalettey = tempy;
                if ((mCurrentPalettex > 0 && mCurrentPalettex < totalwidth)&&(mCurrentPalettey > 0 && mCurrentPalettey < y1)) {
                    mCurrentHue = mCurrentPalettex * 255
                            / totalwidth;
                    updateMainColors();
                    mListener.colorChanged("", mainColor);
                }
                // Takes the first stripe k with x < k * colorPaletteWidth; with width 1080 and x =
                // 250 that is k = 3, colour mpalette1[2] and saturation 200. Ten stripes span at
                // least the full width, so any x inside finds a stripe.
                if ((mCurrentPalettex > 0 && mCurrentPalettex < totalwidth)&&(mCurrentPalettey > y1 && mCurrentPalettey < y2)) {
                    k = 1;
                    while (k <= 10) {
                        if (mCurrentPalettex < k * colorPaletteWidth) {
                            selectedcolor = mpalette1[k - 1];
                            switch (k) {
                                // Stripes 1 to 10 map to saturation values falling from 255 to 10.
                                case 1:key = 255;
                                    break;
                                case 2:key = 225;
                                    break;
                                case 3:key = 200;
                                    break;
                                case 4:key = 175;
                                    break;
                                case 5:key = 150;
                                    break;
                                case 6:key = 130;
                                    break;
                                case 7:key = 100;
                                    break;
                                case 8:key = 70;
                                    break;
                                case 9:key=40;
                                    break;
                                case 10:key=10;
                                    break;
                            }
                            Lightingcolor.Saturation = key;
                            break;
                        } else
                            k++;
                    }
                    mListener.colorChanged("", selectedcolor);
                }
                // Uses the same stripe lookup on the dark row, but leaves the saturation
                // unchanged.
                if ((mCurrentPalettex > 0 && mCurrentPalettex < totalwidth)&&(mCurrentPalettey > y2 && mCurrentPalettey < y3)) {
                    k = 1;
                    while (k <= 10) {
                        if (mCurrentPalettex < k * colorPaletteWidth) {
                            selectedcolor = mpalette2[k - 1];
                            break;
                        } else
                            k++;
                    }
                    mListener.colorChanged("", selectedcolor);
                }
                // Redraws so the marker and swatches reflect the new hue.
                invalidate();
                break;
        }
        return true;
    }

}
