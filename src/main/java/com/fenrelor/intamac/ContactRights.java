/*
 * Lets the user pick a rights level, none or basic user, for a contact. The activity is hosted
 * inside a MainController and leaves through its closeMenuAndStartIntent. Each onResume runs
 * initActivity, which reads the current level from the static userDetail of
 * ExistingContactActivity or MyContactActivity. It uses whichever class has commonproperties equal
 * to "true", checking ExistingContactActivity first, and highlights the matching row. Tapping a
 * row stores pos and opens a bottom dialog. Its SMS or email choice writes the level back to both
 * classes' statics and returns to the calling screen.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;

/**
 * Every navigation casts getParent() to MainController, so this activity relies on being started
 * as a child of one.
 */
public class ContactRights extends Activity {

	/**
	 * Labels of the two level rows: tinted SwanThemeDrawable when that level is selected and black
	 * otherwise.
	 */
	private TextView txtNone, txtbasic;
	private ImageView mivImage1, mivImage2;
	/**
	 * Set in onCreate; onResume always follows onCreate, so it is ready before initActivity uses
	 * it for colour lookups.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_right_layout);

		mContext = this;

	}

	/**
	 * Runs on every onResume, so the listeners are bound again and the highlight is rebuilt from
	 * the static state each time the screen returns to the front.
	 */
	public void initActivity() {
		RelativeLayout mrlNone = (RelativeLayout) findViewById(R.id.four);
		RelativeLayout mrlBasicUser = (RelativeLayout) findViewById(R.id.five);
		final RelativeLayout rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		mivImage1 = (ImageView) findViewById(R.id.image_1);

		mivImage2 = (ImageView) findViewById(R.id.image_2);

		txtNone = (TextView) findViewById(R.id.edlastnam1);

		txtbasic = (TextView) findViewById(R.id.edlastnam);

		// Both rows are reset first so that only the level read below ends up highlighted after a
		// resume.
		hideImages();
		hideColor();

		// If both commonproperties flags are "true", ExistingContactActivity wins. If userDetail
		// matches neither string, for example the administrator text, both rows stay plain.
		if (ExistingContactActivity.commonproperties.equals("true")) {
			if (ExistingContactActivity.userDetail.equals(getResources().getString(R.string.none))) {
				mivImage1.setVisibility(View.VISIBLE);

				txtNone.setTextColor(ContextCompat.getColor(mContext, R.color.SwanThemeDrawable));

			} else if (ExistingContactActivity.userDetail.equals(getResources().getString(R.string.BasicUser))) {
				mivImage2.setVisibility(View.VISIBLE);

				txtbasic.setTextColor(ContextCompat.getColor(mContext, R.color.SwanThemeDrawable));

			}
		} else if (MyContactActivity.commonproperties.equals("true")) {

			if (MyContactActivity.userDetail.equals(getResources().getString(R.string.none))) {
				mivImage1.setVisibility(View.VISIBLE);

				txtNone.setTextColor(ContextCompat.getColor(mContext, R.color.SwanThemeDrawable));

			} else if (MyContactActivity.userDetail.equals(getResources().getString(R.string.BasicUser))) {
				mivImage2.setVisibility(View.VISIBLE);

				txtbasic.setTextColor(ContextCompat.getColor(mContext, R.color.SwanThemeDrawable));

			}
		}

		rlBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the same shared flag as the hardware back key in onKeyDown. If neither
				// commonproperties flag is "true", the click only sets this flag and stays on the
				// screen.
				MainController.isBackbuttonClick = true;
				if (ExistingContactActivity.commonproperties.equals("true")) {
					((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
				} else if (MyContactActivity.commonproperties.equals("true")) {
					((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
				}

			}

		});

		mrlNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos is kept in a field because the dialog's SMS and email listeners, created in
				// loadMessage, read it later instead of their own argument.
				pos = 1;
				loadMessage(1);
			}
		});
		mrlBasicUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = 2;
				loadMessage(2);
			}
		});
	}

	protected void hideImages() {
		mivImage1.setVisibility(View.INVISIBLE);
		mivImage2.setVisibility(View.INVISIBLE);
	}

	protected void hideColor() {
		txtNone.setTextColor(ContextCompat.getColor(mContext, R.color.black));

		txtbasic.setTextColor(ContextCompat.getColor(mContext, R.color.black));
	}

	/**
	 * Level of the last tapped row, 1 for none and 2 for basic user. The dialog handlers switch on
	 * it to decide what to store.
	 */
	private int pos;

	/**
	 * Builds a full-width dialog anchored to the bottom. position picks the message: 1 none, 2
	 * basic user, 3 administrator. Any other value leaves the layout's default message text.
	 */
	protected void loadMessage(int position) {

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);

		dialog.setContentView(R.layout.loginchooser);

		Window window = dialog.getWindow();

		if (window != null) {
			// The animation style is placed in the window attributes and applied together with the
			// bottom gravity by setAttributes below.
			window.getAttributes().windowAnimations = R.style.enterexitanimation;
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			dialog.setCanceledOnTouchOutside(true);
		}

		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.BOTTOM;

		if (window != null) {
			window.setAttributes(wlp);
		}

		TextView text = (TextView) dialog.findViewById(R.id.TextView03_hdr);
		TextView text_msg = (TextView) dialog.findViewById(R.id.TextView03_cntnt);
		TextView text_sms = (TextView) dialog.findViewById(R.id.TextView02);
		TextView text_email = (TextView) dialog.findViewById(R.id.TextView04);
		LinearLayout mliMain = (LinearLayout) dialog.findViewById(R.id.LinearLayout01);
		LinearLayout mliSensSms = (LinearLayout) dialog.findViewById(R.id.layoutFromAlbum);
		LinearLayout mliSendEmail = (LinearLayout) dialog.findViewById(R.id.layoutFromCamera);
		LinearLayout mliCancel = (LinearLayout) dialog.findViewById(R.id.layoutCancel);

		// The isTablet boolean resource picks the branch. The tablet branch fixes sizes in raw
		// pixels: 393 tall for the main block, 70 for the header and 120 for the message with 70
		// px side margins. It sets text sizes of 30 and 25 sp, while the phone branch keeps the
		// layout sizes and only sets the message to 14 sp.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {

			LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 393);
			prms.setMargins(20, 0, 20, 0);
			mliMain.setLayoutParams(prms);

			LinearLayout.LayoutParams prms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 70);
			prms1.setMargins(10, 0, 10, 0);
			text.setLayoutParams(prms1);
			text.setText(R.string.send_intouch_invitation);
			text.setTextSize(30);

			LinearLayout.LayoutParams prms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 120);
			prms2.setMargins(70, 0, 70, 0);
			switch (position) {
				case 1:
					Spanned spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_none));
					text_msg.setText(spanned);
					break;
				case 2:
					spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_basicuser));
					text_msg.setText(spanned);
					break;
				case 3:
					spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_admin));
					text_msg.setText(spanned);
					break;
			}

			text_msg.setTextSize(25);
			text_msg.setLayoutParams(prms2);

			text_sms.setText(getResources().getString(R.string.sendsmsinvitation));
			text_email.setText(getResources().getString(R.string.sendemailinvitation));

			// The dialog is shown first and made cancelable afterwards, so the back key and
			// outside touches dismiss it without choosing anything.
			dialog.show();
			dialog.setCancelable(true);
		} else {
			text.setText(R.string.send_intouch_invitation);
			switch (position) {
				case 1:
					Spanned spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_none));
					text_msg.setText(spanned);
					break;
				case 2:
					spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_basicuser));
					text_msg.setText(spanned);
					break;
				case 3:
					spanned = Html.fromHtml(getResources().getString(R.string.send_intouch_invitation_text_admin));
					text_msg.setText(spanned);
					break;
			}
			text_msg.setTextSize(14);

			text_sms.setText(getResources().getString(R.string.sendsmsinvitation));
			text_email.setText(getResources().getString(R.string.sendemailinvitation));

			dialog.show();
			dialog.setCancelable(true);
		}

		// Cancel only dismisses, leaving pos and every static value unchanged.
		mliCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Neither this handler nor the SMS one sends anything itself. Each records the level for
		// pos, recolours the rows and returns to the calling screen.
		mliSendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideImages();
				// The switch reads the field pos, not loadMessage's position, so it reflects the
				// row tapped last.
				switch (pos) {
					case 1:
						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));

						mivImage1.setVisibility(View.VISIBLE);
						// Both classes' statics are written so that whichever screen is returned
						// to sees the new level. For example, pos 1 stores the none string in both
						// and sets plevel to 0, and pos 2 stores BasicUser and sets plevel to 1.
						MyContactActivity.userDetail = getResources().getString(R.string.none);
						ExistingContactActivity.userDetail = getResources().getString(R.string.none);
						ExistingContactActivity.plevel = 0;
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					case 2:

						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						hideImages();
						mivImage2.setVisibility(View.VISIBLE);
						MyContactActivity.userDetail = getResources().getString(R.string.BasicUser);
						ExistingContactActivity.userDetail = getResources().getString(R.string.BasicUser);
						ExistingContactActivity.plevel = 1;
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					// The administrator case shows no tick and leaves plevel unchanged.
					case 3:
						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						hideImages();
						MyContactActivity.userDetail = getResources().getString(R.string.administrator);
						ExistingContactActivity.userDetail = getResources().getString(R.string.administrator);
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);

						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);

						}
						break;
				}

			}
		});

		// Mirrors the email handler: dismiss, clear the ticks, then store the level for pos and
		// navigate back.
		mliSensSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideImages();
				switch (pos) {
					case 1:

						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));

						mivImage1.setVisibility(View.VISIBLE);
						MyContactActivity.userDetail = getResources().getString(R.string.none);
						ExistingContactActivity.userDetail = getResources().getString(R.string.none);
						ExistingContactActivity.plevel = 0;
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					case 2:
						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.SwanThemeDrawable));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						hideImages();
						mivImage2.setVisibility(View.VISIBLE);
						MyContactActivity.userDetail = getResources().getString(R.string.BasicUser);
						ExistingContactActivity.userDetail = getResources().getString(R.string.BasicUser);
						ExistingContactActivity.plevel = 1;
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					case 3:
						txtbasic.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						txtNone.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));

						hideImages();
						MyContactActivity.userDetail = getResources().getString(R.string.BasicUser);
						ExistingContactActivity.userDetail = getResources().getString(R.string.administrator);
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);

						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initActivity is called here rather than in onCreate so the highlight follows any level
		// changed while this screen was in the background.
		initActivity();
		TextView tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		// The header shows the contact's first name for an existing contact and is blank for my
		// contact. If neither flag is "true", the layout text stays.
		if (ExistingContactActivity.commonproperties.equals("true")) {
			tvHomeSide.setText(ExistingContactActivity.FirstName);
		} else if (MyContactActivity.commonproperties.equals("true")) {
			tvHomeSide.setText("");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;

		// Back is always consumed by returning true, even when neither flag matches, so the
		// default finish never runs. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;

			if (ExistingContactActivity.commonproperties.equals("true")) {
				((MainController) getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
			} else if (MyContactActivity.commonproperties.equals("true")) {
				((MainController) getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
}
