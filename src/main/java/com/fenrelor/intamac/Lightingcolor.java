/*
 * Shows a colour picker screen for the light selected in LightingActivity and sends the chosen
 * colour, white shade and brightness to a backend through FactoryClass. On every resume,
 * initActivity copies the light's state from LightingActivity's static fields, lays out up to
 * seven light rows, and puts either a colour wheel or a white-shade picker into rlColorPicker,
 * depending on ColorMode. Picker callbacks reach colorChanged, which turns the RGB pick into CIE
 * xy plus a hue value or into a colour temperature. Seek bar releases set brightness. Both paths
 * end in postLightDetails, an AsyncTask whose failures go to the mMessage handler.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.model.FactoryClass;

/**
 * Acts as the listener for both picker views, so one colorChanged method serves the colour wheel
 * and the white-shade picker alike.
 */
public class Lightingcolor extends Activity implements ColorPickerView.OnColorChangedListener, ColorPickerViewWhite.OnColorChangedListenerWhite {



    /**
     * Only sets the window style and layout and stores self-references for the listeners. View
     * lookup and picker setup wait until onResume calls initActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lightingtheme_colorchange);
        mContext = this;


        activity = this;
        // These references are handed to each picker view built in initActivity and the button
        // handlers, so picks come back into colorChanged below.
        mOnColorChangedListener = this;
        mOnColorChangedListenerWhite = this;


    }

    /**
     * Set to true whenever initActivity runs; nothing in this class clears it.
     */
    public static boolean lightthemecolorchangescrnflag = false;
    private Context mContext;
    /**
     * True while the colour wheel is the active picker and false for the white picker.
     * onStartTrackingTouch checks it against ColorMode to decide whether brightness may change.
     */
    private boolean isColoredLightActive;

    private Activity activity;
    private ColorPickerView mColorPickerView;
    private ColorPickerViewWhite mColorPickerViewWhite;
    private RelativeLayout rlColorPicker,btn1layout,btn2layout,btn3layout,btn4layout,btn5layout,btn6layout,btn7layout,myProgressBar;
    private Button btnColoured,btnWhite;
    /**
     * Raw seek bar progress from the last release, kept before it is clamped into brightness.
     */
    private int value;
    private SeekBar seekbar1;
    private ColorPickerView.OnColorChangedListener mOnColorChangedListener;
    private ColorPickerViewWhite.OnColorChangedListenerWhite mOnColorChangedListenerWhite;
    /**
     * color is the starting colour for whichever picker is built, taken from Lightcolors at the
     * selected position. colortempval is the white temperature value that gets posted.
     */
    private int blue,color,colortempval;
    /**
     * dps is the picker height in density-independent pixels: 200 on phones and 300 on tablets.
     */
    private int red,dps = 200,green;
    /**
     * pixels is dps converted to device pixels. response keeps the status code of the last request
     * and starts at 0.
     */
    private int pixels,response=0;
    private  int pickedcolor;
    /**
     * When true, colorChanged treats a pick as colour (mode 1); when false, it treats it as a
     * white shade (mode 3).
     */
    public static  boolean colorflag = true;
    /**
     * While true, colorChanged ignores every pick, so nothing is posted.
     */
    public static boolean actionmoveflag = false;
    /**
     * ColorMode is static and shared by the picker callback, the seek bar listener and
     * initActivity. Mode 1 means xy colour, 3 means colour temperature, and 2 is sent as 1.
     */
    public static int ColorMode, Saturation;
    /**
     * Starts at 1 and is never set to 0 by the seek bar, because a progress of 0 is raised to 1.
     */
    public int brightness=1;
    private String AccountID, PropertyID;
    private boolean isOn;
    /**
     * Created on the UI thread in initActivity, so messages sent from the background request are
     * handled on the main thread.
     */
    private Handler mMessage;
    private double x, y;
    /**
     * CIE xy chromaticity posted for colour mode, either loaded from LightingActivity or computed
     * in colorChanged.
     */
    private float xyX, xyY;
    /**
     * Hue value posted with each request, loaded from LightingActivity or derived from the picked
     * colour's HSV hue.
     */
    private int philipsHue;

