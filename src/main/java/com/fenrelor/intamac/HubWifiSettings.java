/*
 * Lists the wireless networks the hub can see for the selected property and lets the user send a
 * password for one of them. onResume starts a background fetch, and its worker thread reports to
 * the mMessage handler with what codes 0 (data), 1 (password accepted), 2 (HTTP 401, forces
 * logout) and 99 (failure). Only code 0 binds the views through initActivity and builds the
 * ExpandableListAdapter, which reads the shared mWirelessNetworks field. Each group is one
 * network, and its single child row holds a password box whose Join button calls putPassword.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.WirelessNetworkElements;
import com.jaldevia.model.WirelessNetworks;

public class HubWifiSettings extends Activity{

	public TextView wifiname;
	Context context;
	RelativeLayout mProgressBar,rlBackToHome,rlContent1,rlContent2,rlContent3,listLayout,LayoutSpinner;
	ExpandableListView  expListView;
	ExpandableListAdapter listAdapter;
	WirelessNetworks mWirelessNetworks;
	/**
	 * Gates the back key handling in onKeyDown; it starts true and is set true again on each
	 * successful fetch.
	 */
	boolean flag=true;
	public TextView tvLine4;
	/**
	 * Is 1 once an expanded group has been drawn, so collapsed rows drawn afterwards are greyed;
	 * expand, collapse and Cancel reset it to 0.
	 */
	int selected=0;
	ImageView Mimgwifi;
	/**
	 * Trimmed text from the last Join click; putPassword's worker thread reads this field rather
	 * than a parameter, so it must be set before putPassword runs.
	 */
	String password;
	Handler mMessage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context=this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hub_wifisettings);
		mProgressBar = (RelativeLayout) findViewById(R.id.LayoutSpinnerwifi);
		mMessage = new Handler(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				// Views are bound here, not in onCreate, so fields such as expListView and
				// wifiname stay null until the first fetch succeeds. A result whose list is null
				// keeps the previous mWirelessNetworks and list.
				if(msg.what==0){
					flag=true;
					initActivity();
					WirelessNetworks result = (WirelessNetworks) msg.obj;
					if(result.WirelessNetworkElementsList!=null)
					{
						mWirelessNetworks = result;
						loadlistview();
					}
					mProgressBar.setVisibility(View.GONE);
				}
				else if(msg.what==1){
					mProgressBar.setVisibility(View.GONE);  
				}
				else if(msg.what==2)
				{
					// On a 401 this turns off automatic sign-in, drops the FactoryClass instance
					// and resets shared state. It then restarts at LoginActivity with NEW_TASK and
					// CLEAR_TOP before finishing this screen.
					UIControls.showToast(getResources().getString(R.string.InvalidUsername), context);
					SharedPreferences prefs = getSharedPreferences(
							"intaPrefswOAuth", Context.MODE_PRIVATE);
					prefs.edit().putBoolean("autosignOAuth", false).commit();
					if (FactoryClass.getInstance() != null)
						FactoryClass.getInstance().setInstance(null);
					clearFlags();
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					// set the new task and clear flags
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				else if (msg.what == 99)	{
					mProgressBar.setVisibility(View.GONE);
					// clearFlags sets isSignout, so a failure arriving after logout shows no
					// connectivity toast.
					if(!FactoryClass.isSignout)
						UIControls.showToast(getResources().getString(R.string.ConnectivityFailed), context);
				}
				return false;
			}
			
		});
	}


	private void initActivity()
	{
		rlBackToHome=(RelativeLayout)findViewById(R.id.rlbackToHome);
		rlContent1=(RelativeLayout)findViewById(R.id.rlContent1);
		rlContent2=(RelativeLayout)findViewById(R.id.rlContent2);
		rlContent3=(RelativeLayout)findViewById(R.id.rlContent3);
		listLayout=(RelativeLayout)findViewById(R.id.listlayout);
		wifiname=(TextView)findViewById(R.id.tvwifiname);
		tvLine4=(TextView)findViewById(R.id.tvLine4);
		Mimgwifi=(ImageView)findViewById(R.id.imgwifi);
		expListView = (ExpandableListView) findViewById(R.id.lvExp);
		// FOCUS_AFTER_DESCENDANTS lets the password EditText inside a child row take focus instead
		// of the list claiming it.
		expListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		
		// Removing the default indicators leaves the row layouts' own wifi and lock icons as the
		// only markers.
		expListView.setGroupIndicator(null);
		expListView.setChildIndicator(null);
		
		rlBackToHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainController.isBackbuttonClick=true;
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when some view holds focus, since the window token
				// comes from that view. The hosting MainController is then asked to show
				// MyDevicesHub, so this activity must run inside a MainController parent for the
				// cast to hold.
				if(getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
				((MainController) getParent()).closeMenuAndStartIntent(
						MyDevicesHub.class.toString(),false);
			}
		});
		
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			// Keeps one group open at a time: expanding group 2 while group 0 was open collapses
			// group 0 and records 2.
			int previousGroup = -1;
			@Override
			public void onGroupExpand(int groupPosition) {
				if(groupPosition != previousGroup)
					expListView.collapseGroup(previousGroup);
				selected=0;
				previousGroup = groupPosition;
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning to this screen reloads the list and shows the
		// spinner until the handler answers.
		getWirelessNetworkDetailsApi();
	}
	
	/**
	 * clearing the Flags after logout
	 */
	protected void clearFlags() {
		// Resets static state in other screens and in FactoryClass, so a later login starts with
		// no property, camera or device selected and with isSignout true.
		MainController.mrefreshCount = 255;
		HomeActivity.mrefreshCount = 105;
		MyDevicesSmartPlugs.mrefreshCount = 105;
		MyDevicesLocksActivity.mrefreshCount = 105;
		MyDevicesSiren.mrefreshCount = 105;
		FactoryClass.setWhichPropertySelected("");
		FactoryClass.propertyName = "";
		FactoryClass.cameraName = "";
		FactoryClass.WhichSubscriptionID = 0;
		FactoryClass.WhichDeviceSeq = null;
		FactoryClass.isPanelOffline = false;
		FactoryClass.isHubavailable = false;
		FactoryClass.isSignout = true;
	}

	private void loadlistview()
	{
		// A fresh adapter is built each time; it reads mWirelessNetworks directly, so it reflects
		// whatever that field holds when the list draws.
		listAdapter=new ExpandableListAdapter(this);
		expListView.setAdapter(listAdapter);
	}
	/** 
     * Getting NetworkDetails Information of WifiSettings from the server
     */
    public void getWirelessNetworkDetailsApi()
    {
    	mProgressBar.setVisibility(View.VISIBLE);
    	Thread netwrksThread = new Thread() {
			public void run() {
				try {
					// Runs off the main thread, and results reach the UI only through mMessage. A
					// null result or any exception maps to 99, ErrorCode 401 maps to 2, and
					// otherwise the result travels as msg.obj with code 0.
					WirelessNetworks result = FactoryClass.getInstance().getWirelessNetworkDetails(FactoryClass.getWhichPropertySelected());
					if(result!=null)
					{

						if((result.ErrorCode==401))
							

						{
							  mMessage.sendEmptyMessage(2);   
							  
							
						}
						else
							mMessage.sendMessage(mMessage.obtainMessage(0, result));
					}
					else
						mMessage.sendEmptyMessage(99);
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		netwrksThread.start();
		
    }
    
    
   
    /**
	 * Sending the data to the server.
	 * 
	 * @param mtempWirelessElement
	 */
	protected void putPassword(final WirelessNetworkElements mtempWirelessElement) {
		mProgressBar.setVisibility(View.VISIBLE);
		Thread netwrkThread = new Thread() {
			public void run() {
				try {
					// Status 200 or 201 maps to 1, 401 maps to 2, and any other status or
					// exception maps to 99.
					int resposecode = FactoryClass.getInstance().PutWirlessNetworkDetails(mtempWirelessElement, password);	
					if(resposecode==200 || resposecode==201)
					{   
							mMessage.sendEmptyMessage(1);
					}
					 else if((resposecode==401))
						  mMessage.sendEmptyMessage(2);   
					else
						  mMessage.sendEmptyMessage(99);
					
					
				} catch (Exception e) {
					mMessage.sendEmptyMessage(99);
				}
			}
		};
		netwrkThread.start();
	}    
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			MainController.isBackbuttonClick=true;
			if(flag) {
				((MainController) getParent()).closeMenuAndStartIntent(MyDevicesHub.class.toString(),false);
				return true;
			}
		} 

		return super.onKeyDown(keyCode, event);
	}

	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context _context;

		public ExpandableListAdapter(Context context) {
			this._context = context;
		}

		@Override
		public int getGroupCount() {
			// One group per network in the fetched list.
			return mWirelessNetworks.WirelessNetworkElementsList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each network has exactly one child: the password row with Cancel and Join.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child data and ids are just positions; hasStableIds is false, so the list does not
			// rely on them across data changes.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
				
			// Rows are recycled, so the branches below set text colour, background and the lock
			// icon for each draw rather than relying on the inflated defaults.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.hub_wifisettings_groupitems, null);
			}
			 RelativeLayout mrlMain = (RelativeLayout) convertView.findViewById(R.id.rlContent1grp);
			 
			 TextView tvwifiname = (TextView) convertView.findViewById(R.id.tvwifinamegrp);
			 
			 ImageView img_wifi = (ImageView) convertView.findViewById(R.id.imgwifi);
			 ImageView imgwifilock = (ImageView) convertView.findViewById(R.id.imgwifilock);
			 tvwifiname.setText(mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition).SSID);
			 String signal_strength= mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition).Signal;
			 // Signal is a numeric string mapped to four icons: 0–25, 26–50, 51–75 and above 75.
			 // For "60" the first chain picks wifi3, and a collapsed row drawn while selected is 1
			 // gets wifigrey3 instead.
			 int signal = Integer.parseInt(signal_strength);
			
			 if (signal >= 0 && signal <= 25) 
				 img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi1));
			 else if (signal >= 26 && signal <= 50) 
				 img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi2));
			 else if (signal >= 51 && signal <= 75) 
				 img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi3));
			 else if (signal > 75)
				 img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi4));
			 tvwifiname.setTextColor( FactoryClass.getColorWrapper(context, R.color.black));  
			 // Drawing an expanded group sets selected to 1, which greys the SSID and signal icon
			 // of collapsed groups drawn after it.
			 if (isExpanded) {
			 	selected=1;
			    mrlMain.setBackgroundColor(FactoryClass.getColorWrapper(context, R.color.chilgreyEdittext));
				tvwifiname.setTextColor( FactoryClass.getColorWrapper(context, R.color.swan_blue_list)); 
				imgwifilock.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.lockwifi));	
			 }
			 else
			 {
				   mrlMain.setBackgroundColor(FactoryClass.getColorWrapper(context, R.color.white));
				   tvwifiname.setTextColor( FactoryClass.getColorWrapper(context, R.color.black)); 
				   imgwifilock.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.lockgrey));
				   if(selected==1)
				   {   
					   tvwifiname.setTextColor( FactoryClass.getColorWrapper(context, R.color.grey_color));
					   if (signal >= 0 && signal <= 25) 
						   img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifigrey1));
					   else if (signal >= 26 && signal <= 50) 
						   img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifigrey2));
					   else if (signal >= 51 && signal <= 75) 
						   img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifigrey3));
					   else if (signal > 75)
						   img_wifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifigrey4));
				   }  
			 }
			 
			// The collapse listener is replaced on each row draw; it clears selected so rows
			// redraw in normal colours.
			expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					selected=0;
				}
			});
			
			return convertView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.hub_wifisettings_childitems, null);
			}
			final EditText EdttxtWifiPwd = (EditText) convertView.findViewById(R.id.EdttxtWifiPwd);
			final TextView mcancel = (TextView) convertView.findViewById(R.id.txtCancel);
			final TextView mjoin = (TextView) convertView.findViewById(R.id.txtJoin);

			mcancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel clears the typed password and collapses this group without contacting
					// the server.
					EdttxtWifiPwd.setText("");
					selected=0;
					expListView.collapseGroup(groupPosition);
				}
			});
			
			mjoin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					String pwd=EdttxtWifiPwd.getText().toString();
					
					password=pwd.trim();
					// Empty input, or the literal text "null", is rejected with a toast and
					// nothing is sent.
					if(password.equals("") || password.equals("null"))
					{	
						UIControls.showToast(getResources().getString(R.string.password_wifi), _context);
					}
					else
					{
						// The header SSID and icon change at once, before the server replies; the
						// reply itself only affects the spinner and toasts.
						putPassword(mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition));
						wifiname.setText(mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition).SSID);
						expListView.collapseGroup(groupPosition);
						EdttxtWifiPwd.setText("");
						// To show wifi icon according to signal strength
						String signal_strn = mWirelessNetworks.WirelessNetworkElementsList.get(groupPosition).Signal;	
						int msignal = Integer.parseInt(signal_strn);
						 // Uses the same bands as the group rows but with black icons; for
						 // example, signal "40" picks wifi_black2, and above 75 uses wifi4.
						 if (msignal >= 0 && msignal <= 25) 
							 Mimgwifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi_black1));
						 else if (msignal >= 26 && msignal <= 50) 
							 Mimgwifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi_black2));
						 else if (msignal >= 51 && msignal <= 75) 
							 Mimgwifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi_black3));
						 else if (msignal > 75)
							 Mimgwifi.setImageDrawable(FactoryClass.getDrawableWrapper(context, R.drawable.wifi4));
					}
				
						
				}	
			
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; their Cancel and Join views handle clicks themselves.
			return false;
		}
	}
	

	
	
}
