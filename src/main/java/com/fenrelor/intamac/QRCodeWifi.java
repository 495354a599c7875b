/*
 * Collects a Wi-Fi name and password, pre-filling the name from the current Wi-Fi connection. On
 * Continue it checks both fields and builds "S:<name>;P:<password>" in the static qrInputText,
 * which QRCodeGenerator reads after MainController switches to it. onResume must run initActivity
 * first to bind the views, then getWifiInfo to read the SSID and setInfo to show it, and it clears
 * the password field last. The back control and the back key both clear MainController selection 1
 * and return to HomeActivity.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class QRCodeWifi extends Activity {
	RelativeLayout rlbackToHome, rlensurewifi;
	Button mShowPassword;
	TextView tvHomeSide, tvPassword;
	EditText txtwifiname, txtpassword, mtxtPassword;
	Button rlcontinue;
	String SSID = "";
	String Password = "";
	String Wifiname = "";
	boolean isShowClick = false;
	public static String qrInputText;
	Context mContext;
	boolean mContainsSpecialChar = false;
	/**
	 * The Continue handler blocks a name or password that contains any of these strings.
	 */
	String mSpecialCharas[] = { "/", "\\", ":", "*", "?", "'", "\"", "<", ">",
			"|", "%", ";" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_checkwifi);
		mContext = this;
	}

	/*
	 * This method initialize the necessary components of the activity.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	private void initActivity() {

		mtxtPassword = (EditText) findViewById(R.id.password);
		mShowPassword = (Button) findViewById(R.id.showpassword);
		rlcontinue = (Button) findViewById(R.id.btncontinue);
		txtwifiname = (EditText) findViewById(R.id.txtwifiname);
		rlensurewifi = (RelativeLayout) findViewById(R.id.rlensurewifi);
		rlbackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		tvPassword = (TextView) findViewById(R.id.textView3);

		mShowPassword.setText(getResources().getString(R.string.show));
		mShowPassword.setTransformationMethod(null);
		rlcontinue.setTransformationMethod(null);
		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		
		rlbackToHome.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).disableSelection(1);
				((MainController) getParent()).closeMenuAndStartIntent(
						HomeActivity.class.toString(), false);
				
			}
		});
		rlcontinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Hides the soft keyboard before validating, when a view has focus.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				// The trimmed name is used only for validation; the QR text takes the untrimmed
				// field text, while the password is the trimmed value.
				Wifiname = txtwifiname.getText().toString().trim();
				if (!Wifiname.equals("")) {

					Password = mtxtPassword.getText().toString().trim();
					if (!Password.equals("")) {

						// Checking whether the wifi name or password contains
						// any special characters like /*?:';< etc.
						// if yes, it shows an alert messages panel.
						mContainsSpecialChar = false;
						// Stops at the first forbidden string in either field: a password "ab;cd"
						// matches ";" and shows the warning dialog instead of continuing.
						for (String specialchara : mSpecialCharas) {
							if (Wifiname.contains(specialchara)
									|| Password.contains(specialchara)) {
								mContainsSpecialChar = true;
								loadAlertMessage(getResources().getString(
										R.string.title_warning), getResources()
										.getString(
												R.string.plsavoidspecialcharas));
								break;
							}
						}
						// With name "Home" and password "secret" this yields qrInputText
						// "S:Home;P:secret".
						if (!mContainsSpecialChar) {
							// Generate text to create QR code, encode it and
							// display the generated QR code
							qrInputText = "S:"
									+ txtwifiname.getText().toString() + ";P:"
									+ Password;

							((MainController) getParent())
									.closeMenuAndStartIntent(
											QRCodeGenerator.class.toString(),
											false);
						}
					} else {
						// An empty password after trimming only shows a toast and stays on this
						// screen.
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.plsentervalidpswd),
								Toast.LENGTH_SHORT).show();
					}
				} else {

					// An empty name shows a toast asking for a Wi-Fi connection.
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.plsconnectwifi),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mShowPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // isShowClick starts false, so the first tap reveals the password and relabels the
                // button "hide"; the flag flips after each switch.
                if (isShowClick) {

                    mtxtPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    mtxtPassword.setSelection(mtxtPassword.length());
                    mShowPassword.setText(getResources().getString(
                            R.string.show));
                } else {
                    mtxtPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    mtxtPassword.setSelection(mtxtPassword.length());
                    mShowPassword.setText(getResources().getString(
                            R.string.hide));

                }

				isShowClick = !isShowClick;

			}
		});

	}

	/*
	 * This method fetches the name of the currently connected wifi network.
	 */
	private void getWifiInfo() {
		// Reset first so that, without a usable connection, setInfo receives an empty name.
		SSID = "";

		final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The SSID is read only while the Wi-Fi network reports being connected.
		if (mWiFi.isConnected()) {
			WifiManager wifiMgr = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			if (wifiInfo != null) {
				NetworkInfo.DetailedState state = WifiInfo
						.getDetailedStateOf(wifiInfo.getSupplicantState());

				// The name is kept only when the supplicant state maps to CONNECTED or
				// OBTAINING_IPADDR; otherwise SSID stays empty.
				if (state == NetworkInfo.DetailedState.CONNECTED
						|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR)
					SSID = wifiInfo.getSSID();
				List<WifiConfiguration> list = wifiMgr.getConfiguredNetworks();

				for (WifiConfiguration i : list) {
					if (i.SSID.contains(SSID)) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Checks in order: WPA_PSK returns "WPA", then WPA_EAP or IEEE8021X returns "WEP", then a
	 * non-null first WEP key returns "WEP", else "nopass".
	 */
	static String getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return "WPA";
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement
						.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return "WEP";
		}
		return (config.wepKeys[0] != null) ? "WEP" : "nopass";
	}

	private void setInfo() {
		if (!SSID.equals("")) {
			// Android reports SSIDs wrapped in double quotes; this removes every quote character
			// before showing the name.
			SSID = SSID.replace("\"", "");
			txtwifiname.setText(SSID);
		} else {

			txtwifiname.setText("");
		}

		// Shows the password controls and enables the name field only when an SSID was found;
		// otherwise they keep their current state.
		if (!SSID.equals("")) {
			mtxtPassword.setVisibility(View.VISIBLE);
			mShowPassword.setVisibility(View.VISIBLE);
			txtwifiname.setEnabled(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Same as the back control: clear selection 1 and return to HomeActivity.
			MainController.isBackbuttonClick = true;

			((MainController) getParent()).disableSelection(1);
			((MainController) getParent()).closeMenuAndStartIntent(
					HomeActivity.class.toString(), false);

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initActivity();
		getWifiInfo();
		setInfo();
		// Runs after setInfo, so the password field starts empty on each resume.
		mtxtPassword.setText(""); // clearing pswd field
	}

	/*
	 * This is a reusable utility method used for showing error messages to the user through dialogs.
	 * String Title -- The name of the error (Failed, Warning or Error)
	 * String message - // Message to be displayed on the dialog-box.
	 */
	protected void loadAlertMessage(String Title, String Message) {
		// Builds the dialog on the activity context held in mContext.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(getResources().getString(R.string.Close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Closing clears the flag; Continue recomputes it anyway before checking.
						mContainsSpecialChar = false;
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		alert.show();
	}
}
