package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.model.FactoryClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint( { "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {
	private Boolean CoolingCapable = false, HeatingCapable = false;
	private Context mContext;
	private DatabaseHandler mdataBaseHandler;
	private RelativeLayout rlWarning, rlThermostatMode;

	private int currentindex = 0, thermoStatus = 0;
	private float thremoValue_left, thremoValue;
	private Button btnCool, btnHeat;
	private TextView txtThermostatMode;
	private List<ZenThermostatEntity> mZenThermostatList,
			mWholeThermostatList, mSharedThermostatList;
	private List<NestThermostatEntity> mNestThermostatList;
	private Handler mMessage;

	public void nestCheck() {
		if (mSharedThermostatList.get(currentindex).isNest) {
			if (mSharedThermostatList.get(currentindex).NestStructureMode != null) {
				// The mode banner is shown only for Nest devices whose structure mode is set and
				// is neither "Home" nor "Unknown". In every other case it is hidden, so a banner
				// from a previous page does not linger.
				if (!(mSharedThermostatList.get(currentindex).NestStructureMode
						.equals("Home"))
						&& !(mSharedThermostatList.get(currentindex).NestStructureMode
								.equals("Unknown"))) {
					rlThermostatMode.setVisibility(View.VISIBLE);
					txtThermostatMode
							.setText(mSharedThermostatList.get(currentindex).NestStructureMode);
				}

				else
					rlThermostatMode.setVisibility(View.GONE);
			}
			else
				rlThermostatMode.setVisibility(View.GONE);
		}
		else
			rlThermostatMode.setVisibility(View.GONE);

		// nest capability check
		if (mSharedThermostatList.get(currentindex).isNest
				&& mSharedThermostatList.get(currentindex).SystemMode != 5) {
			if (mSharedThermostatList.get(currentindex).CoolingCapable != null) {
				CoolingCapable = mSharedThermostatList.get(currentindex).CoolingCapable;
			}
			if (mSharedThermostatList.get(currentindex).HeatingCapable != null) {
				HeatingCapable = mSharedThermostatList.get(currentindex).HeatingCapable;
			}
			// The buttons are only ever disabled here, never re-enabled or restored to their
			// normal background. A button greyed out for one device stays greyed out after paging
			// to a capable one.
			if (!CoolingCapable) {
				FactoryClass.setBackgroundWrapper(mContext, btnCool,
						R.drawable.coolinggreywarning);
				btnCool.setClickable(false);
				btnCool.setEnabled(false);
			}
			if (!HeatingCapable) {
				FactoryClass.setBackgroundWrapper(mContext, btnHeat,
						R.drawable.heatinggraywarning);
				btnHeat.setClickable(false);
				btnHeat.setEnabled(false);
			}
		}

		// SystemMode 3 and 4 always hide the warning, whatever the device; only a Nest thermostat
		// in mode 5 shows it. Any other mode also hides it.
		if ((mSharedThermostatList.get(currentindex).SystemMode == 4 || mSharedThermostatList
				.get(currentindex).SystemMode == 3)) {
			rlWarning.setVisibility(View.GONE);
		}
		else if (mSharedThermostatList.get(currentindex).SystemMode == 5
				&& mSharedThermostatList.get(currentindex).isNest)
			rlWarning.setVisibility(View.VISIBLE);
		else
			rlWarning.setVisibility(View.GONE);
	}

	private class DemoPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count comes from a static field on ThermostatListActivity, not from
			// mSharedThermostatList. The two must agree, or a page index can run past the end of
			// the list.
			return ThermostatListActivity.thermostatSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, so identity comparison is enough here.
			return view == object;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
	}

	/**
	 * This method gets the cached zen thermostat details from db
	 */
	public List<ZenThermostatEntity> loadThermostatDetailsFromPreference() {
		List<ZenThermostatEntity> mlist = null;
		try {
			String mThermostatdetails = mdataBaseHandler
					.getColumnValues(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "zenThermo");

			// The column can hold the literal text "null", which is treated the same as a missing
			// value. Both cases return null rather than an empty list.
			if (mThermostatdetails != null&& !mThermostatdetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				// This date pattern must match the format the cached JSON was written with, or
				// parsing throws and message 99 is sent.
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList returns a fixed-size list, so callers must not add to or remove
				// from the result.
				mlist = Arrays.asList(gson.fromJson(mThermostatdetails,ZenThermostatEntity[].class));
			}
		} catch (Exception e) {
			// A parse or database failure posts message 99 to mMessage and returns null. Callers
			// must handle a null result.
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	private void cacheNestDeatils() {
		try {
			// An empty or null list is never written, so earlier cached data stays as it was.
			if (mNestThermostatList != null && mNestThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonThermostat = gson.toJson(mNestThermostatList);

				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
								FactoryClass.getUserName(), "settings");
				// An existing settings row is updated in place, changing only the one JSON column.
				// Otherwise a new row is inserted carrying only this field.
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "nestThermo",
							jsonThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.nestThermostat = jsonThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			// Cache write failures are logged and swallowed, so the caller continues as if the
			// write succeeded.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	private void cacheZenDeatils() {
		try {
			if (mZenThermostatList != null && mZenThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonThermostat = gson.toJson(mZenThermostatList);

				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
								FactoryClass.getUserName(), "settings");
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "zenThermo",
							jsonThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.zenThermostat = jsonThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/**
	 * Merges the cached zen thermostats and the cached nest thermostats
	 * into one shared list, zen ones first
	 */
	private void sortingThermoststList() {
		try {
			mWholeThermostatList = new ArrayList<ZenThermostatEntity>();
			mZenThermostatList = loadThermostatDetailsFromPreference();
			mNestThermostatList = loadNestThermostatCache(FactoryClass
					.getWhichPropertySelected());
			// The clear runs on the list this field currently points to. That may be the static
			// list shared with ThermostatListActivity, so it is emptied too.
			mSharedThermostatList.clear();
	
			if (mZenThermostatList != null && mZenThermostatList.size() > 0)
				mWholeThermostatList.addAll(mZenThermostatList);
	
			// nest thermostatList adding
			if (mNestThermostatList != null) {
				int nestThermostatCount = mNestThermostatList.size();
				if (nestThermostatCount > 0) {
					for (int j = 0; j < nestThermostatCount; j++) {
						// Each Nest device is copied into a ZenThermostatEntity so both kinds
						// share one list shape. isNest and thermostatId 2 mark these entries apart
						// from Zen ones, and nestCheck relies on isNest.
						ZenThermostatEntity obj = new ZenThermostatEntity();
						obj.RoomTemperature = mNestThermostatList.get(j).AmbientTemperatureC;
						obj.DeviceID = mNestThermostatList.get(j).DeviceID;
						obj.PropertyZoneDescription = mNestThermostatList.get(j).DeviceName;
						obj.PropertyZoneNo = mNestThermostatList.get(j).DeviceSeq;
						obj.TemperatureScale = mNestThermostatList.get(j).TemperatureScale;
						// The Nest HVAC mode is stored as SystemMode, so nestCheck compares both
						// kinds against the same codes.
						obj.SystemMode = mNestThermostatList.get(j).HVAC_Mode;
						obj.IsOnline = mNestThermostatList.get(j).IsOnline;
						obj.HeatingTemperature = mNestThermostatList.get(j).HeatingTemperature;
						obj.CoolingTemperature = mNestThermostatList.get(j).CoolingTemperature;
						obj.HeatingTemperatureF = mNestThermostatList.get(j).HeatingTemperatureF;
						obj.CoolingTemperatureF = mNestThermostatList.get(j).CoolingTemperatureF;
						obj.HeatingCapable = mNestThermostatList.get(j).HeatingCapable;
						obj.CoolingCapable = mNestThermostatList.get(j).CoolingCapable;
						obj.isNest = true;
						obj.NestStructureMode = mNestThermostatList.get(j).NestStructureMode;
						obj.thermostatId = 2;
						mWholeThermostatList.add(obj);
					}
				}
			}
	
			// The shared list is only replaced when the merge produced at least one entry. With no
			// cached devices, the static list on ThermostatListActivity keeps its old contents,
			// while the local list was cleared above.
			if (mWholeThermostatList != null && mWholeThermostatList.size() > 0) {
				ThermostatListActivity.mSharedThermostatList = mWholeThermostatList;
				mSharedThermostatList = ThermostatListActivity.mSharedThermostatList;
	
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	/*
	 * This method will get the nest thermostat info from db
	 */
	private List<NestThermostatEntity> loadNestThermostatCache(String temp) {
		List<NestThermostatEntity> mlist = null;
		try {
			int rowCount = mdataBaseHandler.getRowCount(temp, FactoryClass
					.getUserName(), "settings");
			if (rowCount > 0) {
				CacheMydeviceEntity mydeviceEntity = mdataBaseHandler
						.getMydevices(temp, FactoryClass.getUserName());
				// A stored value of null or the text "null" both mean no Nest devices cached.
				if(mydeviceEntity.nestThermostat != null)
				{
					if (!mydeviceEntity.nestThermostat.equalsIgnoreCase("null"))
					{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();
					mlist = Arrays.asList(gson.fromJson(mydeviceEntity.nestThermostat, NestThermostatEntity[].class));
					}
				}
	
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	protected void loadThermostatAlertDialog(String thermoheading,
			String thermoMessage, final String mode, final boolean enableThermoApi) {
		try {
			final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.thermostat_custom_layout);
	
			if (dialog.getWindow() != null)
				dialog.getWindow().getAttributes().windowAnimations = R.style.enterexitanimation;
	
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			dialog.setCanceledOnTouchOutside(true);
	
			Window window = dialog.getWindow();
			// A transparent background and bottom gravity make the full-screen dialog appear as a
			// sheet anchored at the bottom.
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.gravity = Gravity.BOTTOM;
			window.setAttributes(wlp);
			TextView txtAlertHdr = (TextView) dialog
					.findViewById(R.id.tvAlertHdr);
			TextView txtAlert = (TextView) dialog.findViewById(R.id.tvAlert);
			TextView tvoff = (TextView) dialog.findViewById(R.id.tvoff);
			TextView scndRedheading = (TextView) dialog
					.findViewById(R.id.TextView04);
	
			txtAlertHdr.setText(thermoheading);
			txtAlert.setText(thermoMessage);
			Button btnYes = (Button) dialog.findViewById(R.id.btnheatingmode);
			Button btnNo = (Button) dialog.findViewById(R.id.btncoolingmode);
	
			LinearLayout layCancel = (LinearLayout) dialog
					.findViewById(R.id.layoutCancel);
			// The cancel row is hidden; the No button and a touch outside the dialog are the ways
			// to dismiss it.
			layCancel.setVisibility(View.GONE);
			// Only "Away" and "AutoAway" set the secondary heading; any other mode leaves its
			// layout text as it is.
			if (mode.equals("Away"))
				scndRedheading.setText(this.getResources().getString(
						R.string.thermostatawayalert));
			else if (mode.equals("AutoAway"))
				scndRedheading.setText(this.getResources().getString(
						R.string.thermostatautoawayalert));
	
			btnYes.setBackgroundResource(R.color.red);
			btnNo.setBackgroundResource(R.drawable.middle_background_blue);
			btnYes.setText(this.getResources().getString(R.string.Yes));
			btnNo.setText(this.getResources().getString(R.string.No));
	
			btnYes.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// thermoStatus 4 sends the left value with index 0, and 3 sends thremoValue
					// with index 1. When enableThermoApi is set, only the mode string is sent. Any
					// other status just closes the dialog.
					if (thermoStatus == 4) {
						if (enableThermoApi)
							enableThermostatus("4", true);
						else
							updateThermoStatus(0, thremoValue_left, "4", true);
					} else if (thermoStatus == 3) {
						if (enableThermoApi)
							enableThermostatus("3", true);
						else
							updateThermoStatus(1, thremoValue, "3", true);
	
					}
					dialog.dismiss();
				}
			});
	
			btnNo.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	
			tvoff.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
	
				}
			});
			dialog.show();
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	
	}

	public List<ZenThermostatEntity> loadSortedThermostatDetailsFromPreference() {
		List<ZenThermostatEntity> mlist = null;
		try {
			String mThermostatdetails = mdataBaseHandler
					.getColumnValues(
							FactoryClass.getWhichPropertySelected(), FactoryClass
									.getUserName(), "settings",
							"thermosortedlist");
	
			if ((mThermostatdetails != null) && !mThermostatdetails.equalsIgnoreCase("null")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Unlike the zen loader, this wraps the result in an ArrayList, so the returned
				// list can be resized.
				mlist = new ArrayList<>(Arrays.asList(gson.fromJson(
						mThermostatdetails, ZenThermostatEntity[].class)));
	
			}
		} catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	private void cacheThermostatSortedList() {
		try {
			if (mWholeThermostatList != null && mWholeThermostatList.size() > 0) {
				Gson gson = new Gson();
				String jsonSortedThermostat = gson.toJson(mWholeThermostatList);
	
				int rowCount = mdataBaseHandler.getRowCount(FactoryClass
						.getWhichPropertySelected(), 
									FactoryClass.getUserName(), "settings");
				if (rowCount > 0) {
					mdataBaseHandler.updateJSON(FactoryClass
							.getWhichPropertySelected(), FactoryClass
							.getUserName(), "settings", "thermosortedlist",
								jsonSortedThermostat);
				}
				else {
					CacheMydeviceEntity entity = new CacheMydeviceEntity();
					entity.user = FactoryClass.getUserName();
					entity.propertyId = FactoryClass
							.getWhichPropertySelected();
					entity.sortedThermostatList = jsonSortedThermostat;
					mdataBaseHandler.insertMydevice(entity);
				}
			}
		} catch (Exception e) {
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
		}
	}

	private void UpdatepermissionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(
				R.string.nestPermissionTitle));
		builder.setMessage(getApplicationContext().getString(
				R.string.nestPermissionMsg));
		builder.setPositiveButton(getApplicationContext().getString(
				R.string.nestPermission),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the Nest website in a browser so the user can change permissions
						// there.
						String url = "https://home.nest.com/";
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(
				getApplicationContext().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
