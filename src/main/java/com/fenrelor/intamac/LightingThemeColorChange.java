/*
 * Lets the user recolour one slot of a lighting theme. initActivity paints up to seven swatches
 * from one of three shared colour lists picked by LightsThemes.ListPosition, marks the slot at
 * LightingEditTheme.pos and seeds a picker view with that slot's colour. Each pick arrives in
 * colorChanged, which keeps its red, green and blue and previews it on the marked swatch. Nothing
 * is stored until copy then paste are tapped: paste writes a hex string into the shared list
 * through setColors and returns to the edit screen through the parent MainController, while cancel
 * and back return without writing.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.model.FactoryClass;

/**
 * Acts as the listener for both picker kinds; onCreate stores this in mOnColorChangedListener and
 * mOnColorChangedListenerWhite, which initActivity passes to each picker it creates.
 */
public class LightingThemeColorChange extends Activity implements ColorPickerView.OnColorChangedListener, ColorPickerViewWhite.OnColorChangedListenerWhite
{
    private TextView tvpaste, tvclearselection;
    private Button btnColoured, btnWhite;
    private Activity activity;
    /**
     * red, green and blue hold the components of the latest pick from colorChanged and stay 0
     * until the first pick in this instance, so a paste with no pick writes "#000000"; pixels is
     * the picker height that initActivity computes.
     */
    private int red, green, blue, pixels;
    /**
     * Public and static, so it outlives this activity instance; initActivity resets it to 0 on
     * each run.
     */
    public static int selectedcolor = 0;
    /**
     * Set true by every initActivity run; being public and static, it is visible to other classes
     * and outlives this instance.
     */
    public static boolean lightthemecolorchangescrnflag = false;
    /**
     * Gates paste: set by tapping copy and cleared by every initActivity run, so after a resume or
     * a clear selection, copy must be tapped again before paste will save.
     */
    private boolean copyflag = false;
    /**
     * Swatch rows for slots 0 to 6 of the theme; rows 4 to 7 stay hidden unless the slot list is
     * long enough to reach them.
     */
    private RelativeLayout btn1layout, btn2layout, btn3layout, btn4layout, btn5layout, btn6layout, btn7layout;
    private ColorPickerView mColorPickerView;
    /**
     * Each new picker replaces the reference held here, but not a view already added to
     * rlColorPicker.
     */
    private ColorPickerViewWhite mColorPickerViewWhite;
    private RelativeLayout pastelayout, cancellayout;
    /**
     * Container for the picker views; its height is set from pixels before any picker is added.
     */
    private RelativeLayout rlColorPicker;
    /**
     * Starting colour handed to each picker: the current colour of the marked slot, or the value
     * left from an earlier run when the list has no entry at that index.
     */
    private int color;
    private Context mContext;
    private ColorPickerView.OnColorChangedListener mOnColorChangedListener;
    private ColorPickerViewWhite.OnColorChangedListenerWhite mOnColorChangedListenerWhite;