    /**
     * Runs on every onResume, so views are looked up again and all listeners are attached again
     * each time the screen returns.
     */
    @SuppressLint("NewApi")
    public void initActivity() {
        lightthemecolorchangescrnflag = true;
        RelativeLayout backlayout;

        ImageView imgarrow1, imgarrow2, imgarrow3, imgarrow4, imgarrow5, imgarrow6, imgarrow7;

        TextView tvlightnum, tvlightname;

        btn1layout = (RelativeLayout) findViewById(R.id.btn1layout);
        btn2layout = (RelativeLayout) findViewById(R.id.btn2layout);
        btn3layout = (RelativeLayout) findViewById(R.id.btn3layout);
        btn4layout = (RelativeLayout) findViewById(R.id.btn4layout);
        btn5layout = (RelativeLayout) findViewById(R.id.btn5layout);
        btn6layout = (RelativeLayout) findViewById(R.id.btn6layout);
        btn7layout = (RelativeLayout) findViewById(R.id.btn7layout);
        imgarrow1 = (ImageView)findViewById(R.id.btn1arrow);
        imgarrow2 = (ImageView)findViewById(R.id.btn2arrow);
        imgarrow3 = (ImageView)findViewById(R.id.btn3arrow);
        imgarrow4 = (ImageView)findViewById(R.id.btn4arrow);
        imgarrow5 = (ImageView)findViewById(R.id.btn5arrow);
        imgarrow6 = (ImageView)findViewById(R.id.btn6arrow);
        imgarrow7 = (ImageView)findViewById(R.id.btn7arrow);

        backlayout = (RelativeLayout)findViewById(R.id.relativeOne);
        btnColoured = (Button)findViewById(R.id.btnColoured);
        btnWhite = (Button)findViewById(R.id.btnWhite);
        tvlightnum = (TextView)findViewById(R.id.tvnum);
        tvlightname = (TextView)findViewById(R.id.tvname);
        rlColorPicker=(RelativeLayout)findViewById(R.id.rlcolors);
        myProgressBar = (RelativeLayout)findViewById(R.id.LayoutSpinner);
        // Removing the transformation method keeps the button labels in their resource casing
        // instead of the default all caps.
        btnColoured.setTransformationMethod(null);
        btnWhite.setTransformationMethod(null);
        seekbar1 = (SeekBar)findViewById(R.id.sbBar);
        seekbar1.setEnabled(true);

        // Message 1 sends the user back to login. Message 99 reports a failed light update.
        mMessage = new Handler(new Handler.Callback() {
            @SuppressLint("NewApi")
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // Shows the invalid-username toast, turns off automatic sign-in in the stored
                    // preferences, and drops the shared FactoryClass instance so the next session
                    // starts fresh.
                    case 1:
                        UIControls.showToast(
                                getResources().getString(
                                        R.string.InvalidUsername), mContext);
                        SharedPreferences settings = getSharedPreferences("intaPrefswOAuth",
                                MODE_PRIVATE);
                        settings.edit().putBoolean("autosignOAuth", false).apply();
                        if (FactoryClass.getInstance() != null) {
                            FactoryClass.getInstance().setInstance(null);
                        }
                        // NEW_TASK with CLEAR_TOP opens the login screen on top of a cleared
                        // stack, and finish closes this screen.
                        Intent in1 = new Intent();
                        in1.setClass(mContext, LoginActivity.class);
                        in1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in1);
                        finish();
                        break;

                    // During sign-out the connectivity toast and spinner hiding are skipped.
                    case 99:
                        if (!FactoryClass.isSignout) {
                            myProgressBar.setVisibility(View.GONE);
                            UIControls.showToast(
                                    getResources().getString(
                                            R.string.ConnectivityFailed), getApplicationContext());
                        } else if (msg.what == 0) {
                            myProgressBar.setVisibility(View.INVISIBLE);
                            MainController.isBackbuttonClick = true;
                            ((MainController) getParent()).closeMenuAndStartIntent(LightingActivity.class.toString(), false);
                        }
                        break;



                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing here.
                return false;
            }
        });


        // Brightness is posted only when the thumb is released, not on each progress step, so
        // dragging sends one request.
        seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                value = seekBar.getProgress();

                // A released progress of 0 is sent as brightness 1; for example, 0 becomes 1 and
                // 57 stays 57.
                if (value == 0) {
                    brightness = 1;
                } else {
                    brightness = value;
                }

                // Modes 1 and 2 both post as mode 1 with the current xy. Mode 3 posts the colour
                // temperature. Any other mode posts nothing.
                switch (Lightingcolor.ColorMode) {
                    case 1:

                        ColorMode = 1;
                        postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                        break;
                    case 2:

                        ColorMode = 1;
                        postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                        break;
                    case 3:

                        ColorMode = 3;
                        postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                        break;

                }

            }

            // Brightness is allowed only when the active picker matches the mode: the colour wheel
            // for modes 1 and 2, or the white picker for mode 3. Otherwise the bar is disabled and
            // a toast asks for a colour. It is enabled again by a mode button click or a 200
            // response.
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(ColorMode == 1 || ColorMode == 2 ){
                    if (isColoredLightActive) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Select color",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else if(ColorMode == 3){
                    if (isColoredLightActive) {
                        seekBar.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Select color",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        seekBar.setEnabled(true);
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

        });

        // isTablet is a boolean resource, so it can differ by device configuration.
        boolean tablet = getResources().getBoolean(R.bool.isTablet);

        if (tablet) {

            dps = 300;
        } else {

            dps = 200;
        }

        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to nearest. For example, 200 dp at density 3.0 gives
        // (int)(600.5) = 600.
        pixels = (int) (dps * scale + 0.5f);

        rlColorPicker.getLayoutParams().height = pixels;

        // Hides all seven rows first, so only rows with a matching entry in Lights are shown again
        // by the loop below.
        btn1layout.setVisibility(View.INVISIBLE);
        btn2layout.setVisibility(View.INVISIBLE);
        btn3layout.setVisibility(View.INVISIBLE);
        btn4layout.setVisibility(View.INVISIBLE);
        btn5layout.setVisibility(View.INVISIBLE);
        btn6layout.setVisibility(View.INVISIBLE);
        btn7layout.setVisibility(View.INVISIBLE);

        // Rows exist only for indexes 0 to 6, so lights beyond the seventh get no row.
        for (int i = 0; i < LightingActivity.Lights.size(); i++) {
            // When Lightcolors is non-empty, get(i) is called for each shown row, so it must hold
            // an entry for each of them.
            if(LightingActivity.Lightcolors.size()>0) {
                switch (i) {

                    case 0:
                        btn1layout.setBackgroundColor(LightingActivity.Lightcolors.get(0));
                        break;
                    case 1:
                        btn2layout.setBackgroundColor(LightingActivity.Lightcolors.get(1));
                        break;
                    case 2:
                        btn3layout.setBackgroundColor(LightingActivity.Lightcolors.get(2));
                        break;
                    case 3:
                        btn4layout.setBackgroundColor(LightingActivity.Lightcolors.get(3));
                        break;
                    case 4:
                        btn5layout.setBackgroundColor(LightingActivity.Lightcolors.get(4));
                        break;
                    case 5:
                        btn6layout.setBackgroundColor(LightingActivity.Lightcolors.get(5));
                        break;
                    case 6:
                        btn7layout.setBackgroundColor(LightingActivity.Lightcolors.get(6));
                        break;
                }
            }
            switch (i) {

                case 0:
                    btn1layout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    btn2layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btn3layout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btn4layout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btn5layout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    btn6layout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    btn7layout.setVisibility(View.VISIBLE);
                    break;
            }
            // Only the selected light's row shows its arrow. If pos matches no shown row, the
            // arrows keep their previous visibility.
            if (LightingActivity.pos == i) {
                switch (i){
                    case 0:
                        imgarrow1.setVisibility(View.VISIBLE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.VISIBLE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 2:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.VISIBLE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 3:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.VISIBLE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 4:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.VISIBLE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 5:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.VISIBLE);
                        imgarrow7.setVisibility(View.GONE);
                        break;
                    case 6:
                        imgarrow1.setVisibility(View.GONE);
                        imgarrow2.setVisibility(View.GONE);
                        imgarrow3.setVisibility(View.GONE);
                        imgarrow4.setVisibility(View.GONE);
                        imgarrow5.setVisibility(View.GONE);
                        imgarrow6.setVisibility(View.GONE);
                        imgarrow7.setVisibility(View.VISIBLE);
                        break;
                }

                // The number is 1-based, so pos 0 shows as 1.
                tvlightname.setText(LightingActivity.Lights.get(i));
                tvlightnum.setText(String.valueOf(i + 1));
            }

        }
        // Copies the selected light's state from LightingActivity. parseInt and parseFloat throw
        // NumberFormatException if any of these strings is not numeric.
        if(LightingActivity.Lights.size()>0){
        String LightID = LightingActivity.LightID;
        AccountID = LightingActivity.AccountID;
        PropertyID = LightingActivity.PropertyID;
        isOn = LightingActivity.IsOn;
        colortempval = Integer.parseInt(LightingActivity.ColorTemp);
        ColorMode = Integer.parseInt(LightingActivity.ColorMode);
    brightness = Integer.parseInt(LightingActivity.Brightness);
        // The seek bar starts at the light's stored brightness, clamped by the bar to its own
        // range.
        seekbar1.setProgress(brightness);
        xyX = Float.parseFloat(LightingActivity.xyX);
        xyY = Float.parseFloat(LightingActivity.xyY);
        // philipsHue and Saturation are posted unchanged unless a colour pick overwrites
        // philipsHue.
        philipsHue = LightingActivity.philipshue;
        Saturation = LightingActivity.saturation;
        }

