/*
 * Edits a two-state timing setting for a theme, held in static fields of FactoryClass. With
 * FactoryClass.instsntlyFlag at 1 a tick is shown and the timing wheels are hidden; at 0 the
 * wheels are shown so a fade time can be picked as a number from 09 down to 01 plus a unit of
 * seconds or minutes. The activity reads those fields when it builds its controls, and its click
 * and scroll listeners write the user's choices straight back. Back navigation, from the on-screen
 * button or the hardware key, is passed to the parent MainController.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;
import com.eldero.spinnerwheel.AbstractWheel;
import com.eldero.spinnerwheel.OnWheelScrollListener;
import com.eldero.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.Arrays;

public class ThemeSettingsInstant extends Activity {

    /**
     * Listed from 09 down to 01, so wheel position 0 is "09"; positions map straight back to these
     * strings, e.g. item 2 is "07".
     */
    private String Values[] = {"09","08","07","06","05","04","03","02","01"};
    private String Mins[];
    TextView tvborderlast,tvIcontickfade,tvborderfirst,tvturnon,tvnoofflash,tvIcontick,tvturnofftext;
    RelativeLayout rlvLayoutfirst,rlvLayoutsecnd,bckbtn,rlvTurnofinststnt,frontbtn;
    ImageView tvnext;
    LinearLayout wvSpinner;

    AbstractWheel country,mins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_settings_instant);
        // Unit labels with seconds at index 0 and minutes at 1, filled here because string
        // resources can only be read once the activity has been created.
        Mins = new String[] {getResources().getString(R.string.seconds),getResources().getString(R.string.minutes)};
        initActivity();
    }

    /**
     * initialize the UI Controls.
     */
    private void initActivity() {
        frontbtn= (RelativeLayout)findViewById(R.id.rlturnon);
        rlvLayoutfirst=(RelativeLayout)findViewById(R.id.rlsettings1);
        rlvLayoutsecnd=(RelativeLayout)findViewById(R.id.rlsettings3);
        rlvTurnofinststnt=(RelativeLayout)findViewById(R.id.mythemename);
        wvSpinner=(LinearLayout) findViewById(R.id.linearscroll);
        tvIcontick=(TextView)findViewById(R.id.tvicons);
        tvnoofflash=(TextView)findViewById(R.id.tvset_noo_flashes);
        tvturnofftext=(TextView)findViewById(R.id.tvmythemename);
        tvIcontickfade=(TextView)findViewById(R.id.tv_icontrue);
        tvturnon=(TextView)findViewById(R.id.tvturnon);
        tvnext=(ImageView)findViewById(R.id.btnnext);
        tvborderlast= (TextView)findViewById(R.id.border2);
        tvborderfirst=(TextView)findViewById(R.id.border3);
        bckbtn=(RelativeLayout)findViewById(R.id.rlbackToHome);
        country = (AbstractWheel) findViewById(R.id.flash_no);
        mins=(AbstractWheel)findViewById(R.id.mins);
        // Four rows of the number wheel are visible at once.
        country.setVisibleItems(4);
        country.setViewAdapter(new CountryAdapter(this,Values));
        // Restores the saved fade time by text match: a stored "07" gives index 2, while a value
        // not in the list gives -1, which is passed to setCurrentItem unchanged.
        int index = Arrays.asList(Values).indexOf(FactoryClass.fadeinTime);
        country.setCurrentItem(index, false);
        mins.setViewAdapter(new CountryAdapter(this,Mins));
        // Same lookup for the unit, matched against the localized labels, so the stored unit must
        // equal one of those strings to be found.
        index = Arrays.asList(Mins).indexOf(FactoryClass.fadeinSeconds);
        mins.setCurrentItem(index, false);
        // Flag 0 selects the wheel state and any other value the tick state; both helpers set the
        // same group of views, so either call fully replaces the other's layout.
        if(FactoryClass.instsntlyFlag == 0)
            invisibleItems();
        else
            visibleItems();
        frontbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always switches to the wheel state, whatever the current one is.
                FactoryClass.instsntlyFlag =0;
                invisibleItems();
            }
        });
        country.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Saved only when a scroll settles, e.g. stopping on position 0 stores "09".
                FactoryClass.fadeinTime = Values[wheel.getCurrentItem()];
            }
        });
        mins.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Stores the unit label itself rather than its index.
                FactoryClass.fadeinSeconds = Mins[wheel.getCurrentItem()];
            }
        });
        bckbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before asking the parent to switch screens; the cast requires this
                // activity to be hosted in a MainController, and the class name passed is
                // Class.toString, which is "class " followed by the full name.
                MainController.isBackbuttonClick = true;
                ((MainController)getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(),false);
            }
        });
        rlvTurnofinststnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick's visibility stands for the current state: GONE means flag 0, so a tap
                // flips to 1, otherwise back to 0.
                if (tvIcontick.getVisibility() == View.GONE){
                    FactoryClass.instsntlyFlag =1;
                    visibleItems();
                }
                else{
                    FactoryClass.instsntlyFlag =0;
                    invisibleItems();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the wheels and layout from the current FactoryClass values each time the
        // activity returns to the foreground; on first launch this runs right after the call in
        // onCreate.
        initActivity();
    }

    private void visibleItems(){
        tvturnon.setVisibility(View.VISIBLE);
        tvnext.setVisibility(View.VISIBLE);
        tvIcontick.setVisibility(View.VISIBLE);

        // Context.getColor exists only from API 23, so older devices get the same colors and
        // background through the FactoryClass wrappers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvturnofftext.setTextColor(FactoryClass.getColorWrapper(ThemeSettingsInstant.this, R.color.swan_blue_list));
            tvnoofflash.setTextColor(FactoryClass.getColorWrapper(ThemeSettingsInstant.this,R.color.black));
            FactoryClass.getInstance().setBackgroundWrapper(ThemeSettingsInstant.this,tvborderfirst,R.drawable.fadeline);

        } else {
            tvturnofftext.setTextColor(getColor(R.color.swan_blue_list));
            tvnoofflash.setTextColor(getColor(R.color.black));
            tvborderfirst.setBackground(getDrawable(R.drawable.fadeline));
        }
        tvturnofftext.setText(getResources().getString(R.string.turnoffinstantly));
        tvnoofflash.setText(getResources().getString(R.string.fadeout));
        tvIcontickfade.setVisibility(View.GONE);
        rlvLayoutfirst.setVisibility(View.GONE);
        rlvLayoutsecnd.setVisibility(View.GONE);
        wvSpinner.setVisibility(View.GONE);
        tvborderlast.setVisibility(View.INVISIBLE);
    }
    private void invisibleItems(){
        tvturnon.setVisibility(View.GONE);
        tvnext.setVisibility(View.GONE);
        tvIcontick.setVisibility(View.GONE);
        tvturnofftext.setText(getResources().getString(R.string.turnoninstantly));
        tvnoofflash.setText(getResources().getString(R.string.fadein));
        tvIcontickfade.setVisibility(View.VISIBLE);
        rlvLayoutfirst.setVisibility(View.VISIBLE);
        rlvLayoutsecnd.setVisibility(View.VISIBLE);
        wvSpinner.setVisibility(View.VISIBLE);
        tvborderlast.setVisibility(View.VISIBLE);

        // Same API split as in visibleItems, with the two text colors swapped and the dot
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvturnofftext.setTextColor(FactoryClass.getColorWrapper(ThemeSettingsInstant.this,R.color.black));
            FactoryClass.getInstance().setBackgroundWrapper(ThemeSettingsInstant.this, tvborderfirst, R.drawable.dot);
            tvnoofflash.setTextColor(FactoryClass.getColorWrapper(ThemeSettingsInstant.this,R.color.swan_blue_list));
        } else {
            tvturnofftext.setTextColor(getColor(R.color.black));
            tvborderfirst.setBackground(getDrawable(R.drawable.dot));
            tvnoofflash.setTextColor(getColor(R.color.swan_blue_list));
        }

    }

    /**
     * deligate the event when Back button pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key is consumed by returning true and routed to the parent like the on-screen
        // back button; other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainController.isBackbuttonClick = true;
            ((MainController)getParent()).closeMenuAndStartIntent(LightingEditTheme.class.toString(), false);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * custom adapter to display the Values with custom Layout.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        private String[] selectedValues;
        CountryAdapter(Context context,String []Values) {
            // Rows are inflated from wheelview_item; NO_RESOURCE is replaced by the TextView id
            // set below, which receives each item's text.
            super(context, R.layout.wheelview_item, NO_RESOURCE);
            this.selectedValues = Values;
            setItemTextResource(R.id.no_of_type);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            // Count and text both come from the array given at construction, so one adapter class
            // serves both wheels.
            return selectedValues.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return selectedValues[index] ;
        }
    }

}
