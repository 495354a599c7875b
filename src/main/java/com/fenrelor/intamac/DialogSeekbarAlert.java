/*
 * Shows a title-less screen with four seek bars for camera brightness, contrast, sharpness and
 * saturation, each tied to a static field in MySettingsAdvancedCamera: the bars load those fields
 * on every resume and write back on every change. OK marks the settings for saving and closes.
 * Back closes only while flag is true, and it clears the Sensitivity and Video Standard flags. A
 * Handler built along with the controls reacts to status codes by hiding the spinner, closing the
 * screen, returning to login for an invalid user, or showing a connectivity toast.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;

public class DialogSeekbarAlert extends Activity
{
    Context mContext;
    TextView txtBrightnessProgress, txtrlContrastProgress, txtSharpnessProgress, txtSaturationProgress;
    SeekBar sbarBrightness, sbarrlContrast, sbarSharpness, sbarSaturation;
    Button btnOk;
    Handler mMessage;
    /**
     * Gates the Back key: onKeyDown closes the screen only while this is true, and the handler
     * sets it true again for codes 0, 2 and 99 (for 99 only when not signing out).
     */
    public boolean flag = true;
    RelativeLayout mchooseprop,mSpinner;
    /**
     * Static, so it outlives this activity; it is set to true when a code-2 message closes the
     * screen.
     */
    public static boolean propertychangeflag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_seekbar_alert);
        mContext = this;
        mSpinner = (RelativeLayout)findViewById(R.id.LayoutSpinner);

        mchooseprop=(RelativeLayout)findViewById(R.id.main);
    }

    /**
     * Runs from onResume, so each time the screen comes back it finds the views again, reloads the
     * bars from MySettingsAdvancedCamera and attaches new listeners and a new handler.
     */
    private void initActivity() {

        /********** Catch UI Elements **********/

        sbarBrightness = (SeekBar) findViewById(R.id.sbarBrightness);
        sbarrlContrast = (SeekBar) findViewById(R.id.sbarrlContrast);
        sbarSharpness = (SeekBar) findViewById(R.id.sbarSharpness);
        sbarSaturation = (SeekBar) findViewById(R.id.sbarSaturation);

        txtBrightnessProgress = (TextView) findViewById(R.id.txtBrightnessProgress);
        txtrlContrastProgress = (TextView) findViewById(R.id.txtrlContrastProgress);
        txtSharpnessProgress = (TextView) findViewById(R.id.txtSharpnessProgress);
        txtSaturationProgress = (TextView) findViewById(R.id.txtSaturationProgress);

        btnOk = (Button) findViewById(R.id.btnOk);
        /********** Load the current Advanced Camera image quality values **********/

        sbarBrightness.setProgress(MySettingsAdvancedCamera.ImgQualityBrightness);
        // On the first pass these loads, like the brightness one above, run before any listener is
        // attached, so they do not call onProgressChanged.
        sbarrlContrast.setProgress(MySettingsAdvancedCamera.ImgQualityContrast);
        sbarSharpness.setProgress(MySettingsAdvancedCamera.ImgQualitySharpness);
        sbarSaturation.setProgress(MySettingsAdvancedCamera.ImgQualitySaturation);

        // Joining with an empty string turns the int into text; passing the bare int to setText
        // would be read as a string resource id.
        txtBrightnessProgress.setText("" + MySettingsAdvancedCamera.ImgQualityBrightness);
        txtrlContrastProgress.setText("" + MySettingsAdvancedCamera.ImgQualityContrast);
        txtSharpnessProgress.setText("" + MySettingsAdvancedCamera.ImgQualitySharpness);
        txtSaturationProgress.setText("" + MySettingsAdvancedCamera.ImgQualitySaturation);

        /********** Brightness SeekBar Control **********/

        sbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Runs for user drags and for setProgress alike, since fromUser is not checked, so the
            // shared setting is already written before OK or Back is pressed.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txtBrightnessProgress.setText("" + progress);
                MySettingsAdvancedCamera.ImgQualityBrightness = progress;
            }
        });

        /********** Contrast SeekBar Control **********/

        sbarrlContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txtrlContrastProgress.setText("" + progress);
                MySettingsAdvancedCamera.ImgQualityContrast = progress;
            }
        });

        /********** Saturation SeekBar Control **********/

        sbarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Each bar writes only its own field: dragging saturation to 40 sets
            // ImgQualitySaturation to 40 and the label to "40", while the other three keep their
            // loaded values.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txtSaturationProgress.setText("" + progress);
                MySettingsAdvancedCamera.ImgQualitySaturation = progress;
            }
        });

        /********** Sharpness SeekBar Control **********/

        sbarSharpness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                txtSharpnessProgress.setText("" + progress);
                MySettingsAdvancedCamera.ImgQualitySharpness = progress;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Tells the settings screen to save the values the bars have already written; the
                // Back path does not set this.
                MySettingsAdvancedCamera.isSaveActivate = true;
                FactoryClass.videoPlay=false;
                // The image quality rows open this with IsVideoStandard set; clear it as Back does,
                // or the next picker opens as the video standard one.
                MySettingsAdvancedCamera.IsVideoStandard = false;
                finish();
            }
        });
        // Codes handled: 0 restores the main layout, 2 closes with propertychangeflag set, 4 signs
        // out to login, and 99 and 19 report a connectivity failure; any other code is ignored.
        mMessage=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what ==0){
                    mSpinner.setVisibility(View.GONE);
                    flag=true;
                    mchooseprop.setVisibility(View.VISIBLE);
                }else if(msg.what==2){
                    mSpinner.setVisibility(View.GONE);
                    flag=true;
                    finish();
                    // Still runs after finish(), which only schedules the close and does not
                    // return from this method.
                    propertychangeflag=true;

                }else if (msg.what==4){


                    UIControls.showToast(getResources().getString(R.string.InvalidUsername),mContext);
                    // Stores false under autosignOAuth before the shared FactoryClass instance is
                    // dropped and login opens; apply() writes in the background.
                    SharedPreferences loginPreferences = getSharedPreferences("intaPrefswOAuth", Context.MODE_PRIVATE);
                    loginPreferences.edit().putBoolean("autosignOAuth", false).apply();
                    if(FactoryClass.getInstance()!=null){
                        FactoryClass.getInstance().setInstance(null);
                    }
                    Intent i = new Intent();
                    i.setClass(mContext, LoginActivity.class);
                    // NEW_TASK with CLEAR_TOP removes activities above an existing LoginActivity
                    // in its task, and this screen finishes as well.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }else if (msg.what==99){
                    // Ignored during sign-out: the spinner and flag stay as they are and no toast
                    // is shown.
                    if(!FactoryClass.isSignout) {
                        flag = true;
                        mSpinner.setVisibility(View.GONE);
                        UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), getApplicationContext());
                    }
                }else if(msg.what==19){
                    // Unlike the other codes, 19 hides the spinner with INVISIBLE, which keeps its
                    // layout space, and leaves flag unchanged.
                    mSpinner.setVisibility(View.INVISIBLE);
                    UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext);

                }

                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });

    }

    /********** Handles the Back button: when allowed, resets the Sensitivity and Video Standard flags and closes the dialog **********/

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always reported as handled, even while flag is false, so the key is swallowed
        // and the screen stays open; other keys go to the default handling.
        boolean result = true;
        switch (keyCode) {


            /********** If Back button Pressed **********/

            case KeyEvent.KEYCODE_BACK:

                if(flag) {

                    FactoryClass.videoPlay=false;
                    // Reset here but not on the OK path.
                    MainController.isFirstClick=true;
                    // Both flags end up false whatever their earlier value; OK clears only
                    // IsVideoStandard.
                    if (MySettingsAdvancedCamera.IsSensitivity) {
                        MySettingsAdvancedCamera.IsSensitivity = false;
                    }

                    if (MySettingsAdvancedCamera.IsVideoStandard) {
                        MySettingsAdvancedCamera.IsVideoStandard = false;
                    }

                    finish();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /********** Called When Activity Starts Interacting with User **********/

    protected void onResume() {

        super.onResume();
        // As in DialogBox: the settings screen then keeps the values chosen here over the ones it reloads.
        MySettingsAdvancedCamera.isFromAlertBox = true;
        /********** Initialize Activity Variables **********/

        initActivity();
    }

    /********** Called When Activity is destroyed **********/

    protected void onDestroy() {

        super.onDestroy();
    }

    /********** Called When Activity Pauses (also when another activity is in front of current activity) **********/

    protected void onPause() {

            super.onPause();
    }
}
