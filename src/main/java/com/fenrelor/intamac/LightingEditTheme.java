/*
 * Shows one lighting theme for editing: its name, its fade and flash settings, and a list of
 * lights with a colour swatch each. The rows come from the static parallel lists num and name, and
 * the theme is picked by LightsThemes.ListPosition and LightsThemes.btnmode. onCreate and onResume
 * both call initActivity, which rebinds every view, resizes the list and attaches the listeners.
 * Before that rebuild, onResume reads the flags other screens leave set, such as a theme switch or
 * a newly added light. All navigation goes through the parent MainController's
 * closeMenuAndStartIntent.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.model.FactoryClass;

import java.util.ArrayList;
import java.util.List;

public class LightingEditTheme extends Activity {
    /**
     * num and name are parallel: row i shows num.get(i) as its icon text and name.get(i) as its
     * label, so both must be changed together, since getCount uses name.size() and getView indexes
     * num by the same position.
     */
    public static List<String> num = new ArrayList<String>();
    public static List<String> name = new ArrayList<String>();
    /**
     * Row index of the last tapped light, written just before switching to the colour-change
     * screen.
     */
    public static int pos;
    private TextView tvEditBtn;
    private TextView tvThemeName;
    private EditText tvEditTheme;
    private Context mContext;
    /**
     * oldName is only recorded when btnmode is not 0, and it is compared against
     * LightsThemes.selectedmytheme after a rename.
     */
    private String themeName, oldName;
    /**
     * The ListPosition in effect when the lists were last loaded; onResume compares it with the
     * current one to detect a theme switch.
     */
    private int value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lighting_edit_theme);
        mContext = this;
        value = LightsThemes.ListPosition;
        initActivity();
    }

    /**
     * Resets colours first, then the three default lights numbered 1 to 3, then refills
     * NewLights.Lightnames with the four names still available to add. For ListPosition 1 the
     * theme starts with four lights, so "Lightname4" is appended to the rows and remove(0) takes
     * that same first entry out of the pool, leaving three names to add.
     */
    public static void setInitialValues() {
        LightsThemes.initializecolors();
        num.clear();
        name.clear();
        num.add("1");
        num.add("2");
        num.add("3");

        name.add("Lightname1");
        name.add("Lightname2");
        name.add("Lightname3");

        NewLights.Lightnames.clear();
        NewLights.Lightnames.add("Lightname4");
        NewLights.Lightnames.add("Lightname5");
        NewLights.Lightnames.add("Lightname6");
        NewLights.Lightnames.add("Lightname7");

        if (LightsThemes.ListPosition == 1) {
            num.add("4");
            name.add("Lightname4");
            NewLights.Lightnames.remove(0);
        }
    }

    private void initActivity() {
        float scale;
        boolean tabletSize;
        TextView tvsecnds = (TextView) findViewById(R.id.tvsettings2);
        TextView tvFlashOFF = (TextView) findViewById(R.id.tvflashoff);

        RelativeLayout rladdlight = (RelativeLayout) findViewById(R.id.rladdlight);
        RelativeLayout rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
        RelativeLayout rlfadein = (RelativeLayout) findViewById(R.id.rlsettings1);
        RelativeLayout rlfadeoff = (RelativeLayout) findViewById(R.id.rlsettings2);
        RelativeLayout rlflashoff = (RelativeLayout) findViewById(R.id.rlsettings3);
        RelativeLayout rllistview = (RelativeLayout) findViewById(R.id.rlbacklayout);
        RelativeLayout rlapplytheme = (RelativeLayout) findViewById(R.id.rllapplytheme);

        ListView theme_list = (ListView) findViewById(R.id.lightingList);

        tvEditBtn = (TextView) findViewById(R.id.tvedit);
        tvThemeName = (TextView) findViewById(R.id.tvmythemename);
        tvEditTheme = (EditText) findViewById(R.id.tvedit_mythemename);

        tvsecnds.setText(FactoryClass.fadeinTime + " " + FactoryClass.fadeinSeconds);

        tvFlashOFF.setText(FactoryClass.noofFlashes);
        // themeFlashflag 0 shows the off string, and anything else shows the count followed by the
        // times string; either branch replaces the text set just above.
        if (FactoryClass.themeFlashflag == 0) {
            tvFlashOFF.setText(getResources().getString(R.string.off));
        } else {
            tvFlashOFF.setText(FactoryClass.noofFlashes + " " + getResources().getString(R.string.times));
        }

        // Row height is converted from dp to pixels, and adding 0.5 before the int cast rounds to
        // nearest. On a phone at density 2.0: 60*2+0.5 = 120.5, giving 120 px, so three lights
        // make the container 360 px tall and every row fits without the list scrolling.
        scale = getApplicationContext().getResources().getDisplayMetrics().density;
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        int pixels;
        if (tabletSize) {
            pixels = (int) (80 * scale + 0.5f);
        } else {
            pixels = (int) (60 * scale + 0.5f);
        }
        ViewGroup.LayoutParams params = rllistview.getLayoutParams();
        params.height = name.size() * pixels;
        rllistview.setLayoutParams(params);

        theme_list.setAdapter(new DataListAdapter());
        // btnmode 0 takes the name from intouchthemes, and other modes from d1; both are indexed
        // by ListPosition, which must be in range of the chosen list.
        if (LightsThemes.btnmode == 0) {
            themeName = LightsThemes.intouchthemes.get(LightsThemes.ListPosition);
        } else {
            themeName = LightsThemes.d1.get(LightsThemes.ListPosition);
            oldName = themeName;
        }

        tvThemeName.setText(themeName);

        rlfadein.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ThemeSettingsInstant is opened from both the fade-in and fade-off rows; this
                // flag (0 here, 1 below) is the only thing that tells them apart.
                FactoryClass.instsntlyFlag = 0;
                ((MainController) getParent()).closeMenuAndStartIntent(ThemeSettingsInstant.class.toString(), false);
            }
        });

        rlfadeoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FactoryClass.instsntlyFlag = 1;
                ((MainController) getParent()).closeMenuAndStartIntent(ThemeSettingsInstant.class.toString(), false);
            }
        });

        rlflashoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainController) getParent()).closeMenuAndStartIntent(ThemeSettingsFlash.class.toString(), false);
            }
        });
        rladdlight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the add-light screen only while names remain in the pool; once all have
                // been added, the tap does nothing.
                if (NewLights.Lightnames.size() != 0) {
                    ((MainController) getParent()).closeMenuAndStartIntent(NewLights.class.toString(), false);
                }
            }
        });

        rlapplytheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainController) getParent()).closeMenuAndStartIntent(LightsThemes.class.toString(), false);
            }
        });
        // The button's own text acts as the mode: "edit" switches to the EditText prefilled with
        // the current name and relabels the button "done"; "done" validates and commits.
        tvEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so focus and the soft keyboard are requested after this handler returns,
                // by which time the visibility change below has taken effect.
                tvEditTheme.post(new Runnable() {
                    @Override
                    public void run() {
                        tvEditTheme.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(tvEditTheme, 0);
                    }
                });

                if (tvEditBtn.getText().equals(getResources().getString(R.string.edit))) {
                    if (LightsThemes.btnmode == 0) {
                        themeName = LightsThemes.intouchthemes.get(LightsThemes.ListPosition);
                    } else {
                        themeName = LightsThemes.d1.get(LightsThemes.ListPosition);
                    }
                    tvThemeName.setVisibility(View.GONE);
                    tvEditTheme.setVisibility(View.VISIBLE);
                    tvEditTheme.setText(themeName);
                    tvEditBtn.setText(getResources().getString(R.string.done));
                } else {
                    // An empty name shows a short toast and leaves the screen in edit mode with
                    // the button still reading done.
                    if (tvEditTheme.getText().toString().equals("")) {
                        Context context = getApplicationContext();
                        CharSequence text = getResources().getString(R.string.enterlightthemename);
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    } else {
                        // In btnmode 0 the new name is only shown on screen. In other modes it is
                        // written back into d1 at ListPosition, and if the renamed theme was the
                        // selected one, LightingActivity.mythemename follows it.
                        if (LightsThemes.btnmode == 0) {
                            themeName = tvEditTheme.getText().toString();
                        } else {
                            themeName = tvEditTheme.getText().toString();
                            LightsThemes.d1.set(LightsThemes.ListPosition, themeName);
                            if (LightsThemes.selectedmytheme.equals(oldName)) {
                                LightingActivity.mythemename = themeName;
                            }

                        }
                        tvThemeName.setVisibility(View.VISIBLE);
                        tvEditTheme.setVisibility(View.GONE);
                        tvThemeName.setText(themeName);

                        tvEditBtn.setText(getResources().getString(R.string.edit));

                        // getCurrentFocus can return null, and its window token is needed to hide
                        // the keyboard.
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }

                    }
                }
            }
        });

        theme_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing views from taking over the gesture so the list keeps its own
                // touches; returning false lets the list process the event as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Mirrors the hardware back key in onKeyDown: it leaves edit mode without saving, hides
        // the keyboard, flags a back click and returns to LightsThemes.
        rlBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainController.isBackbuttonClick = true;
                tvThemeName.setVisibility(View.VISIBLE);
                tvEditTheme.setVisibility(View.GONE);
                tvEditBtn.setText(getResources().getString(R.string.edit));
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                ((MainController) getParent()).closeMenuAndStartIntent(LightsThemes.class.toString(), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from the themes screen with a different theme selected, the lists are
        // reloaded for that theme and the new position is remembered; the flag is cleared either
        // way.
        if (LightsThemes.lightsthemeflag) {
            if (LightsThemes.ListPosition != value) {
                LightingEditTheme.setInitialValues();
                value = LightsThemes.ListPosition;
            }
            LightsThemes.lightsthemeflag = false;
        }
        if (LightingActivity.lightingscrnflag) {
            LightingEditTheme.setInitialValues();
            LightingActivity.lightingscrnflag = false;
        }
        // A light chosen in NewLights is appended with the next number: with three rows it becomes
        // "4". A white colour is added to the matching theme's list so getView finds a colour at
        // the new index; only positions 0 to 2 have colour lists.
        if (NewLights.newlightsflag) {
            int a;
            if (FactoryClass.themeLightSelected != null && FactoryClass.themeLightSelected.length() > 0) {
                a = num.size() + 1;

                num.add(Integer.toString(a));
                name.add(FactoryClass.themeLightSelected);

                if (LightsThemes.ListPosition == 0) {
                    LightsThemes.mytheme1_colors.add("#FFFFFF");
                }
                if (LightsThemes.ListPosition == 1) {
                    LightsThemes.mytheme2_colors.add("#FFFFFF");
                }
                if (LightsThemes.ListPosition == 2) {
                    LightsThemes.mytheme3_colors.add("#FFFFFF");
                }
            }
            NewLights.newlightsflag = false;
        }
        // Rerunning initActivity resizes the container to the new row count and gives the list a
        // fresh adapter over the updated lists.
        initActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and returns true after navigating away; every other key goes to
        // the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            tvThemeName.setVisibility(View.VISIBLE);
            tvEditTheme.setVisibility(View.GONE);
            tvEditBtn.setText(getResources().getString(R.string.edit));
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            ((MainController) getParent()).closeMenuAndStartIntent(LightsThemes.class.toString(), false);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Reads the outer class's static num and name lists directly, so the row count always follows
     * name.size().
     */
    class DataListAdapter extends BaseAdapter {
        String Pos[];
        String Name[];

        DataListAdapter() {
            super();
        }

        public DataListAdapter(String text[], String text1[]) {
            Pos = text;
            Name = text1;
        }

        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, so no colour or text carries over from a
            // recycled view.
            view = getLayoutInflater().inflate(R.layout.theme_edit_row, viewGroup, false);
            TextView tvLightingProgressbarF = (TextView) view.findViewById(R.id.tvlightingProgress1);
            TextView tvLightIcon = (TextView) view.findViewById(R.id.theme_icon);
            TextView tvLightTheme_name = (TextView) view.findViewById(R.id.theme_name);
            RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.relative_one);

            tvLightIcon.setText(num.get(position));
            tvLightTheme_name.setText(name.get(position));

            // The loop applies only the entry whose index equals position, which matches
            // get(position) when the row is inside the colour list. Rows past the end keep the
            // layout's default background, and Color.parseColor throws IllegalArgumentException on
            // a string it cannot parse.
            if (LightsThemes.ListPosition == 0) {
                for (int i = 0; i < LightsThemes.mytheme1_colors.size(); i++) {
                    if (position == i) {
                        tvLightingProgressbarF.setBackgroundColor(Color.parseColor(LightsThemes.mytheme1_colors.get(i)));
                    }
                }
            } else if (LightsThemes.ListPosition == 1) {
                for (int i = 0; i < LightsThemes.mytheme2_colors.size(); i++) {
                    if (position == i) {
                        tvLightingProgressbarF.setBackgroundColor(Color.parseColor(LightsThemes.mytheme2_colors.get(i)));
                    }
                }
            } else if (LightsThemes.ListPosition == 2) {
                for (int i = 0; i < LightsThemes.mytheme3_colors.size(); i++) {
                    if (position == i) {
                        tvLightingProgressbarF.setBackgroundColor(Color.parseColor(LightsThemes.mytheme3_colors.get(i)));
                    }
                }
            }

            // pos is set before the screen switch, so it already holds this row's index when the
            // colour-change screen starts.
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    ((MainController) getParent()).closeMenuAndStartIntent(LightingThemeColorChange.class.toString(), false);
                }
            });

            return view;
        }
    }
}