    /**
     * Only inflates the layout and stores self references; view lookup and listeners are left to
     * initActivity, which onResume runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects a window feature
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lightingtheme_colorchange);
        // activity and mContext both refer to this instance and are what the anonymous listeners
        // below use.
        activity = this;
        mContext = this;
        mOnColorChangedListener = this;
        mOnColorChangedListenerWhite = this;
    }

    /**
     * Builds the whole screen from the shared theme state and wires every listener; onResume and
     * clear selection both call it, and each run resets copyflag and repaints swatch colours and
     * visibility from the lists.
     */
    public void initActivity() {

        // Any copy from before this run is forgotten, so paste shows the reminder toast until copy
        // is tapped again.
        copyflag = false;
        lightthemecolorchangescrnflag = true;
        btn1layout = (RelativeLayout) findViewById(R.id.btn1layout);
        btn2layout = (RelativeLayout) findViewById(R.id.btn2layout);
        btn3layout = (RelativeLayout) findViewById(R.id.btn3layout);
        btn4layout = (RelativeLayout) findViewById(R.id.btn4layout);
        btn5layout = (RelativeLayout) findViewById(R.id.btn5layout);
        btn6layout = (RelativeLayout) findViewById(R.id.btn6layout);
        btn7layout = (RelativeLayout) findViewById(R.id.btn7layout);
        ImageView imgarrow1 = (ImageView) findViewById(R.id.btn1arrow);
        ImageView imgarrow2 = (ImageView) findViewById(R.id.btn2arrow);
        ImageView imgarrow3 = (ImageView) findViewById(R.id.btn3arrow);
        ImageView imgarrow4 = (ImageView) findViewById(R.id.btn4arrow);
        ImageView imgarrow5 = (ImageView) findViewById(R.id.btn5arrow);
        ImageView imgarrow6 = (ImageView) findViewById(R.id.btn6arrow);
        ImageView imgarrow7 = (ImageView) findViewById(R.id.btn7arrow);
        RelativeLayout backlayout = (RelativeLayout) findViewById(R.id.relativeOne);
        btnColoured = (Button) findViewById(R.id.btnColoured);
        btnWhite = (Button) findViewById(R.id.btnWhite);
        TextView tvlightnum = (TextView) findViewById(R.id.tvnum);
        TextView tvlightname = (TextView) findViewById(R.id.tvname);
        TextView tvcopy = (TextView) findViewById(R.id.tv1);
        tvpaste = (TextView) findViewById(R.id.tvpaste);
        tvclearselection = (TextView) findViewById(R.id.tvclearselection);
        pastelayout = (RelativeLayout) findViewById(R.id.rlpaste);
        cancellayout = (RelativeLayout) findViewById(R.id.rlcancel);

        rlColorPicker = (RelativeLayout) findViewById(R.id.rlcolors);

        // picker height: 200dp converted to pixels
        int mHeight = 200;
        float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 1.5 gives 200 × 1.5 + 0.5 = 300.5, cast to 300;
        // density 2.625 gives 525.5, cast to 525.
        pixels = (int) (mHeight * scale + (float) 0.5);
        int dpHeight = pixels;
        // The container is sized before the picker is built, and the same pixels value is passed
        // to each picker so the two agree.
        rlColorPicker.getLayoutParams().height = dpHeight;

        // Copy and paste labels start grey on each run; paste turns to the theme colour only when
        // a paste goes through.
        tvcopy.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey_color));
        tvpaste.setTextColor(ContextCompat.getColor(mContext, R.color.grey_color));

        // Rows 4 to 7 start hidden on every run, so rows shown by a longer slot list on an earlier
        // run do not linger; the loop below reveals those that exist.
        btn4layout.setVisibility(View.GONE);
        btn5layout.setVisibility(View.GONE);
        btn6layout.setVisibility(View.GONE);
        btn7layout.setVisibility(View.GONE);


        // Chooses which of the three shared colour lists backs this screen; a ListPosition other
        // than 0, 1 or 2 leaves the swatches as they were and color unchanged.
        switch (LightsThemes.ListPosition) {
            case 0:
                // One pass per entry in LightingEditTheme.name; index i paints row i+1 from the
                // colour string at the same index, and indexes above 6 match no case, so at most
                // seven rows show. A name list of 5 shows rows 1 to 5 and keeps 6 and 7 hidden.
                for (int i = 0; i < LightingEditTheme.name.size(); i++) {
                    switch (i) {
                        case 0:

                            // Color.parseColor accepts forms such as "#rrggbb" and throws
                            // IllegalArgumentException for one it cannot parse, so each stored
                            // entry must be in such a form.
                            btn1layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(0)));
                            break;

                        case 1:
                            btn2layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(1)));
                            break;
                        case 2:
                            btn3layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(2)));
                            break;

                        case 3:
                            btn4layout.setVisibility(View.VISIBLE);
                            btn4layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(3)));
                            break;
                        case 4:
                            btn5layout.setVisibility(View.VISIBLE);
                            btn5layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(4)));
                            break;
                        case 5:
                            btn6layout.setVisibility(View.VISIBLE);
                            btn6layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(5)));
                            break;
                        case 6:
                            btn7layout.setVisibility(View.VISIBLE);
                            btn7layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(6)));
                            break;
                    }

                    // Only the slot being edited gets its arrow, name, number and starting colour;
                    // if pos matches no index, every arrow keeps its layout visibility and the
                    // labels keep their text.
                    if (LightingEditTheme.pos == i) {
                        // Each case shows one arrow and hides the other six, so exactly one arrow
                        // is visible when pos is 0 to 6 and below the size of name.
                        switch (i) {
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

                        // name and num are read at the same index, so num needs an entry at index
                        // pos as well.
                        tvlightname.setText(LightingEditTheme.name.get(i));
                        tvlightnum.setText(LightingEditTheme.num.get(i));

                        // The size test keeps color from reading past the end of the list; when it
                        // fails, color keeps whatever value it already had, 0 on the first run.
                        if (i < LightsThemes.mytheme1_colors.size()) {
                            color = Color.parseColor(LightsThemes.mytheme1_colors.get(i));
                        }

                    }

                }
                break;
            // Same steps as case 0, reading from and guarding against mytheme2_colors.
            case 1:
                for (int i = 0; i < LightingEditTheme.name.size(); i++) {
                    switch (i) {
                        case 0:

                            btn1layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(0)));
                            break;

                        case 1:
                            btn2layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(1)));
                            break;
                        case 2:
                            btn3layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(2)));
                            break;

                        case 3:
                            btn4layout.setVisibility(View.VISIBLE);
                            btn4layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(3)));
                            break;
                        case 4:
                            btn5layout.setVisibility(View.VISIBLE);
                            btn5layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(4)));
                            break;
                        case 5:
                            btn6layout.setVisibility(View.VISIBLE);
                            btn6layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(5)));
                            break;
                        case 6:
                            btn7layout.setVisibility(View.VISIBLE);
                            btn7layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(6)));
                            break;
                    }

                    if (LightingEditTheme.pos == i) {
                        switch (i) {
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

                        tvlightname.setText(LightingEditTheme.name.get(i));
                        tvlightnum.setText(LightingEditTheme.num.get(i));

                        if (i < LightsThemes.mytheme2_colors.size()) {
                            color = Color.parseColor(LightsThemes.mytheme2_colors.get(i));
                        }
                    }

                }
                break;
            // Same steps as case 0, reading from and guarding against mytheme3_colors.
            case 2:
                for (int i = 0; i < LightingEditTheme.name.size(); i++) {
                    switch (i) {
                        case 0:

                            btn1layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(0)));
                            break;

                        case 1:
                            btn2layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(1)));
                            break;
                        case 2:
                            btn3layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(2)));
                            break;

                        case 3:
                            btn4layout.setVisibility(View.VISIBLE);
                            btn4layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(3)));
                            break;
                        case 4:
                            btn5layout.setVisibility(View.VISIBLE);
                            btn5layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(4)));
                            break;
                        case 5:
                            btn6layout.setVisibility(View.VISIBLE);
                            btn6layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(5)));
                            break;
                        case 6:
                            btn7layout.setVisibility(View.VISIBLE);
                            btn7layout.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(6)));
                            break;
                    }

                    if (LightingEditTheme.pos == i) {
                        switch (i) {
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

                        tvlightname.setText(LightingEditTheme.name.get(i));
                        tvlightnum.setText(LightingEditTheme.num.get(i));

                        if (i < LightsThemes.mytheme3_colors.size()) {
                            color = Color.parseColor(LightsThemes.mytheme3_colors.get(i));
                        }
                    }

                }
                break;
        }

        // The picker gets the starting colour, -1, the edited slot index and the height in pixels;
        // addView places it after any picker already in the container.
        mColorPickerView = new ColorPickerView(activity, mOnColorChangedListener, color, -1, LightingEditTheme.pos, pixels);
        rlColorPicker.addView(mColorPickerView);
        // The Coloured segment starts selected, with blue fill and white text, while White shows
        // white fill and blue text; the two click handlers swap these looks.
        btnWhite.setBackgroundResource(R.drawable.left_rounded_white);
        btnColoured.setBackgroundResource(R.drawable.right_rounded_hubmenu_blue);
        btnWhite.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
        btnColoured.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));

        // Reselects Coloured and adds a fresh picker seeded with color, which is the slot's colour
        // from the last initActivity run, not the latest pick.
        btnColoured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnWhite.setBackgroundResource(R.drawable.left_rounded_white);
                btnColoured.setBackgroundResource(R.drawable.right_rounded_hubmenu_blue);
                btnWhite.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));
                btnColoured.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));

                mColorPickerView = new ColorPickerView(activity, mOnColorChangedListener, color, -1, LightingEditTheme.pos, pixels);
                rlColorPicker.addView(mColorPickerView);
            }
        });

        // Selects White and adds a ColorPickerViewWhite, which gets color twice, once in the same
        // position as the coloured picker and again as its last argument; it reports through
        // mOnColorChangedListenerWhite.
        btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnWhite.setBackgroundResource(R.drawable.left_rounded_hubmenu_blue);
                btnColoured.setBackgroundResource(R.drawable.right_rounded_white);
                btnWhite.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.white));
                btnColoured.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.swan_blue_list));

                mColorPickerViewWhite = new ColorPickerViewWhite(activity, mOnColorChangedListenerWhite, color, -1, LightingEditTheme.pos, pixels, color);
                rlColorPicker.addView(mColorPickerViewWhite);
            }
        });

        // Static reset on every run, including the runs started by clear selection.
        selectedcolor = 0;

        // Copy takes the colour last picked, which paste then stores in the slot.
        tvcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy only sets the flag; the components to save are read from red, green and
                // blue when paste runs, so a pick made after copy and before paste is what gets
                // saved.
                copyflag = true;
            }
        });
        pastelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prior copy, paste saves nothing and only shows the clickcopycolor
                // string as a short toast.
                if (copyflag) {
                    tvpaste.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeColour));
                    // setColors runs before the navigation below so the edit screen finds the new
                    // hex string in the shared list; the parent cast requires this activity to be
                    // hosted by a MainController, since getParent returns null for an activity
                    // that is not embedded.
                    setColors();
                    ((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(), false);
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.clickcopycolor), Toast.LENGTH_SHORT).show();
            }
        });

        // Leaves without writing: the previewed swatch colour goes away because the lists were
        // never changed, and unlike the back row it leaves MainController.isBackbuttonClick as it
        // was.
        cancellayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(), false);

            }
        });

        // Takes the same path as the hardware back key in onKeyDown: it sets
        // MainController.isBackbuttonClick, then returns to the edit screen without saving.
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainController.isBackbuttonClick = true;
                ((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(), false);
            }
        });

        tvclearselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rerunning initActivity repaints every swatch from the stored lists, dropping the
                // preview, and clears copyflag; red, green and blue keep the last pick, and
                // another picker is added to the container.
                initActivity();
            }
        });
    }

    /**
     * Called by a picker with each new colour; the color parameter shadows the field, so the field
     * that seeds new pickers is left unchanged here, and the components are only kept for
     * setColors and shown on the edited swatch.
     */
    @Override
    public void colorChanged(String key, int color) {

        // Color.red, green and blue already return 0 to 255, so max and round leave them as they
        // are; for example, 0x80FF8000 gives 255, 128 and 0.
        red = Math.round(Math.max(0, Color.red(color)));
        green = Math.round(Math.max(0, Color.green(color)));
        blue = Math.round(Math.max(0, Color.blue(color)));

        // Color.rgb makes the preview fully opaque whatever alpha the picker sent, so 255, 128 and
        // 0 become 0xFFFF8000.
        int pickedcolor = Color.rgb(red, green, blue);

        // Only the edited slot's swatch changes; a pos outside 0 to 6 previews nothing, though the
        // components are still kept for paste.
        switch(LightingEditTheme.pos)
        {
            case 0: btn1layout.setBackgroundColor(pickedcolor);
                break;
            case 1: btn2layout.setBackgroundColor(pickedcolor);
                break;
            case 2: btn3layout.setBackgroundColor(pickedcolor);
                break;
            case 3: btn4layout.setBackgroundColor(pickedcolor);
                break;
            case 4: btn5layout.setBackgroundColor(pickedcolor);
                break;
            case 5: btn6layout.setBackgroundColor(pickedcolor);
                break;
            case 6: btn7layout.setBackgroundColor(pickedcolor);
                break;
        }

    }

    /**
     * Writes the last picked colour into the theme list chosen by ListPosition at the edited slot;
     * any other ListPosition writes nothing.
     */
    private void setColors() {
        // Two lowercase hex digits per component, so 255, 128 and 0 give "#ff8000", a form
        // Color.parseColor reads back in initActivity.
        String hex = String.format("#%02x%02x%02x", red, green, blue);

        switch (LightsThemes.ListPosition) {
            case 0:
                // Overwrites the slot when the list already has an entry there; otherwise the
                // colour is appended at the end, which is index pos only when pos equals the list
                // size, for example size 3 and pos 3.
                if (LightingEditTheme.pos < LightsThemes.mytheme1_colors.size()) {
                    LightsThemes.mytheme1_colors.set(LightingEditTheme.pos, hex);
                } else {
                    LightsThemes.mytheme1_colors.add(hex);

                }
                break;

            // Same rule as case 0, applied to mytheme2_colors.
            case 1:
                if (LightingEditTheme.pos < LightsThemes.mytheme2_colors.size()) {
                    LightsThemes.mytheme2_colors.set(LightingEditTheme.pos, hex);
                } else {
                    LightsThemes.mytheme2_colors.add(hex);

                }
                break;
            // Same rule as case 0, applied to mytheme3_colors.
            case 2:
                if (LightingEditTheme.pos < LightsThemes.mytheme3_colors.size()) {
                    LightsThemes.mytheme3_colors.set(LightingEditTheme.pos, hex);
                } else {
                    LightsThemes.mytheme3_colors.add(hex);
                }
                break;
        }
    }


    /**
     * Back is handled here: it sets MainController.isBackbuttonClick, asks the parent to show the
     * edit screen and returns true so the system does not also act on it; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtnflag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            ((MainController) getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(), false);
            rtnflag = true;

        } else {
            rtnflag = super.onKeyDown(keyCode, event);
        }
        return rtnflag;
    }

    /**
     * initActivity runs on every resume, not only once after onCreate, so a change made to the
     * shared lists while away shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initActivity();
    }
}
