/*
 * Shows a QR code built from QRCodeWifi.qrInputText, which QRCodeWifi fills before switching to
 * this screen. The work happens in initActivity on each resume, so the image is re-encoded
 * whenever the screen returns. The bitmap size comes from the screen density and the isTablet
 * resource. Continue opens a message dialog whose OK button returns home through the hosting
 * MainController, while the back control and the back key both return to QRCodeWifi.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jaldevia.model.QRCodeEncoder;

public class QRCodeGenerator extends Activity {
	RelativeLayout rlbackToHome;
	ImageView imgbarcode;
	Button rlcontinue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodegenerate);
	}

	/*
	 * This method initialize the necessary components of the activity.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	private void initActivity() {

		rlbackToHome = (RelativeLayout) findViewById(R.id.rlbackToHome);
		rlcontinue = (Button) findViewById(R.id.btncontinue);
		imgbarcode = (ImageView) findViewById(R.id.imgbarcode);

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		float scale = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// A null transformation shows the button label as written rather than transformed, for
		// example into capitals.
		rlcontinue.setTransformationMethod(null);
		rlbackToHome.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick = true;
				((MainController) getParent()).closeMenuAndStartIntent(
						QRCodeWifi.class.toString(), false);
			}
		});
		rlcontinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onCreateDialog();
			}
		});

		// Sizes are in dp scaled to pixels, and adding 0.5f rounds to the nearest pixel before the
		// int cast.
		int smallerDimension = 0;
		// width and height for the bitmap, scaled by the device density.
		int width = 0;
		int height = 0;
		if (!isTablet) {
			// With density 2.0 this gives width 760 and height 2000; the code size becomes 760 * 3
			// / 4 = 570.
			width = (int) (380 * scale + 0.5f);
			height = (int) (1000 * scale + 0.5f);
		} else {
			// With tablet density 1.0 this gives 580 and 2100, so the code size is 580 * 3 / 4 =
			// 435.
			width = (int) (580 * scale + 0.5f);
			height = (int) (2100 * scale + 0.5f);
		}
		// For any positive density the width is the smaller value, because both width bases are
		// below their height bases.
		if (width < height) {
			smallerDimension = width;
		} else {
			smallerDimension = height;
		}

		// the bitmap uses three quarters of the smaller dimension.
		smallerDimension = ((smallerDimension * 3) / 4);

		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(QRCodeWifi.qrInputText,
				null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
				smallerDimension);
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			imgbarcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			MainController.isBackbuttonClick = true;

			((MainController) getParent()).closeMenuAndStartIntent(
					QRCodeWifi.class.toString(), false);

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
	}

	public void onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.Message));
		builder.setMessage(getResources()
				.getString(R.string.plsgobacktowebportal));
		// Cancelling the dialog leaves the user on this screen; only OK navigates.
		builder.setCancelable(true);

		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						((MainController) getParent()).disableSelection(1);
						((MainController) getParent()).closeMenuAndStartIntent(
								HomeActivity.class.toString(), false);
					}

				});
		AlertDialog alertDialog = builder.create();
		// The fixed 600 by 400 pixel size is set on the window before the dialog is shown.
		alertDialog.getWindow().setLayout(600, 400); // Controlling width and
														// height.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;

		alertDialog.show();
	}
}
