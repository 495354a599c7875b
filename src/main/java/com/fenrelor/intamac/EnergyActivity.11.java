package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.crashlytics.android.Crashlytics;
import com.example.latestgraphswann.charts.LineChart;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;
import com.google.gson.Gson;
import com.jaldevia.entities.CacheEnergyPrevNextEntity;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.UsageDetails;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class EnergyActivity extends Activity implements Animation.AnimationListener {

	public static int mrefreshCount;
	public static int mainLineChartFlag = 0;
	ArrayList<UsageDetails> mUsageDetails;
	  boolean tabletSize;
	Handler mMessage;
	int CURRENT_PANEL_MODE = 8, red = 25;
	ViewFlipper mViewFlipper;
	Context mContext;
	LineChart linechartforlist;
	
	  int globalPosition=0;
	int hideCount=0,expandedPosition=-1;
	float totalusage=0;
	
	public boolean isRefresh;
	public boolean isListexpanded, isexpanded;
	
	public List<ZonesEntity> mCachedPropertyZones;
	RelativeLayout myProgressBar;
	
	DatabaseHandler db;
	
	public List<SmartPlugComparisonEntity> mCachedSmartPlugHistoryCompare , mtempSmartPlugHistoryCompare;
	
	int listPosition;
	
	
	/**
	 * Caches the compare list as JSON, keyed by property, view period and start date. It updates
	 * an existing row or else inserts one. Granularity is stored only on insert. With a null list
	 * nothing happens.
	 */
	private void savedDayPrevNextCompareDetail(String viewperiod , String granularity , String datefrom ) {
		
		try{

			if(mtempSmartPlugHistoryCompare!=null){
				Gson gson = new Gson();
				String json = gson.toJson(mtempSmartPlugHistoryCompare);
				int count = db.getPlugPrevNextRowCount(FactoryClass.getWhichPropertySelected(),viewperiod,datefrom,
						"energyprevnexttable");
				if (count > 0) {

					db.updatePlugPrevNextJSON(FactoryClass.getWhichPropertySelected(),"energyprevnexttable", "energycompare", viewperiod,
							datefrom, json);

				} else {
					
					CacheEnergyPrevNextEntity mCacheEnergyEntity = new CacheEnergyPrevNextEntity();
					mCacheEnergyEntity.user= FactoryClass.getUserName();
					mCacheEnergyEntity.propertyId= FactoryClass.getWhichPropertySelected();
					mCacheEnergyEntity.viewPeriod=viewperiod;
					mCacheEnergyEntity.granularity= granularity;
					mCacheEnergyEntity.dateFrom=datefrom;
					mCacheEnergyEntity.plugCompareDetails=json;
					
					db.insertEnergyPlugPrevNextDetail(mCacheEnergyEntity);
				}

				// The in-memory cache changes only after the database write succeeds. Any
				// exception instead sends message 99.
				mCachedSmartPlugHistoryCompare = mtempSmartPlugHistoryCompare;
			}
		
		}catch (Exception e) {
			mMessage.sendEmptyMessage(99);
		}
	}

	
	public class ListAdapter extends BaseAdapter {
        Context mContext;
         
         private LayoutInflater inflater=null;
            
        ListAdapter(EnergyActivity energyActivity) {
        	 mContext = energyActivity;
          inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            
        }
        @Override    
        public int getCount()
        {
          
         if(mUsageDetails!=null&&mUsageDetails.size()>0)
         {
         return mUsageDetails.size();
         }
        
         // No usage details: the list is empty
         return 0;
        }
   
      
        @Override
        public Object getItem(int position)
        {
            // Callers always get null here, so rows must be read from mUsageDetails by position.
            return null;
        }
          
        @Override
        public long getItemId(int position)
        {
            // The row id is simply the position.
            return position;
        }
    
        @SuppressLint({"ViewHolder", "NewApi"})
		@TargetApi(16)
		public View getView(final int position, View convertView, ViewGroup parent) {
        	
            View vi = convertView;
           
        	 if (convertView == null)
                 vi = inflater.inflate(
                		 R.layout.energylistitems, parent, false);
        	
        	 // The tag always holds the position of the latest bind, because recycled views get
        	 // bound again.
        	 vi.setTag(position);
        	 final TextView TxtListItem = (TextView) vi.findViewById(R.id.txtListItem);
        	 final TextView ToggleStatus = (TextView) vi.findViewById(R.id.tvStatuslist);
        	 final TextView linechartHeading = (TextView) vi.findViewById(R.id.listtext1);
        	 final ImageView imgMoreButton = (ImageView) vi.findViewById(R.id.imgMoreButton);
             final ImageView imgTypeEnergy = (ImageView) vi.findViewById(R.id.imgTypeEnergy);
             final ImageView line_icon = (ImageView) vi.findViewById(R.id.line_icon);
             final Button txtHide = (Button) vi.findViewById(R.id.txtHide);
             final RelativeLayout rlFull = (RelativeLayout) vi.findViewById(R.id.rlFull);
             final RelativeLayout rlchart = (RelativeLayout) vi.findViewById(R.id.rlchart);
             final RelativeLayout rlchartdata = (RelativeLayout) vi.findViewById(R.id.rlchart1);
       	     
             final ToggleButton mbtnSmartPlug = (ToggleButton) vi.findViewById(R.id.tgStatus);
             
             // Each bound row replaces this field, so it holds the chart of the last row bound.
             linechartforlist = (LineChart) vi.findViewById(R.id.chart);
             
             // The chart heading is copied from whatever page the flipper shows now.
             TextView txtHeading = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
             linechartHeading.setText(txtHeading.getText().toString());
             
        	 final RelativeLayout.LayoutParams lpimgHeader = new RelativeLayout.LayoutParams(line_icon.getLayoutParams());
        	 lpimgHeader.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	 lpimgHeader.setMargins(0, 0, 0, 0); // llp.setMargins(left, top,
        										// right, bottom);
        
        	 final RelativeLayout.LayoutParams lpimgHeader2 = new RelativeLayout.LayoutParams(line_icon.getLayoutParams());
        	 lpimgHeader2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	 lpimgHeader2.setMargins(85, 0, 0, 0);
        	 
             ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.grey_color));
             FactoryClass.setBackgroundWrapper(mContext,mbtnSmartPlug, R.drawable.togglebuttonstate);
             mbtnSmartPlug.setClickable(true);
         	 txtHide.setTransformationMethod(null);

             
       	 try{
        		
				if ((mCachedPropertyZones != null)) {
					/**
					 * check the boolean value is set for toggle button ON or OFF
					 * */
					if (mCachedPropertyZones.size() > 0) {

						// Zones are matched to usage rows by index. A shorter zone list throws
						// here, and the catch below logs it, so the rest of the row is not bound.
						if (mCachedPropertyZones.get(position) != null && mCachedPropertyZones.get(position).PowerStatus != null && mCachedPropertyZones.get(position).PowerStatus) {
							mbtnSmartPlug.setChecked(true);
							ToggleStatus.setText(getResources().getString(R.string.status_on));

						} else {
							mbtnSmartPlug.setChecked(false);
							ToggleStatus.setText(getResources().getString(R.string.status_off));
						}

						// While the panel is offline the toggle is always disabled. The red
						// offline label is shown only for plugs that are offline themselves.
						if (FactoryClass.isPanelOffline) { // panel offline: toggle disabled, offline plugs marked
							mbtnSmartPlug.setEnabled(false);
							mbtnSmartPlug.setClickable(false);
							if((mCachedPropertyZones.get(position) != null) && (mCachedPropertyZones.get(position).IsOnline == false)){
							ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));
							ToggleStatus.setText(getResources().getString(R.string.smalloffline));
							}

						} else {
							if ((mCachedPropertyZones.get(position) != null) && (mCachedPropertyZones.get(position).IsOnline == false)) {
								mbtnSmartPlug.setEnabled(false);
								mbtnSmartPlug.setClickable(false);
								ToggleStatus.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.alertred));
								ToggleStatus.setText(getResources().getString(R.string.smalloffline));

							}

							else {
								mbtnSmartPlug.setEnabled(true);
								mbtnSmartPlug.setClickable(true);
							}

						}

					} else {
						// With an empty zone list the row has no toggle or status at all.
						mbtnSmartPlug.setVisibility(View.GONE);
						ToggleStatus.setVisibility(View.GONE);
					}
				}
				
				
                 // A null mUsageDetails throws here and is logged by the catch. getCount returns 0
                 // in that case, so rows are not normally requested.
                 if(mUsageDetails.size()>0){

                     // The connector line is hidden on the last row only.
                     if(position == mUsageDetails.size()-1)
                     {
                      line_icon.setVisibility(View.GONE);
                     }else{

                      line_icon.setVisibility(View.VISIBLE);
                     }
                 }
                  
                 TxtListItem.setText(mUsageDetails.get(position).getPlugname());
                 imgTypeEnergy.setBackgroundDrawable(mUsageDetails.get(position).getImgTypeEnergy());
                 
                 
                 if(position == expandedPosition){
    	          if(isexpanded){
    		      rlchart.setVisibility(android.view.View.GONE);
    		      rlchartdata.setVisibility(android.view.View.GONE);
 	    }else{
 	    	mainLineChartFlag=1;
 	    	LineChartRenderer.circleListFlag(mainLineChartFlag);
 	    	drawLineChartforlist(position);

 		rlchart.setVisibility(android.view.View.VISIBLE);
 		rlchartdata.setVisibility(android.view.View.VISIBLE);
 		
 	}
    }else{
               
     rlchart.setVisibility(android.view.View.GONE);
     rlchartdata.setVisibility(android.view.View.GONE);
    }
      
             } catch(Exception e) { 
          	   
          	   Crashlytics.logException(new Throwable(e.getMessage()));
          	  }

             /**
 			 * ToggleButton Control here for setting Status of SmartPlug
 			 * */
             mbtnSmartPlug.setOnClickListener(new View.OnClickListener() {

 				public void onClick(View v) {
 					myProgressBar.setVisibility(View.VISIBLE);
 					// Only a count from 1 to 105 is raised to 105; 0 and values of 106 and above
 					// stay as they are.
 					if (mrefreshCount > 0 && mrefreshCount < 106) {
 						mrefreshCount = 105;
 					}
 					listPosition = position;
 					String ChanelValue = "";
 					if (mCachedPropertyZones != null && mCachedPropertyZones.size() > 0) {
 						for (int i = 0; i < mCachedPropertyZones.size(); i++) {
 							mbtnSmartPlug.setEnabled(false);
 						}
 					}

 					// Flips the cached state before the request is sent, so the label shows the
 					// new state at once. Here "1" is on and "0" is off.
 					if ((mCachedPropertyZones.get(position) != null) && mCachedPropertyZones.get(position).SensorState.equals("1")) { // on
 						// set
 						// off
 						// //1=on,0=off
 						mCachedPropertyZones.get(position).SensorState = "0";
 						CURRENT_PANEL_MODE = 6;
 						ChanelValue = "0";
 						ToggleStatus.setText(getResources().getString(R.string.status_off));

 					} else {
 						mCachedPropertyZones.get(position).SensorState = "1";
 						CURRENT_PANEL_MODE = 7;
 						ChanelValue = "1";
 						ToggleStatus.setText(getResources().getString(R.string.status_on));
 					}
 					
 					// CURRENT_PANEL_MODE and ChanelValue are set above so they match the flipped
 					// state before the call.
 					setSmartPlugStatus(position, ChanelValue);
 				}
 			}); 
             
             imgMoreButton.setOnClickListener(new View.OnClickListener(){

                 @Override

                 public void onClick(View v) {
                	 if(!isRefresh){
 					rlFull.setBackgroundColor(FactoryClass.getColorWrapper(mContext,R.color.grey_list_select));

 					if(position!=0){
 					final NestedListView list = (NestedListView) mViewFlipper.getCurrentView().findViewById(R.id.list);
 					// getChildAt takes an index among visible children, so it refers to row
 					// position-1 only when the first visible child is row 0.
 					final View itemView=list.getChildAt(position-1);
 					final View mlineicon = itemView.findViewById(R.id.line_icon);
 					mlineicon.setLayoutParams(lpimgHeader);
 					}
                   if(txtHide.getVisibility()== View.VISIBLE){
                	txtHide.setVisibility(View.GONE);
                	imgTypeEnergy.setVisibility(View.VISIBLE);
                	imgMoreButton.setVisibility(View.VISIBLE);
                   }
                   else{
                	imgMoreButton.setVisibility(View.GONE);
                    if(mUsageDetails.get(position).isVisible()){
                    	txtHide.setText(getResources().getString(R.string.hide));
                    	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red));
                    	txtHide.setVisibility(View.VISIBLE);
                    	imgTypeEnergy.setVisibility(View.GONE);	
                    	
                    	}
                    else{
                    	txtHide.setText(getResources().getString(R.string.show));
                    	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.green));
                    	txtHide.setVisibility(View.VISIBLE);
                    	imgTypeEnergy.setVisibility(View.GONE);	
                    }
                      } }
                 }
             });

             // Hides or shows the plug's usage and redraws the pie chart
             txtHide.setOnClickListener(new View.OnClickListener(){

                 @Override

                 public void onClick(View v) {
      
                 try{
                	if(!isRefresh){
                 if(mUsageDetails.get(position).isVisible()){
                	hideCount=hideCount+1;
              	    mUsageDetails.get(position).isVisible = false;
              	txtHide.setText(getResources().getString(R.string.show));
              	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.green));
              	imgTypeEnergy.setVisibility(View.GONE); 
              	FactoryClass.setBackgroundWrapper(mContext,imgTypeEnergy, R.drawable.round_grey);
         		TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.grey));
         		float progressval=0.0f;
                
         		// A non-numeric UsageKWH makes parseFloat throw, and the catch below logs it. By
         		// then hideCount and isVisible have already changed.
         		if ((mUsageDetails.get(position).UsageKWH != null)&&(!mUsageDetails.get(position).UsageKWH.equals(""))) {
								progressval=Float.parseFloat(mUsageDetails.get(position).UsageKWH);
                      
         		}
						// Usage is subtracted only while the total is positive, otherwise the
						// total is reset to 0. It can still go below zero when the plug's usage is
						// more than the total.
						if(totalusage>0){
							
							totalusage=totalusage-progressval;
						}
						else{
							totalusage=0;
						}
         
                      }
                 else{
                     hideCount=hideCount-1;
                	mUsageDetails.get(position).isVisible = true;
                	txtHide.setText(getResources().getString(R.string.hide));
                	txtHide.setTextColor(FactoryClass.getColorWrapper(mContext,R.color.red));
                	imgTypeEnergy.setVisibility(View.GONE); 
                	imgTypeEnergy.setBackgroundDrawable(mUsageDetails.get(position).getImgTypeEnergy());
    				TxtListItem.setTextColor(FactoryClass.getColorWrapper(mContext, R.color.black));
    				
    				float progressval=0.0f;
                  
    				if ((mUsageDetails.get(position).UsageKWH != null)&&(!mUsageDetails.get(position).UsageKWH.equals(""))) {
                                       progressval=Float.parseFloat(mUsageDetails.get(position).UsageKWH);
                        
    							}
    					// Showing a plug again adds its usage back. For example, a total of 2.0
    					// with a 0.5 kWh plug goes to 1.5 on hide and back to 2.0 on show.
    					totalusage=totalusage+progressval;
    
                      }
       
                 // drawPieChart reads the new totalusage and visibility, so it has to run after
                 // both are updated.
                 globalPosition=position;
                    drawPieChart(true);
                	}
                 } catch (Exception e) {
                	 
                	 FactoryClass.getInstance().logExceptioninCrashlytics(mContext,e);
               	}
                 }
             });
             
             // Shows a popup with the value of the touched chart point

             rlchart.setOnTouchListener(new View.OnTouchListener() {

                 @Override

                 public boolean onTouch(View v, MotionEvent event) {
                	 
                	 if(event!=null){
                            
                   float xTouch = event.getX();
                   float yTouch = event.getY();
                   View itemView=null;
                   boolean checkflag=false;
            			// The popup row is looked up by expandedPosition as a visible-child index,
            			// and may be null.
            			itemView = ((NestedListView) mViewFlipper
            					.getCurrentView()
            					.findViewById(R.id.list))
            					.getChildAt(expandedPosition);
            		
                   
                   switch (event.getAction()) {

                   case MotionEvent.ACTION_DOWN:
             
                    // The scan stops at the first matching point. ACTION_UP hides the popup again.
                    for(int j = 0; j< XAxisRenderer.xAxisVal.size(); j++){
                    	for(int k = 0; k< LineChartRenderer.circleListSubitems.size(); k++){
                    	
                    	float xAxisvalue =  XAxisRenderer.xAxisVal.get(j).xAxisValue;
                    	float nextxAxis =0;
                		if ((j + 1) < XAxisRenderer.xAxisVal.size()) {
                			nextxAxis = XAxisRenderer.xAxisVal.get(j + 1).xAxisValue;
                		} else {

                			nextxAxis = XAxisRenderer.xAxisVal.get(j).xAxisValue;
                		}
                    	
                    	
                    	
                    	float xAxisCirclevalue =  LineChartRenderer.circleListSubitems.get(k).circlexValue;
                    	
                    	float yAxisCirclevalue =  LineChartRenderer.circleListSubitems.get(k).yValue;
                    	
                    	 String label =  XAxisRenderer.xAxisVal.get(j).xAxisText;
                   	    
                    	 float xdif = (float) Math.abs(xTouch-xAxisCirclevalue);
                         float ydif = (float) Math.abs(yTouch-yAxisCirclevalue);

                        // A point matches only when the touch is within 20 px of it on both axes
                        // and its x lies in [this label's x, next label's x). For the last label
                        // the next x equals its own, so that range is empty and no point matches
                        // there.
                        if ((xdif < 20 && ydif < 20)&&(xAxisCirclevalue >= xAxisvalue  && xAxisCirclevalue < nextxAxis)){
                       	 
                       	 
                   		 float kw =  LineChartRenderer.circleListSubitems.get(k).yAxisLabelValue;
                   	      // Locale.US keeps a dot as decimal separator whatever the device locale;
                   	      // for example 1.5f becomes "1.500".
                   	      String kwh = String.format(Locale.US, "%.03f", kw);
                   	      
               

	                    	  if (itemView != null) {
	                   			itemView.findViewById(R.id.rlpopuplayout).setVisibility(
	                   				View.VISIBLE);

	                   			itemView.findViewById(R.id.rlpopuplayout)
	                   					.setX(xTouch - 5);
	                   			itemView.findViewById(R.id.rlpopuplayout)
	                   					.setY(yTouch - 30);

	                   			((TextView) itemView.findViewById(R.id.txtHead))
	                   					.setText("" + kwh + "kw " + "");
	                   			((TextView) itemView.findViewById(R.id.txtSubHead))
	                   					.setText(label);

	                   		 
               }checkflag=true;
              	break;
                   }

              }if(checkflag)break;
                           
                   } 
                    break;
                   case MotionEvent.ACTION_UP:
                
                	   if (itemView != null) {
	                
               			itemView.findViewById(R.id.rlpopuplayout).setVisibility(
               			        View.GONE);
                	   }
                   }
            	  }       
                   // Returning true consumes every touch on the chart area, including ones with a
                   // null event.
                   return true;

                 }
                 });

             rlFull.setOnTouchListener(new SwipeListenerforList(mContext) {
            	    
            	 
            	   public void onSwipeLeft() {
            		   
            		   if(txtHide.getVisibility()== View.GONE) {
                       		txtHide.setVisibility(View.VISIBLE);
                       		imgTypeEnergy.setVisibility(View.GONE);
                       	  imgMoreButton.setVisibility(View.GONE);
                 
                            }
            	   
            	   }
            	 
            	   public void onSwipeRight() {
            		  
            		   if(txtHide.getVisibility()== View.VISIBLE){
                            txtHide.setVisibility(View.GONE);
                            imgTypeEnergy.setVisibility(View.VISIBLE);
                            imgMoreButton.setVisibility(View.VISIBLE);
                            }
            	   }
            	   public void onSwipeClick() {
         			int marginindex = 0;

    				
         			if (!tabletSize) {
         				// Base height is one row per plug: 60 dp on phones and 75 dp on tablets.
         				marginindex = (mUsageDetails.size() * 60);
         			} else {

         				marginindex = (mUsageDetails.size() * 75);
         			}
         			
                    
                                // isexpanded true means the chart row is hidden (see getView), so
                                // this branch opens it and adds room for the chart: 350 dp on
                                // phones and 550 dp on tablets.
                                if(isexpanded){
                                isexpanded=false;
                                isListexpanded= true;
                             
                                if (!tabletSize) {
                     				marginindex = marginindex + 350;
                     			} else {
                     				marginindex = marginindex +550;
                     			}
                                
                            	} else{
                    
                            	isexpanded=true;
                                isListexpanded= false;
                            	}
                                final float scale = ListAdapter.this.mContext.getResources().getDisplayMetrics().density;
                				// Converts dp to pixels, adding 0.5 to round to nearest. For
                				// example, a phone list of 3 plugs being expanded gives 3*60 + 350
                				// = 530 dp, which at density 2.0 is 1060 px.
                				int pixels = (int) ((marginindex) * scale + 0.5f);
                            	setLayoutheight(pixels);
                            	// getView draws the chart only for this position and only while
                            	// isexpanded is false, so both must be set before
                            	// notifyDataSetChanged.
                            	expandedPosition = position;
                            	
                	ListAdapter.this.notifyDataSetChanged();
                     
            	   }
              
                 });

              
              
          return vi;
         }

    }

  public final static class OrientationHelper {

   /**
    * API 9 and up gets sensor-driven portrait; older versions get fixed portrait.
    */
   @TargetApi(9)
   public static void setRequestedOrientationSensorPortrait(Activity activity) {
       if (Build.VERSION.SDK_INT > 8) {
    	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
       } else {
           activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
   }

   /**
    * Like the method above, this requests portrait, sensor-based on API 9 and up. Unlike it, this
    * method is not static.
    */
   @TargetApi(9)
   public void setRequestedOrientationSensorLandscape(Activity activity) {
       if (Build.VERSION.SDK_INT > 8) {
    	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
       } else {
           activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
   }

}

}
