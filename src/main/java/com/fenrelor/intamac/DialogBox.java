/*
 * Single-choice picker for one of three camera settings kept as statics on
 * MySettingsAdvancedCamera: sensitivity 1 to 6, video standard high, medium or low, or adaptive
 * bitrate enabled or disabled. The mode comes from IsSensitivity, then IsVideoStandard, checked in
 * that order, with adaptive bitrate as the fallback for the header and the row count. onResume
 * builds an adapter that ticks the row equal to the current static value. A tap writes the value
 * back, marks the settings as needing a save, clears the mode flag and finishes. onPause closes
 * all activities if FactoryClass.videoPlay is still set.
 */
package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.SingleSubscription;

public class DialogBox extends ListBaseActivity {
    /**
     * While false, the back key is swallowed and the picker stays open.
     */
    public boolean flag = true;
    ListAdapter mlistviewAdapter;
    RelativeLayout mSpinner, mchooseprop;
    ListView chooselist;
    SingleSubscription SingleSubscription;
    TextView txtHeader;
    Handler mMessage;
    Context mContext;
    /**
     * Rows are matched to MySettingsAdvancedCamera.Sensitivity with equals, so the stored value
     * has to be one of these exact digit strings for a tick to appear.
     */
    String[] Sensitivity = {"1", "2", "3", "4", "5", "6"};
    /**
     * Filled in onCreate rather than at declaration because the activity's resources can only be
     * used once it is attached and created.
     */
    String[] VideoStandards = new String[3];
    String[] AdaptiveBitrateArray = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_boxscrn);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
        mContext = this;
        mSpinner = (RelativeLayout) findViewById(R.id.LayoutSpinner);
        mchooseprop = (RelativeLayout) findViewById(R.id.main);
        chooselist = (ListView) findViewById(android.R.id.list);
        txtHeader = (TextView) findViewById(R.id.txtHeader);


        // Same priority as getCount and getView, so the header always matches the rows shown.
        if (MySettingsAdvancedCamera.IsSensitivity) {
            txtHeader.setText(getResources().getString(R.string.sensitivity));
        } else if (MySettingsAdvancedCamera.IsVideoStandard) {
            txtHeader.setText(getResources().getString(R.string.videostandard));
        } else
            txtHeader.setText(getResources().getString(R.string.adaptivebitrate));

        VideoStandards[0] = getResources().getString(R.string.high);
        VideoStandards[1] = getResources().getString(R.string.medium);
        VideoStandards[2] = getResources().getString(R.string.lowsmall);

        AdaptiveBitrateArray[0] = getResources().getString(R.string.enabled);
        AdaptiveBitrateArray[1] = getResources().getString(R.string.disabled);
    }

    private void loadListView() {
        mlistviewAdapter = new ListAdapter(this);
        setListAdapter(mlistviewAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Set on every tap, even when the user re-picks the value that is already ticked.
        MySettingsAdvancedCamera.isSaveActivate = true;

        if (MySettingsAdvancedCamera.IsSensitivity) {
            MySettingsAdvancedCamera.Sensitivity = Sensitivity[position];
            // Clearing the mode flag means the next opening of the picker has to set it again.
            MySettingsAdvancedCamera.IsSensitivity = false;
        } else if (MySettingsAdvancedCamera.IsVideoStandard) {
            MySettingsAdvancedCamera.VideoStandard = VideoStandards[position];
            // VideoStandardPut is one-based: position 0 (high) gives 1 and position 2 (low) gives
            // 3.
            MySettingsAdvancedCamera.VideoStandardPut = (position + 1);
            MySettingsAdvancedCamera.IsVideoStandard = false;

        } else if (MySettingsAdvancedCamera.IsAdaptiveBitrate) {
            // The adaptive bitrate pick is written only into AdaptivBitrate, which holds the
            // enabled or disabled label.
            MySettingsAdvancedCamera.AdaptivBitrate = AdaptiveBitrateArray[position];
            // Position 0 sets the status to true with the enabled text, and position 1 sets it to
            // false with the disabled text. The text matches what the array line above stored.
            if (position == 0) {
                MySettingsAdvancedCamera.IsAdaptiveBitrateStatusPut = true;
                MySettingsAdvancedCamera.AdaptivBitrate = getResources().getString(R.string.enabled);
            } else {
                MySettingsAdvancedCamera.IsAdaptiveBitrateStatusPut = false;
                MySettingsAdvancedCamera.AdaptivBitrate = getResources().getString(R.string.disabled);
            }
        }
        // videoPlay is cleared before finish so the onPause that follows does not call
        // closeAllActivities.
        FactoryClass.videoPlay = false;
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears videoPlay and the sensitivity and video standard flags, then finishes
            // without writing any value or setting isSaveActivate.
            if (flag) {
                FactoryClass.videoPlay = false;
                MainController.isFirstClick = true;
                if (MySettingsAdvancedCamera.IsSensitivity) {
                    MySettingsAdvancedCamera.IsSensitivity = false;
                }
                if (MySettingsAdvancedCamera.IsVideoStandard) {
                    MySettingsAdvancedCamera.IsVideoStandard = false;
                }

                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so the tick follows the current static values.
        MySettingsAdvancedCamera.isFromAlertBox = true;
        loadListView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tap and back-key paths clear videoPlay before finishing, so leaving by those routes
        // does not trigger this.
        if (FactoryClass.videoPlay) {
            closeAllActivities();
        }
    }

    @SuppressLint("ResourceAsColor")
    public class ListAdapter extends BaseAdapter {
        Context contexss;

        ListAdapter(Context context) {
            contexss = context;
        }

        @Override
        public int getCount() {
            // Adaptive bitrate is the fallback, giving two rows whenever neither of the other
            // flags is set.
            return MySettingsAdvancedCamera.IsSensitivity ? Sensitivity.length : MySettingsAdvancedCamera.IsVideoStandard ? VideoStandards.length : AdaptiveBitrateArray.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows read the arrays directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"ViewHolder", "ResourceAsColor"})
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every call and convertView is ignored. With at most six
            // rows, this only costs a few extra inflations.
            View view = View.inflate(contexss, R.layout.dialoglistitem, null);
            TextView TxtListItem = (TextView) view.findViewById(R.id.propertyname);
            ImageView imgtick;
            imgtick = (ImageView) view.findViewById(R.id.image_1);
            // The tick starts hidden and is shown only on an exact string match. If no mode flag
            // is set, the row keeps the layout's default text.
            imgtick.setVisibility(View.INVISIBLE);
            if (MySettingsAdvancedCamera.IsSensitivity) {

                TxtListItem.setText(Sensitivity[position]);

                if (Sensitivity[position].equals(MySettingsAdvancedCamera.Sensitivity)) {
                    imgtick.setVisibility(View.VISIBLE);
                }
            } else if (MySettingsAdvancedCamera.IsVideoStandard) {
                TxtListItem.setText(VideoStandards[position]);

                if (VideoStandards[position].equals(MySettingsAdvancedCamera.VideoStandard)) {
                    imgtick.setVisibility(View.VISIBLE);
                }
            } else if (MySettingsAdvancedCamera.IsAdaptiveBitrate) {
                TxtListItem.setText(AdaptiveBitrateArray[position]);
                if (AdaptiveBitrateArray[position].equals(MySettingsAdvancedCamera.AdaptivBitrate)) {
                    imgtick.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

}
