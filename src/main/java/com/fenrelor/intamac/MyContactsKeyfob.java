/*
 * Shows four key fob rows plus a None option for one contact and lets the user reassign a key fob
 * through a confirmation dialog at the bottom of the screen. The current choice and the calling
 * screen come from static fields on MyContactActivity and ExistingContactActivity: each keyfob
 * holds a label string, and each commonproperties holds "true" for the screen that opened this
 * one. initActivity resets every row, highlights the row matching the stored label, and makes each
 * row click store a position and open loadAlert. Confirming in the dialog writes the chosen label
 * into both static keyfob fields and asks the parent MainController to return to the calling
 * screen. The back row and the back key return the same way without changing the label.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
 * Runs as a child of MainController: every navigation casts getParent() to it, so hosting this
 * activity anywhere else throws ClassCastException.
 */
public class MyContactsKeyfob extends Activity {

	/**
	 * Row labels for key fobs 1-4. None is the label for having no key fob, and it gets the
	 * highlight when the stored label matches none of the four.
	 */
	TextView keyfob1,keyfob2,keyfob3,keyfob4,None;
	/**
	 * rlBackToHome returns to the calling screen; rl1-rl4 are the tappable rows that open the
	 * reassignment dialog with position 1-4.
	 */
	RelativeLayout rlBackToHome,rl1,rl2,rl3,rl4;
	/**
	 * Marker images beside each key fob row; after hideImages plus a single setVisibility call, at
	 * most one is visible.
	 */
	ImageView mivImage1,mivImage2,mivImage3,mivImage4;
	// Key fob row (1-4) the assignment dialog was opened for
	int position;
	/**
	 * This activity itself, used by the FactoryClass color lookups inside the listeners; it must
	 * be set before initActivity runs.
	 */
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycontacts_keyfob);
		mContext=this;
		initActivity();
	}




	/**
	 * Binds views, clears all highlights, marks the stored key fob and attaches click listeners.
	 * It is called from both onCreate and onResume, so it runs twice on first launch and refreshes
	 * the highlight each time the screen returns.
	 */
	private void initActivity() {

		keyfob1 = (TextView) findViewById(R.id.keyfob1);
		keyfob2 = (TextView) findViewById(R.id.keyfob2);
		keyfob3 = (TextView) findViewById(R.id.keyfob3);
		keyfob4 = (TextView) findViewById(R.id.keyfob4);
		None = (TextView) findViewById(R.id.edlastnam5);

		mivImage1 = (ImageView) findViewById(R.id.image_1);
		mivImage2 = (ImageView) findViewById(R.id.image_2);
		mivImage3 = (ImageView) findViewById(R.id.image_3);
		mivImage4 = (ImageView) findViewById(R.id.image_4);

		rlBackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);

		rl1 = (RelativeLayout) findViewById(R.id.four);
		rl2 = (RelativeLayout) findViewById(R.id.five);
		rl3 = (RelativeLayout) findViewById(R.id.six);
		rl4 = (RelativeLayout) findViewById(R.id.seven);

		// Resetting first makes sure only one row shows as selected, even when this method runs
		// again on the same layout.
		hideImages();
		hidecolour();
		// Highlight the key fob currently assigned to the contact, or "None"
		if(MyContactActivity.commonproperties.equals("true")){
			// Matching is by exact string, including the run of spaces in labels 2-4. For example,
			// a stored "Key Fob 1" lights row 1, while an empty or unrecognized label falls to
			// default and lights None. A null label would throw NullPointerException from the
			// string switch. MyContactActivity's flag is tested first, so it decides when both
			// flags are "true".
			switch (MyContactActivity.keyfob) {
				case "Key Fob 4   (Lee P)":
					mivImage4.setVisibility(View.VISIBLE);
					keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				case "Key Fob 1":
					// Context.getColor exists only from API 23, so older devices go through the
					// FactoryClass wrapper; the other cases use the wrapper on every version.
					if(Build.VERSION.SDK_INT < 23)
						keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					else
						keyfob1.setTextColor(getColor(R.color.SwanThemeDrawable));
					mivImage1.setVisibility(View.VISIBLE);
					break;

				case "Key Fob 2   (Sam T)":
					mivImage2.setVisibility(View.VISIBLE);
					keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				case "Key Fob 3   (Kim L)":
					mivImage3.setVisibility(View.VISIBLE);
					keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				default:
					None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;


			}
		}else if(ExistingContactActivity.commonproperties.equals("true")){
			// Same label-to-row mapping, but it reads the label stored for
			// ExistingContactActivity; this branch is reached only when MyContactActivity's flag
			// is not "true".
			switch (ExistingContactActivity.keyfob) {
				case "Key Fob 1":
					mivImage1.setVisibility(View.VISIBLE);
					keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				case "Key Fob 2   (Sam T)":
					mivImage2.setVisibility(View.VISIBLE);
					keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				case "Key Fob 3   (Kim L)":
					mivImage3.setVisibility(View.VISIBLE);
					keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				case "Key Fob 4   (Lee P)":
					mivImage4.setVisibility(View.VISIBLE);
					keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;

				default:
					None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
					break;


			}
		}
		// Each row only records its number in position and opens the dialog. The confirm listener
		// reads position at the moment it is pressed, so it acts on the row tapped most recently.
		rl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position = 1;
				loadAlert();
			}
		});

		rl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position = 2;
				loadAlert();
			}
		});

		rl3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position = 3;
				loadAlert();
			}
		});

		rl4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position = 4;
				loadAlert();
			}
		});

		rlBackToHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the navigation as a back action for MainController and deselects menu
				// entry 1. It then returns to whichever screen has its flag set, checking
				// ExistingContactActivity first; if neither flag is "true", nothing is started.
				MainController.isBackbuttonClick = true;
				((MainController)getParent())
						.disableSelection(1);

				if (ExistingContactActivity.commonproperties.equals("true")) {
					((MainController)getParent()).
							closeMenuAndStartIntent(ExistingContactActivity.class.toString(),false);
				}else if(MyContactActivity.commonproperties.equals("true")){
					((MainController)getParent()).
							closeMenuAndStartIntent(MyContactActivity.class.toString(),false);
				}
			}
		});


	}

	/**
	 * Hides all four markers; callers then show at most one.
	 */
	protected void hideImages() {
		mivImage1.setVisibility(View.INVISIBLE);
		mivImage2.setVisibility(View.INVISIBLE);
		mivImage3.setVisibility(View.INVISIBLE);
		mivImage4.setVisibility(View.INVISIBLE);

	}

	/**
	 * Paints every label black, None included, so a later single highlight is the only colored
	 * row.
	 */
	protected void hidecolour() {
		keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
		keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
		keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
		keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
		None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));

	}


	/**
	 * Builds and shows a dialog at the bottom of the screen asking whether to reassign the key fob
	 * at position. In this layout the album container acts as a second cancel button and the
	 * camera container acts as the confirm button.
	 */
	protected void loadAlert() {

		final Dialog dialog = new Dialog(MyContactsKeyfob.this,
				R.style.Theme_Dialog);
		dialog.setContentView(R.layout.delete_mydevices_camera);

		final LinearLayout mliAlbum = (LinearLayout) dialog
				.findViewById(R.id.layoutFromAlbum);
		final LinearLayout mliCamera = (LinearLayout) dialog
				.findViewById(R.id.layoutFromCamera);
		final LinearLayout mliCancel = (LinearLayout) dialog
				.findViewById(R.id.layoutCancel);

		LinearLayout layout=(LinearLayout)dialog.findViewById(R.id.LinearLayout01);

		LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 20 on the left and right, which insets the dialog content from
		// the screen edges.
		prms.setMargins(20, 0, 20, 0);
		layout.setLayoutParams(prms);


		final TextView txt_HeadingMain=(TextView)dialog.findViewById(R.id.TextView03_hdr);
		final TextView txt_content=(TextView)dialog.findViewById(R.id.TextView02);
		final TextView txt_asign=(TextView)dialog.findViewById(R.id.TextView04);

		txt_HeadingMain.setText(MyContactsKeyfob.this.getResources().getString(R.string.keyfobassigned));
		txt_content.setText(MyContactsKeyfob.this.getResources().getString(R.string.keyfobtonewcontact));
		txt_asign.setText(MyContactsKeyfob.this.getResources().getString(R.string.assignnewcontact));
		txt_asign.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));


		dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
		// The window fills the screen, but its background is transparent and its gravity is
		// bottom, so only the content appears, at the bottom edge, over the activity.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
		// Tapping outside, pressing the back key, the cancel row and the album row all just
		// dismiss the dialog without changing any state.
		dialog.setCancelable(true);

		mliCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mliAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Confirms assigning the selected key fob to this contact
		mliCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each case repeats the same steps for its row: highlight that label, turn the
				// other three and None black, and show only its marker. It then copies the row's
				// label into both static keyfob fields, so either contact screen reads the new
				// choice, and navigates back. For example, position 3 stores the key fob 3 label
				// in both fields. Any other position falls to default, where only the dismiss
				// takes effect.
				switch (position) {
					case 1:
						keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
						keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						hideImages();
						mivImage1.setVisibility(View.VISIBLE);
						MyContactActivity.keyfob = "Key Fob 1";
						ExistingContactActivity.keyfob = "Key Fob 1";
						// Navigation checks ExistingContactActivity's flag first. If neither flag
						// is "true", the dialog closes and this screen stays open with the new
						// highlight.
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}

						break;
					case 2:
						keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
						keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						hideImages();
						mivImage2.setVisibility(View.VISIBLE);
						MyContactActivity.keyfob = "Key Fob 2   (Sam T)";
						ExistingContactActivity.keyfob = "Key Fob 2   (Sam T)";
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					case 3:
						keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
						keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						hideImages();
						mivImage3.setVisibility(View.VISIBLE);
						MyContactActivity.keyfob = "Key Fob 3   (Kim L)";
						ExistingContactActivity.keyfob = "Key Fob 3   (Kim L)";
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;
					case 4:
						keyfob4.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.SwanThemeDrawable));
						keyfob1.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob2.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						keyfob3.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						None.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.black));
						hideImages();
						mivImage4.setVisibility(View.VISIBLE);
						MyContactActivity.keyfob = "Key Fob 4   (Lee P)";
						ExistingContactActivity.keyfob = "Key Fob 4   (Lee P)";
						if (ExistingContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(ExistingContactActivity.class.toString(), false);
						} else if (MyContactActivity.commonproperties.equals("true")) {
							((MainController) getParent()).
									closeMenuAndStartIntent(MyContactActivity.class.toString(), false);
						}
						break;


					default:

						break;
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen from the static fields, so a label changed elsewhere while this
		// activity was paused is shown on return.
		initActivity();

		TextView tvHomeSide = (TextView) findViewById(R.id.tvHomeSide);
		// The header shows the existing contact's first name when opened from
		// ExistingContactActivity and is cleared when opened from MyContactActivity; with neither
		// flag set, it keeps its layout text.
		if (ExistingContactActivity.commonproperties.equals("true")) {
			tvHomeSide.setText(ExistingContactActivity.FirstName);
		}else if(MyContactActivity.commonproperties.equals("true")){
			tvHomeSide.setText("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as rlBackToHome, minus the menu deselection. Returning
		// true consumes the event, so the default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainController.isBackbuttonClick = true;
			if(ExistingContactActivity.commonproperties.equals("true")){
				((MainController)getParent()).closeMenuAndStartIntent(ExistingContactActivity.class.toString(),false);
			}else
			if(MyContactActivity.commonproperties.equals("true")){
				((MainController)getParent()).closeMenuAndStartIntent(MyContactActivity.class.toString(),false);
			}
			return true;

		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