// Without colours, color keeps its previous value, or 0 on the first run.
if(LightingActivity.Lightcolors.size()>0){
        color = LightingActivity.Lightcolors.get(LightingActivity.pos);}


        // Mode 3 opens the white-shade picker with the white button highlighted. Every other mode
        // opens the colour wheel with the coloured button highlighted.
        if (ColorMode == 3) {

            isColoredLightActive = false;
            // The white picker also receives colortempval, so it can start at the light's current
            // temperature.
            mColorPickerViewWhite = new ColorPickerViewWhite(activity,
                    mOnColorChangedListenerWhite, color,
                    -1, LightingActivity.pos, pixels,colortempval);
            rlColorPicker.addView(mColorPickerViewWhite);
            btnWhite.setBackgroundResource(R.drawable.left_rounded_hubmenu_blue);
            btnColoured.setBackgroundResource(R.drawable.right_rounded_white);
            btnWhite.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            btnColoured.setTextColor(ContextCompat.getColor(mContext, R.color.swan_blue_list));

        }else {

            isColoredLightActive = true;
            mColorPickerView = new ColorPickerView(activity,
                    mOnColorChangedListener, color,
                    -1, LightingActivity.pos, pixels);
            rlColorPicker.addView(mColorPickerView);
            btnWhite.setBackgroundResource(R.drawable.left_rounded_white);
            btnColoured.setBackgroundResource(R.drawable.right_rounded_hubmenu_blue);
            btnWhite.setTextColor(ContextCompat.getColor(mContext, R.color.swan_blue_list));
            btnColoured.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        // Switching to colour swaps the button styles and adds a new colour wheel to
        // rlColorPicker. The wheel starts from the field color set in initActivity, not from the
        // last pick.
        btnColoured.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                btnWhite.setBackgroundResource(R.drawable.left_rounded_white);
                btnColoured.setBackgroundResource(R.drawable.right_rounded_hubmenu_blue);
                btnWhite.setTextColor(ContextCompat.getColor(mContext, R.color.swan_blue_list));
                btnColoured.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mColorPickerView = new ColorPickerView(activity,
                        mOnColorChangedListener, color, -1,
                        LightingActivity.pos, pixels);
                rlColorPicker.addView(mColorPickerView);
                isColoredLightActive = true;
                seekbar1.setEnabled(true);

            }
        });
        // Mirror of the coloured button: adds a new white-shade picker seeded with the current
        // colortempval and marks the white picker as active.
        btnWhite.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                btnWhite.setBackgroundResource(R.drawable.left_rounded_hubmenu_blue);
                btnColoured.setBackgroundResource(R.drawable.right_rounded_white);
                btnWhite.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                btnColoured.setTextColor(ContextCompat.getColor(mContext, R.color.swan_blue_list));
                mColorPickerViewWhite = new ColorPickerViewWhite(activity,
                        mOnColorChangedListenerWhite, color, -1,
                        LightingActivity.pos,pixels,colortempval);
                rlColorPicker.addView(mColorPickerViewWhite);
                isColoredLightActive = false;
                seekbar1.setEnabled(true);
            }
        });


        // Relies on this activity being hosted inside MainController, since getParent is cast to
        // it to return to the lighting list.
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(LightingActivity.class.toString(), false);

                }

        });
    }

    /**
     * Receives picks from both pickers. It repaints the selected row, converts the pick into
     * values for the light, and posts them.
     */
    @SuppressLint("NewApi")
    @Override
    public void colorChanged(String key, int color) {
        if (!actionmoveflag) {
            // Clamping at 0 and rounding leave each 0 to 255 channel unchanged. The result is an
            // opaque colour built from the three channels.
            red = Math.round(Math.max(0, Color.red(color)));
            green = Math.round(Math.max(0, Color.green(color)));
            blue = Math.round(Math.max(0, Color.blue(color)));

            pickedcolor = Color.rgb(red, green, blue);

            // Only the selected light's row takes the picked colour. Positions outside 0 to 6
            // repaint nothing.
            switch (LightingActivity.pos) {
                case 0:
                    btn1layout.setBackgroundColor(pickedcolor);
                    break;
                case 1:
                    btn2layout.setBackgroundColor(pickedcolor);
                    break;
                case 2:
                    btn3layout.setBackgroundColor(pickedcolor);
                    break;
                case 3:
                    btn4layout.setBackgroundColor(pickedcolor);
                    break;
                case 4:
                    btn5layout.setBackgroundColor(pickedcolor);
                    break;
                case 5:
                    btn6layout.setBackgroundColor(pickedcolor);
                    break;
                case 6:
                    btn7layout.setBackgroundColor(pickedcolor);
                    break;
            }
            // colorflag, not the active picker, decides whether this pick is handled as colour or
            // as white.
            if (colorflag) {
                ColorMode = 1;
                // Channels are scaled to 0..1 before the sRGB transfer curve is removed.
                float r = red / 255F;
                float g = green / 255F;
                float b = blue / 255F;
                // gamma-correct the RGB values, then convert them to CIE xy
                double rLinear;
                if (r > 0.04045f) {
                    rLinear = Math.pow((r + 0.055F) / 1.055F, 2.4000000953674316D);
                } else {
                    rLinear = r / 12.92F;
                }
                double gLinear;
                if (g > 0.04045F) {
                    gLinear = Math.pow((g + 0.055F) / 1.055F, 2.4000000953674316D);
                } else {
                    gLinear = g / 12.92F;
                }
                double bLinear;
                if (b > 0.04045F) {
                    bLinear = Math.pow((b + 0.055F) / 1.055F, 2.4000000953674316D);
                } else {
                    bLinear = b / 12.92F;
                }
                // A fixed 3x3 matrix maps linear RGB to XYZ. For pure red (255, 0, 0), all three
                // linear values come out as 1, 0 and 0, so X = 0.664511, Y = 0.283881 and Z =
                // 0.000088.
                double X = rLinear * 0.664511F + gLinear * 0.154324F + bLinear * 0.162028F;
                double Y = rLinear * 0.283881F + gLinear * 0.668433F + bLinear * 0.047685F;
                double Z = rLinear * .000088F + gLinear * 0.072310F + bLinear * 0.986039F;

                // Normalises by the XYZ sum. For pure red, x ≈ 0.7006 and y ≈ 0.2993. For pure
                // black the sum is 0, so both become NaN.
                x = X / (X + Y + Z);
                y = Y / (X + Y + Z);

                xyX = (float) x;
                xyY = (float) y;

                // The hue comes from the incoming color argument, not the field color.
                float hsv[] = new float[3];
                Color.colorToHSV(color, hsv);

                // Scales hue degrees by 182.04 and rounds: 180° gives 32767, and 359° gives 65352.
                // Results above 65535 are capped.
                philipsHue = (int) Math.round(hsv[0] * 182.04);
                if (philipsHue > 65535) {
                    philipsHue = 65535;
                }
            } else {
                // Only the ten exact shades below change colortempval. They run from 500 for the
                // warmest to 153 for the coolest. Any other white leaves the previous value in
                // place.
                ColorMode = 3;
                // map the preset white shades to colour temperature values
                if (red == 255 && green == 245 && blue == 224) {
                    colortempval = 500;
                } else if (red == 255 && green == 247 && blue == 230) {
                    colortempval = 465;
                } else if (red == 255 && green == 249 && blue == 236) {
                    colortempval = 426;
                } else if (red == 255 && green == 251 && blue == 242) {
                    colortempval = 387;
                } else if (red == 255 && green == 253 && blue == 248) {
                    colortempval = 348;
                } else if (red == 255 && green == 255 && blue == 255) {
                    colortempval = 309;
                } else if (red == 250 && green == 255 && blue == 254) {
                    colortempval = 270;
                } else if (red == 244 && green == 255 && blue == 253) {
                    colortempval = 231;
                } else if (red == 238 && green == 255 && blue == 252) {
                    colortempval = 192;
                } else if (red == 232 && green == 255 && blue == 251) {
                    colortempval = 153;
                }

            }
            // ColorMode was just set to 1 or 3 above, so this switch always posts. For a colour
            // pick it sends the new xy; for a white pick it sends the temperature.
            switch (Lightingcolor.ColorMode) {
                case 1:
                    ColorMode = 1;
                    postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                    break;
                case 2:
                    ColorMode = 1;
                    postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                    break;
                case 3:
                    ColorMode = 3;
                    postLightDetails(brightness, xyX, xyY, colortempval, ColorMode);
                    break;

            }
        }
    }


        /**
         * Back is consumed and leads to the lighting list in the host MainController. Other keys
         * use the default handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean value = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(LightingActivity.class.toString(), false);
                value = true;
            } else {
                value = super.onKeyDown(keyCode, event);
            }
            return value;
        }



    @Override
    protected void onResume() {
        super.onResume();

        // Runs initActivity here rather than in onCreate, so the screen reloads the selected
        // light's state each time it comes to the front.
        initActivity();
    }

    /**
     * Uses the luma weights 0.299, 0.587 and 0.114 on the field color. White gives darkness 0
     * (light), and black gives 1 (dark). Exactly 0.5 counts as dark.
     */
    public boolean isColorDark(int pickedColor) {
        double darkness = 1
                - (0.299 * Color.red(this.color) + 0.587 * Color.green(this.color) + 0.114 * Color
                .blue(this.color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }

    /**
     * The parameters shadow the fields and the static ColorMode. isOn, philipsHue and Saturation
     * are read from the fields when the background call runs.
     */
    private void postLightDetails(final int Brightness, final float xyX, final float xyY, final int ColorTemp, final int ColorMode){
        new AsyncTask<Void, Void, Integer>() {

            // Mode buttons are disabled and the spinner shown until the request finishes, so the
            // picker cannot be swapped mid-request.
            protected void onPreExecute() {
                disablecontrols();
                myProgressBar.setVisibility(View.VISIBLE);
            };

            @Override
            protected Integer doInBackground(Void... params) {
                try {

                    // Runs off the UI thread. It sends the light's account, property and full
                    // state, and stores the returned status in the response field.
                    response = FactoryClass.getInstance()
                            .postLightDetails(AccountID, PropertyID,Brightness,xyX,xyY,ColorTemp,ColorMode, isOn,philipsHue,Saturation);
                } catch (Exception e) {
                    // Sends message 99 so the handler reports the failure on the UI thread.
                    mMessage.sendEmptyMessage(99);
                }

                // After an exception this returns whatever the response field already held, which
                // is 0 before any request has succeeded.
                return response;
            }

            // Runs on the UI thread. It re-enables the mode buttons and hides the spinner. Only
            // status 200 counts as success and re-enables the seek bar; any other code sends
            // message 99.
            protected void onPostExecute(Integer response) {
                enablecontrols();
                myProgressBar.setVisibility(View.INVISIBLE);
                if (response == 200) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                    seekbar1.setEnabled(true);


                } else {
                    mMessage.sendEmptyMessage(99);
                }
            }

        }.execute();


    }

    /**
     * h, s and v are fractions in 0..1, and h times 6 picks one of six hue sectors. For example, h
     * = 0, s = 0.5 and v = 0.5 gives i = 0, r = 0.5 and g = b = 0.25, returned as "804040".
     */
    public static String hsvToRgb(float h, float s, float v) {
        float r = 0;
        float g = 0;
        float b = 0;
        // h = 1.0 gives sector 6, which no case handles, so that input reaches the exception
        // below.
        int i = (int)(h * 6);
        float f = h * 6 - i;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        switch (i) {
            case 0: r=v; g=t; b=p; return rgbToString(r,g,b);
            case 1: r=q; g=v; b=p; return rgbToString(r,g,b);
            case 2: r=p; g=v; b=t; return rgbToString(r,g,b);
            case 3: r=p; g=q; b=v; return rgbToString(r,g,b);
            case 4: r=t; g=p; b=v; return rgbToString(r,g,b);
            case 5: r=v; g=p; b=q; return rgbToString(r,g,b);
        }
        throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + h + ", " + s + ", "+ v);
    }

    /**
     * Scales each channel by 256 and joins the hex digits of the three parts: 0.5 becomes "80" and
     * 0.25 becomes "40".
     */
    public  static String rgbToString(float r, float g, float b) {
        String rs = Integer.toHexString((int)(r * 256));
        String gs = Integer.toHexString((int)(g * 256));
        String bs = Integer.toHexString((int)(b * 256));
        return rs + gs + bs;
    }

    /**
     * Called from onPreExecute. It disables only the two mode buttons; the seek bar is left alone.
     */
    private void disablecontrols()
    {
        btnWhite.setEnabled(false);
        btnWhite.setClickable(false);
        btnColoured.setClickable(false);
        btnColoured.setEnabled(false);

    }

    /**
     * Called from onPostExecute whatever the outcome, so the mode buttons come back even after a
     * failed request.
     */
    private void enablecontrols()
    {
        btnWhite.setEnabled(true);
        btnWhite.setClickable(true);
        btnColoured.setClickable(true);
        btnColoured.setEnabled(true);
    }


}
