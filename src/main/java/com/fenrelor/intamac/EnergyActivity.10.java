package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevia.entities.CacheEnergyEntity;
import com.jaldevia.entities.CacheEnergyPrevNextEntity;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSmartPlugComparison;
import com.jaldevia.model.GetSmartPlugHistoryCompare;
import com.jaldevia.model.UsageDetails;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi") public class EnergyActivity extends Activity implements Animation.AnimationListener 
{
	Context mContext; ListAdapter mlistviewAdapter; 
	int resposecode = 0; Button Day, Week, Month, Quarter, Year; 
	ArrayList<UsageDetails> mUsageDetails; NestedListView mListview; RelativeLayout rllistview;
	public static int mrefreshCount; public List<ZonesEntity> mCachedPropertyZones;
	public List<SmartPlugUsageElementsEntity> mtempSmartPlugUsage, mCachedSmartPlugUsage, mCachedSmartPlugUsageHistory, mSmartPlugUsageHistory;
	public List<SmartPlugComparisonEntity> mtempSmartPlugCompare, mCachedSmartPlugCompare, mtempSmartPlugHistoryCompare;
	boolean tabletSize; String setViewPeriod, zonenumlist; public List<ZonesEntity> mtempPropertyZones;
	Handler mMessage; public boolean isRefresh,isListexpanded; DatabaseHandler db; 
	ViewFlipper mViewFlipper;
	
	private void getSmartPlugCompare(final String viewperiod)
	{
	    Thread plugcomp = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {
	            	    	    
	    			// This runs on a worker thread and reports back only through mMessage. The
	    			// handler must exist before this method is called.
	    			mtempSmartPlugCompare = FactoryClass.getInstance().getSmartPlugUsageCompareCache(zonenumlist, viewperiod);
	    		   			
	    			if(mtempSmartPlugCompare!=null)
	    			{	   
	    				// The error code is a static field on GetSmartPlugComparison, not part of
	    				// the returned list. It is read only after the call returns a non-null
	    				// list.
	    				if(GetSmartPlugComparison.ErrorCode==0)   // Server call success
	    				{	    		    				
	    					// The chosen period is recorded only on success, so a failed or 401
	    					// call leaves the period shown before unchanged.
	    					setViewPeriod = viewperiod;
	    					mMessage.sendEmptyMessage(4);
	    				}    			    
	    				else if(GetSmartPlugComparison.ErrorCode==401)
	    				{
	    					mMessage.sendEmptyMessage(1);
	    				}
	    				else // Server call returns error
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
	    });
	 
	    plugcomp.start();
	}
	
	private void getSmartPlugHistoryCompare(final String viewperiod, final String datefrom)
	{
	    Thread history = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {
	            	    	    					
	    			// The list is fetched for the zones in zonenumlist, starting at datefrom, for
	    			// the given view period.
	    			mtempSmartPlugHistoryCompare = FactoryClass.getInstance().getSmartPlugHistoryCompareGSON(zonenumlist, viewperiod, datefrom);
	    		   			
	    			if(mtempSmartPlugHistoryCompare!=null)
	    			{	   
	    				// The status is read from the static ErrorCode of
	    				// GetSmartPlugHistoryCompare. Success posts 3, 401 posts 1, and every
	    				// other outcome posts 99.
	    				if(GetSmartPlugHistoryCompare.ErrorCode==0)   // Server call success
	    				{	    		    				
	    					mMessage.sendEmptyMessage(3);
	    				}    			    
	    				else if(GetSmartPlugHistoryCompare.ErrorCode==401)
	    				{
	    					mMessage.sendEmptyMessage(1);
	    				}
	    				else // Server call returns error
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
	    });
	 
	    history.start();
	}
	
	private void setSmartPlugStatus(final int localPosition, final String ChanelValue)
	{
		// Marks this screen as refreshing while the plug command runs; onPause resets the count to
		// 105.
		mrefreshCount = 106;
		
		Thread plugs = new Thread(new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	            try 
	            {				
	            	// The zone number is read from the cached zone list, so localPosition must
	            	// index mCachedPropertyZones. A bad index is caught below and reported as 69.
	            	resposecode = FactoryClass.getInstance().SetSmartPlugState(true,"1",mCachedPropertyZones.get(localPosition).PropertyZoneNo,ChanelValue);
	    		   			
	         	    synchronized(this)
	     		    {
	     			   	// Waiting on the Runnable's own monitor works as a two-second pause, since
	     			   	// nothing else can notify it. The result is only reported after that
	     			   	// pause.
	     			   	wait(2000);
	     		    }
	     				    
	    			// Both 200 and 201 count as success and post message 18. A 401 posts 98, and
	    			// any other code or an exception posts 69.
	    			if(resposecode==200 ||  resposecode==201)
	    			{
	    				mMessage.sendEmptyMessage(18);
	    				
	    			}    			    
	    			else  if(resposecode==401)
	    			{
	    				mMessage.sendEmptyMessage(98);
	    			} 	    					
	    			else
	    			{
	    				mMessage.sendEmptyMessage(69);
	    			}
	    		  		            	   	    
	    		 
	            } 
	            
	            catch (Exception e) 
	            {
	            	mMessage.sendEmptyMessage(69);	
	            }
	        }
	    });
	 
	    plugs.start();
	}
	
	protected void WaitForRefresh() 
	{
		Thread waitTh = new Thread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	            try 
	            {			            	
	            	synchronized(this)
	     		    {
	     			    // Pauses for 100 ms on the Runnable's own monitor, then posts message 10
	     			    // to the handler.
	     			    wait(100);
	     		    }
	                  
	            	mMessage.sendEmptyMessage(10);
	            	
	            } 
	            
	            catch (Exception e) 
	            {
	            	mMessage.sendEmptyMessage(99);	
	            }
	        }
	    });
	 
		waitTh.start();
	}
	
	
	protected void clearFlags()
	{
		 // Resets the refresh counters of the other screens and clears the selected property,
		 // camera, subscription and device state. It also raises the sign-out flag.
		 MainController.mrefreshCount=155;
		 HomeActivity.mrefreshCount = 105; MyDevicesSmartPlugs.mrefreshCount = 105;
		 MyDevicesLocksActivity.mrefreshCount = 105;MyDevicesSiren.mrefreshCount = 105;
		 FactoryClass.setWhichPropertySelected("");
		 FactoryClass.propertyName = ""; 
		 FactoryClass.cameraName="";
		 FactoryClass.WhichSubscriptionID = 0;
		 FactoryClass.WhichDeviceSeq = null;
		 FactoryClass.isPanelOffline = false;
		 FactoryClass.isHubavailable = false;
		 FactoryClass.isSignout = true;
		 MySettingsMainActivity.mrefreshCount = 206;
	}
	
	private int CalculateDayofweek(int nYear, int nMonth, int nDay)
	{
		java.util.Calendar nCalendar=null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try 
        {
        	// Month and day are joined without padding, for example "2023-4-7". A non-lenient
        	// parse of "yyyy-MM-dd" still accepts single digits.
        	Date nDate = (Date) dateFormat.parse(nYear+"-"+nMonth+"-"+nDay);
        	nCalendar=Calendar.getInstance();
        	
        	nCalendar.setTime(nDate);
		}
        catch (ParseException e) 
        {
        	FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e); 
		}
        
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        return nCalendar.get(java.util.Calendar.DAY_OF_WEEK);   // Gets Day of week for date	
	}
	
	private void setLayoutheight(int dp)
	{
		// The height argument is in pixels, even though the parameter is named dp. The layout is
		// placed below line_iconlist1.
		RelativeLayout.LayoutParams layout_description = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,dp); 
		layout_description.addRule(RelativeLayout.BELOW,R.id.line_iconlist1);
		rllistview.setLayoutParams(layout_description);  
	}
	
	 private void loadListView(boolean isFromlist)
	    {
	    	try
	    	{
	    		mlistviewAdapter = new ListAdapter(this);
	    		
	    		if(isFromlist)
	    		{
	    			// When the call comes from the list, the adapter goes onto the list inside the
	    			// view the flipper is currently showing, not onto mListview.
	    			NestedListView mNestedlist = (NestedListView) mViewFlipper.getCurrentView().findViewById(R.id.list);
	    			mNestedlist.setAdapter(mlistviewAdapter);
	    			int value; float scale;
	 				 
					if(tabletSize==false)
					{	
						// Phones reserve 60 dp per usage row, plus 350 dp when the list is
						// expanded. For example, 4 rows expanded gives 590 dp, which is 885 px at
						// density 1.5.
						value = mUsageDetails.size()*60;
						
						if(isListexpanded)
							value += 350;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					else
					{
						// Tablets reserve 75 dp per row, plus 550 dp when expanded. For example, 4
						// rows gives 300 dp, which is 600 px at density 2.
						value = mUsageDetails.size()*75;
						
						if(isListexpanded)
							value+= 550;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					
				}
	    		else
	    		{
	    			// Set the adapter
	    			mListview.setAdapter(mlistviewAdapter);
	    			int value; float scale;
	   				 
					if(tabletSize==false)
					{	
						value = mUsageDetails.size()*60;
						if(isListexpanded)
							value += 350;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
					else
					{
						value = mUsageDetails.size()*75;
						
						if(isListexpanded)
							value += 550;
						
						// Get the screen's density scale
						scale = mContext.getResources().getDisplayMetrics().density;
						 
						// Convert the dps to pixels, based on density scale
						value = (int) (value * scale + 0.5f);
						setLayoutheight(value);
					}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		FactoryClass.getInstance().logExceptioninCrashlytics(mContext, ex); 
	    	}
	    }
	 
	 @Override
		protected void onPause()
		{		
			super.onPause();
			
			mrefreshCount = 105;
		}
	 
	 protected void loadAlertMessage(String Title, String Message)
		{
			// The dialog cannot be cancelled with the back key, so it closes only through the
			// Close button.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
			builder.setCancelable(false); builder.setTitle(Title);   
			builder.setMessage(Message);  builder.setInverseBackgroundForced(true);   
				
			builder.setPositiveButton(getResources().getString(R.string.Close), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		private void disableControls()
		{
			// isRefresh and the five period buttons always change together: disabling sets the
			// flag, and enableControls clears it.
			isRefresh = true;
			Day.setClickable(false); Week.setClickable(false); Month.setClickable(false); 
			Year.setClickable(false); Quarter.setClickable(false);
			Day.setEnabled(false); Week.setEnabled(false); Month.setEnabled(false); 
			Year.setEnabled(false); Quarter.setEnabled(false);
		}
		
		private void enableControls() 
		{
			isRefresh = false;
			Day.setClickable(true); Week.setClickable(true); Month.setClickable(true); 
			Year.setClickable(true); Quarter.setClickable(true);
			Day.setEnabled(true); Week.setEnabled(true); Month.setEnabled(true); 
			Year.setEnabled(true); Quarter.setEnabled(true);
		}
	
	 public List<ZonesEntity> loadZonesFromCache()
	 {
		 List<ZonesEntity> mlist = null;
		 
   		try 
		{
			String mZonesdetails = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable", "energyzones");
		    String zonenum = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable", "energyzonenumberlist");
			
			// Both a null value and the literal text "null" count as no cache. In that case null
			// is returned and zonenumlist is left unchanged.
			if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
		   	{
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Dates in the cached JSON use the pattern "M/d/yy hh:mm a", for example "3/5/21
				// 02:30 PM".
				gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				Gson gson = gsonBuilder.create();
		   			
		   		// Arrays.asList gives a fixed-size list, so callers cannot add or remove elements.
		   		mlist = Arrays.asList(gson.fromJson(mZonesdetails, ZonesEntity[].class));
		   		// The zone number list is taken from the cache only when the zone JSON itself was
		   		// usable.
		   		zonenumlist = zonenum;
		   	}
			
		} 
		
		catch (Exception e) 
		{
			// A read or parse failure posts 99 and returns null, so callers must handle a null
			// list.
			mMessage.sendEmptyMessage(99);							   		
		}
   		
		return mlist;
	 }
	 
	 public List<SmartPlugUsageElementsEntity> loadPlugUsageFromCache(String viewperiod)
	 {
		 List<SmartPlugUsageElementsEntity> mlist = null;
		 
		 try
		 {
			 // Usage is stored per property, user and view period in energyusagetable.
			 String mZonesdetails = db.getPlugColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "energyusage", viewperiod);
		
			 if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
			 {
				 GsonBuilder gsonBuilder = new GsonBuilder();
				 gsonBuilder.setDateFormat("M/d/yy hh:mm a");
				 Gson gson = gsonBuilder.create();
			   			
				 mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugUsageElementsEntity[].class));
			 }
	   			
		 } 
		
		catch (Exception e) 
		{
			mMessage.sendEmptyMessage(99);							   		
		}
   		
		return mlist;
	 }
	 
		public List<SmartPlugComparisonEntity> loadPlugCompareFromCache(String viewperiodvalue)
	    {
			List<SmartPlugComparisonEntity> mlist = null;
			 
		   	try 
		   	{
		   		String mZonesdetails = db.getPlugColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "energycompare", viewperiodvalue);				
		   		String viewPeriod = db.getColumnValues(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyusagetable", "viewperiod");
			   				   		
		   		// Compare data is returned only when a viewperiod value is also stored for the
		   		// property and user.
		   		if( (!(mZonesdetails==null) && !(viewPeriod==null)) && !(mZonesdetails.equalsIgnoreCase("null")) )
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugComparisonEntity[].class));
		   			
		   		}		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;			
	    }
		
		public List<SmartPlugUsageElementsEntity> loadPlugPrevNextFromCache(String viewperiodvalue, String datefrom)
	    {
			List<SmartPlugUsageElementsEntity> mlist = null;
		   	
		   	try 
		   	{
		   		// Previous and next rows are keyed by property, datefrom and view period. The user
		   		// name is not part of the lookup.
		   		String mZonesDetails = db.getPlugPrevNextColumnValues(FactoryClass.getWhichPropertySelected(), datefrom
		   				, "energyprevnexttable", "energyusage", viewperiodvalue);
		   		
		   		if(!(mZonesDetails==null) && !(mZonesDetails.equalsIgnoreCase("null")))
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesDetails, SmartPlugUsageElementsEntity[].class));
		   			
		   		}
		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;
	    }
		
		public List<SmartPlugComparisonEntity> loadPlugPrevNextCompareFromCache(String viewperiodvalue, String datefrom)
	    {
			List<SmartPlugComparisonEntity> mlist = null;
			 
		   	try 
		   	{
		   		
		   		String mZonesdetails = db.getPlugPrevNextColumnValues(FactoryClass.getWhichPropertySelected(), datefrom
		   				, "energyprevnexttable", "energycompare", viewperiodvalue);
		   		
		   		if(!(mZonesdetails==null) && !(mZonesdetails.equalsIgnoreCase("null")))
		   		{
		   			GsonBuilder gsonBuilder = new GsonBuilder();
		   			gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		   			Gson gson = gsonBuilder.create();
		   			
		   			mlist = Arrays.asList(gson.fromJson(mZonesdetails, SmartPlugComparisonEntity[].class));
		   			
		   		}
		   		
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);								   		
			}
		   	
			return mlist;
	    }
	 
		private void savedZoneDetail()
		{		  
		   	try 
		   	{
		   		if ( (mtempPropertyZones.size()>0) && (!(mtempPropertyZones==null)) )
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempPropertyZones);
			       			       
			        // An existing row for the property and user is updated in place; otherwise a
			        // new row is inserted. This keeps one zones row per pair.
			        int rowCount = db.getRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), "energyzonestable");
			       				       
			        if(rowCount>0)
			        {		        	
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyzonestable", "energyzones", json);
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyzonestable", "energyzonenumberlist", zonenumlist);
			        	
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected();
			        	entity.zones = json;	      
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyZones(entity);  
			        }
			        
			        // The in-memory cache is switched to the new zones only after the database
			        // write succeeds. A failure posts 99 and keeps the old list.
			        mCachedPropertyZones = mtempPropertyZones;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		private void savedUsageDetail(String viewperiod)
		{		  
		   	try 
		   	{
		   		if (mtempSmartPlugUsage!=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempSmartPlugUsage);
			        			       
			        // Rows are counted per view period, so each period gets its own usage row.
			        int rowCount = db.getEnergyRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), viewperiod, "energyusagetable");
			       			        		       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugJSON(FactoryClass.getWhichPropertySelected(), "energyusagetable",
			        			"energyusage", viewperiod, json);
			        	// Updating an existing row also refreshes the zone number list stored
			        	// alongside it.
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyusagetable", "energyzonenumberlist", zonenumlist);
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	entity.viewperiod = viewperiod;
			        	entity.plugusage = json;
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyPlugDetail(entity);  
			        	
			        }
			        
			        // The in-memory cache is swapped only after the write, so the fields mirror
			        // what was stored.
			        mCachedSmartPlugUsage =  mtempSmartPlugUsage;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		private void savedCompareDetail(String viewperiod)
		{		  
		   	try 
		   	{
		   		if (mtempSmartPlugCompare!=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mtempSmartPlugCompare);
		        			       
			        int rowCount = db.getEnergyRowCount(FactoryClass.getWhichPropertySelected(),FactoryClass.getUserName(), viewperiod, "energyusagetable");
			        	       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugJSON(FactoryClass.getWhichPropertySelected(), 
			        			"energyusagetable", "energycompare", viewperiod, json);
			        	db.updateJSON(FactoryClass.getWhichPropertySelected(),
			        			FactoryClass.getUserName(), "energyusagetable", "energyzonenumberlist", zonenumlist);
			        }
			        else
			        {			        	
			        	CacheEnergyEntity entity = new CacheEnergyEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	// A new compare row is inserted without a viewperiod value, unlike a new
			        	// usage row.
			        	entity.compare = json;
			        	entity.zonenumberlist = zonenumlist;
			               
			        	db.insertEnergyPlugDetail(entity);
			        	
			        }
			        
			        mCachedSmartPlugCompare = mtempSmartPlugCompare;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
		
		private void savedDayPrevNextDetail(String viewperiod, String granularity, String datefrom)
		{		  
		   	try 
		   	{
		   		if (mSmartPlugUsageHistory !=null)
		   		{	
		   			Gson gson = new Gson();
			        String json = gson.toJson(mSmartPlugUsageHistory);
			        	    			       
			        // The previous and next cache is keyed by datefrom and view period.
			        // granularity is stored only when a new row is inserted.
			        int rowCount = db.getPlugPrevNextRowCount(FactoryClass.getWhichPropertySelected(), datefrom, viewperiod, "energyprevnexttable");
			        				        		       				       
			        if(rowCount>0)
			        {		        	
			        	db.updatePlugPrevNextJSON(FactoryClass.getWhichPropertySelected(),
			        			"energyprevnexttable", "energyusage", viewperiod, datefrom, json);
			        }
			        else
			        {			        	
			        	CacheEnergyPrevNextEntity entity = new CacheEnergyPrevNextEntity();
			        	
			        	entity.user = FactoryClass.getUserName();
			        	entity.propertyId = FactoryClass.getWhichPropertySelected(); 
			        	entity.viewPeriod = viewperiod;
			        	entity.granularity = granularity;
			        	entity.dateFrom = datefrom;
			        	entity.plugDetails = json;			        	
			               
			        	db.insertEnergyPlugPrevNextDetail(entity);
			        }
			        
			        // The history cache takes the list that was just saved, so the cached fields
			        // mirror what was stored.
			        mCachedSmartPlugUsageHistory = mSmartPlugUsageHistory;
		   		}
			} 
		   	
			catch (Exception e) 
			{
				mMessage.sendEmptyMessage(99);
			}
	    }
	
}
