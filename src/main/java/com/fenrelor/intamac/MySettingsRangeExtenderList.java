/*
 * Lists the range extenders of the current panel in a RecyclerView, using a JSON copy cached in
 * the "swanndetails" preferences under "rangeextenderdetails". Each onResume shows the cached list
 * (or the spinner if there is none) and then fetches the list for FactoryClass.PanelDeviceSeqId on
 * a background thread. The thread stores the raw result in mRangeList and posts a code to
 * mMessage: 0 success, 98 sign-out, 99 failure, 150 no network. On success the raw list is saved
 * to preferences and read back, so the rows always come from mSharedRangeList, never from
 * mRangeList directly. Tapping a row stores its Type and PropertyZoneNo in static fields and asks
 * the parent MainController to open the name screen.
 */
package com.fenrelor.intamac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.RangeExtender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Range extender activity page
 *
 */
public class MySettingsRangeExtenderList extends Activity {

	Context mContext;
	Handler mMessage;
	RelativeLayout rlbackToHome;
	RecyclerView mRecyclerView;
	/**
	 * mSharedRangeList is what the adapter shows; mRangeList is the raw server result written by
	 * the worker thread.
	 */
	List<ZonesEntity> mSharedRangeList,mRangeList;
	FactoryClass mFactory;
	/**
	 * Static fields set on a row tap so the next screen can read the chosen extender.
	 */
	public static String mType;
	public static int PropertyZoneNo = 0;
	RelativeLayout mrvSpinnerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysettingsrangeextender);

		mContext = this;

		// The views this callback touches are found in initActivity, which runs from onResume, not
		// here in onCreate.
		mMessage = new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {

				// Success: the spinner is hidden, and only a non-null server list is saved and
				// redrawn.
				if (msg.what == 0) 
				{
					mrvSpinnerLayout.setVisibility(View.GONE);
					if (mRangeList != null)
					{
						saveDatatoSharedPreference(); 
						loadRecyclerView();
					}
				}
				else if (msg.what == 98) 
				{
					UIControls.showToast(getResources().getString(
							R.string.InvalidUsername),mContext);
					SharedPreferences preferences = getSharedPreferences("intaPrefswOAuth", 0);
					Editor edit;
					edit= preferences.edit();
					edit.putBoolean("autosignOAuth", false);
					edit.apply();
					if(FactoryClass.getInstance() != null)
					{
						FactoryClass.getInstance().setInstance(null);
					}
					clearFlags();
					Intent logout = new Intent();
					logout.setClass(mContext , LoginActivity.class);
					logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(logout);
					finish();
				}
				else if (msg.what == 99) 
				{
					// clearFlags sets isSignout, so no failure toast appears once sign-out has
					// begun.
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.GONE);
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed),mContext); 
					}
				}
				else if (msg.what == 150) 
				{
					if(!FactoryClass.isSignout)
					{
						mrvSpinnerLayout.setVisibility(View.INVISIBLE);
						UIControls.showToast(getResources().getString(R.string.internetconnection),mContext); 
					}
				}
				return false;
			}
		});
	}

	/**
	 * Runs on every resume, so views, layout manager and back listener are set up again each time.
	 */
	private void initActivity() 
	{
		mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		rlbackToHome = (RelativeLayout)findViewById(R.id.rlbackToHome);
		mrvSpinnerLayout	= (RelativeLayout)findViewById(R.id.LayoutSpinner);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		// Binds whatever mSharedRangeList holds now; onResume sets it to an empty list first, so
		// getItemCount does not meet a null list.
		loadRecyclerView();

		rlbackToHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MainController.isBackbuttonClick = true;

				((MainController)getParent() ).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);

			}
		});


	}

	public void loadRecyclerView() 
	{
		// A new adapter is built on each load and holds the list passed in at that moment.
		RecyclerAdapter mAdapter = new RecyclerAdapter(MySettingsRangeExtenderList.this,mSharedRangeList);
		mRecyclerView.setAdapter(mAdapter);

	}

	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{

		List<ZonesEntity> rangeElements = new ArrayList<ZonesEntity>();
		Context mContext;

		public RecyclerAdapter(Context context,List<ZonesEntity> rangeElements)
		{ 
			mContext = context;
			this.rangeElements =rangeElements;
		}

		@Override
		public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,int viewType){

			View itemView = LayoutInflater.
					from(parent.getContext()).
					inflate(R.layout.mysettingsrangeextenderitems, parent, false);

			return new RecyclerViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerViewHolder holder, final int position) 
		{
			try
			{
				holder.tvlExtenderName.setText(rangeElements.get(position).PropertyZoneDescription);

				holder.mRlrow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) 
					{ 
						// The tap reads from the activity's mSharedRangeList rather than
						// rangeElements; the two are the same list when the adapter was built from
						// it.
						mType = mSharedRangeList.get(position).Type;
						PropertyZoneNo = mSharedRangeList.get(position).PropertyZoneNo;
						MainController.isBackbuttonClick = false;
						((MainController)getParent() ).closeMenuAndStartIntent(MySettingsRangeExtenderName.class.toString(), false);
					}
				});
			}
			catch(Exception e)
			{
				// A failure while binding a row is logged through the FactoryClass instance and
				// leaves that row partly filled.
				FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);
			}

		}

		@Override
		public int getItemCount() 
		{

			return rangeElements.size();

		}

		
	}

	public class RecyclerViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tvlExtenderName;
		RelativeLayout mRlrow;
		public RecyclerViewHolder(View itemView) {
			super(itemView);

			tvlExtenderName = (TextView) itemView.findViewById(R.id.lblListItem);
			mRlrow	=	(RelativeLayout) itemView.findViewById(R.id.rlOne);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainController.isBackbuttonClick = true;

			((MainController)getParent() ).closeMenuAndStartIntent(MySettingsMainActivity.class.toString(), false);

			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// An empty list rather than null lets initActivity bind an adapter before the cache is
		// read.
		mSharedRangeList = new ArrayList<ZonesEntity>();
		initActivity();
		// A null result (no cached text or a parse failure) keeps the spinner visible and leaves
		// the empty adapter in place until the server answers.
		mSharedRangeList = loadRangeExtenderFromPreference();
		if (mSharedRangeList != null)
		{
			mrvSpinnerLayout.setVisibility(View.GONE);
			loadRecyclerView();
		}
		else
		{
			mrvSpinnerLayout.setVisibility(View.VISIBLE);
		}
		// The server is always asked, even when cached rows are already shown.
		loadFromServer();
		
	}

	public List<ZonesEntity> loadRangeExtenderFromPreference()
	{
		List<ZonesEntity> mlist = null;
		try
		{
			String mExtenderdetails = getSharedPreferences("swanndetails",
					Context.MODE_APPEND).getString("rangeextenderdetails", null);
			if (mExtenderdetails != null)
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
				// Arrays.asList gives a fixed-size list backed by the parsed array.
				mlist = Arrays.asList(gson.fromJson(mExtenderdetails, ZonesEntity[].class));
			}
		}
		catch(Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}
		return mlist;
	}

	
	private void saveDatatoSharedPreference()
	{
		try
		{
			if (mRangeList != null)
			{
				Gson mGson = new Gson();
				String extenderDetails = mGson.toJson(mRangeList);
				// The list is written as JSON and then read back, so the rows shown match exactly
				// what was stored.
				FactoryClass.cachedData(mContext, "rangeextenderdetails", extenderDetails);
				mSharedRangeList = loadRangeExtenderFromPreference();
			}

		}
		catch(Exception e)
		{
			mMessage.sendEmptyMessage(99);
		}
	}


	private void loadFromServer() 
	{

		if (((MainController) getParent()).isNetworkAvailable()) 
		{
			Thread SmartUpdate = new Thread(){
				@Override
				public void run() {

					try 
					{

						// The error code is read from the static RangeExtender.ErrorCode after the
						// call: a non-null list with 401 gives 98, with 200 or 201 gives 0, and
						// any other code gives 99; a null list always gives 99, even on 401.
						mRangeList = FactoryClass.getInstance().getRangeExtenderList(FactoryClass.PanelDeviceSeqId);

						if (mRangeList != null) 
						{
							if (RangeExtender.ErrorCode == 401)
							{
								mMessage.sendEmptyMessage(98);
							} 
							else if (RangeExtender.ErrorCode == 200 || RangeExtender.ErrorCode == 201)
							{
								mMessage.sendEmptyMessage(0);
							}
							else
							{
								mMessage.sendEmptyMessage(99);
							}
						} 
						else
						{
							mMessage.sendEmptyMessage(99);
						}
					} 
					catch (Exception e) 
					{
						mMessage.sendEmptyMessage(99);
					}
				}
			};
			SmartUpdate.start();
		} 
		else 
		{
			mMessage.sendEmptyMessage(150);
		}
	}

	
	/**
	 * Resets the static refresh counters of other screens and the FactoryClass session and
	 * selection fields before returning to login.
	 */
	protected void clearFlags() 
	{

		MainController.mrefreshCount = 155;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount  = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;

		MySettingsMainActivity.mrefreshCount  = 206;
		
		MainController.isAppOnline = false;
		MainController.isThroughLogin = false;
		MainController.isThrghpushntfnplayer = false;
		MainController.isThrghpushntfnservice = false;

	}


}
