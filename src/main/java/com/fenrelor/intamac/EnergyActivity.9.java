package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.example.latestgraphswann.charts.LineChart;
import com.example.latestgraphswann.renderer.LineChartRenderer;
import com.example.latestgraphswann.renderer.XAxisRenderer;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.ZonesEntity;
import com.jaldevia.model.FactoryClass;
import com.jaldevia.model.GetSmartPlugDay;
import com.jaldevia.model.GetSmartPlugUsage;
import com.jaldevia.model.PropertyZones;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi") public class EnergyActivity extends Activity implements Animation.AnimationListener
{


	/**
	 * creates ListView
	 */
	NestedListView mListview;
	/**
	 * creates variables of type LineChart
	 */
	LineChart lineChart;
	/**
	 * creates variables of type RelativeLayout
	 */
	RelativeLayout btnPrev, btnNext, rlPopup, rlLine, graphHeadder, rl, rlMainview, rllistview;
	/**
	 * creates variables of type TextView
	 */
	TextView linechartheader, popupTextlabel, popUpTextkw, usageheader, txtaverageusage, txtaverageusagevalue;
	private final GestureDetector detector;
	/**
	 * creates a variable of type FactoryClass
	 */
	FactoryClass mFactory;
	/**
	 * creates a variable of type Context
	 */
	Context mContext;

	int selector = 0;
 	private  boolean prevnextClickFlag;

	/**
	 * creates a variable of type ViewFlipper
	 */
	ViewFlipper mViewFlipper;
	public static int mrefreshCount;
	/**
	 * creates a variable of type String
	 */
	String zonenumlist;
	/**
	 * creates a variable of type List<ZonesEntity>
	 */
	public List<ZonesEntity> mSmartPlugStatusList, mtempPropertyZones;
	/**
	 * creates a variable of type List<SmartPlugUsageElementsEntity>
	 */
	public List<SmartPlugUsageElementsEntity> mSmartPlugUsageHistory, mtempSmartPlugUsage;
	/**
	 * creates a variable of type ScrollView
	 */
	ScrollView scrollView;
	/**
	 * creates ImageButton
	 */
	ImageButton imgnext, imgprev;
	/**
	 * creates LinearLayout
	 */
	LinearLayout linearFlipper;
	/**
	 * creates a variable of type Handler
	 */
	Handler mMessage;
    /**
     * creates a variable of type float
     */
    float averageusage;

    String prenextViewPeriod, plugGranularity, fromDateValue;




	private void populateGraphdetails()
	{
		try
		{

			mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
			// Two copies of the graph layout are inflated into the flipper. The fields below are
			// reassigned on each pass, so afterwards they refer to the second copy, while lookups
			// through getCurrentView() reach whichever child the flipper is displaying.
			for (int i = 0; i < 2; i++)
			{

				/**
				 * inflates layout
				 */
				View view = ((LayoutInflater) EnergyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.energygraphs, null);
				mViewFlipper.addView(view);
				rllistview = (RelativeLayout)findViewById(R.id.rlContents);
				/**
				 * Initialization of variables
				 */
				lineChart = (LineChart) view.findViewById(R.id.chart);
				rl = (RelativeLayout) view.findViewById(R.id.rlDougnutChart);
				linechartheader = (TextView) view.findViewById(R.id.text1);
				rlLine = (RelativeLayout) view.findViewById(R.id.rlLine);
				graphHeadder = (RelativeLayout) view.findViewById(R.id.rlHeader);
				rlMainview = (RelativeLayout) view.findViewById(R.id.rlMainview);
				linearFlipper = (LinearLayout) view.findViewById(R.id.view_flipper1);
				popUpTextkw = (TextView) view.findViewById(R.id.txtId);
				rlPopup = (RelativeLayout) view.findViewById(R.id.rlPopup);
				popupTextlabel = (TextView) view.findViewById(R.id.txtId1);
				mListview = (NestedListView) view.findViewById(R.id.list);

				scrollView = (ScrollView) view.findViewById(R.id.scrollview);

				btnPrev = (RelativeLayout) view.findViewById(R.id.rlPrev);
				btnNext = (RelativeLayout) view.findViewById(R.id.rlNext);


				imgnext = (ImageButton) findViewById(R.id.imageButton2);
				imgprev = (ImageButton) findViewById(R.id.imageButton1);


				usageheader = (TextView) view.findViewById(R.id.usageheader);
				// These two lookups, and the image buttons above, search the whole activity rather
				// than the inflated view, so they find the first matching id in the hierarchy.
				txtaverageusage = (TextView) findViewById(R.id.averageusage);
				txtaverageusagevalue = (TextView) findViewById(R.id.averageusagevalue);

                // The decimal point is always '.', for example 2.5f becomes "2.500". This is
                // written into the displayed child on every pass.
                String averageUsageValue = String.format(Locale.US, "%.03f", averageusage);
                TextView averagevalue = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusagevalue);
                averagevalue.setText(averageUsageValue);
				rlLine.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
							if (event != null)
							{
								float xTouch = event.getX();
								float yTouch = event.getY();
								boolean isFound = false;
								float xAxisCirclevalue;
								float yAxisCirclevalue;
								switch (event.getAction())
								{

									case MotionEvent.ACTION_DOWN: {

										// Hit test for the chart popup. It needs a circle within
										// 20 px of the touch on both axes, and that circle's x
										// must fall in the half-open range from this label's x up
										// to, but not including, the next label's x. For the last
										// label the next x equals its own x, so that range is
										// empty.
										for (int j = 0; j < XAxisRenderer.xAxisVal.size(); j++)
										{
											// Both lists are static renderer state. They hold
											// whatever the most recently drawn chart left there,
											// not necessarily the chart under this touch.
											for (int k = 0; k < LineChartRenderer.circleListMainitems.size(); k++)
											{
												float xAxisvalue = XAxisRenderer.xAxisVal.get(j).xAxisValue;
												float nextxAxis;
												if (j + 1 < XAxisRenderer.xAxisVal.size())
												{
													nextxAxis = XAxisRenderer.xAxisVal.get(j + 1).xAxisValue;
												} else
												{
													nextxAxis = XAxisRenderer.xAxisVal.get(j).xAxisValue;

												}

												xAxisCirclevalue = LineChartRenderer.circleListMainitems.get(k).circlexValue;
												yAxisCirclevalue = LineChartRenderer.circleListMainitems.get(k).yValue;

												String label = XAxisRenderer.xAxisVal.get(j).xAxisText;


												float xdif = Math.abs(xTouch - xAxisCirclevalue);
												float ydif = Math.abs(yTouch - yAxisCirclevalue);

												// For x axis not included upper limit of the
												// next value
												if (((xdif < 20) && (ydif < 20) && (xAxisCirclevalue >= xAxisvalue)) && (xAxisCirclevalue < nextxAxis))

												{

													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setVisibility(
															View.VISIBLE);
													// The popup's top-left corner is placed 5 px left of
													// and 30 px above the touch point, so it sits just
													// over the finger.
													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setX(
															xTouch - 5);
													mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setY(
															yTouch - 30);


													float kw = LineChartRenderer.circleListMainitems.get(k).yAxisLabelValue;
                                                    // Three decimals in US locale, so 0.5f shows as
                                                    // "0.500kw" whatever the device locale.
                                                    String kwh = String.format(Locale.US, "%.03f", kw);
													TextView kwTextView = (TextView) mViewFlipper.getCurrentView().findViewById(
															R.id.txtId);
													kwTextView.setText(kwh + "kw ");

													TextView timeTextView = (TextView) mViewFlipper.getCurrentView().findViewById(
															R.id.txtId1);
													timeTextView.setText(label);

													isFound = true;
													// This break only leaves the circle loop. The
													// isFound check below is what stops the label loop
													// after the first match.
													break;

												}

											}
											if (isFound)
											{
												break;
											}

										}

									}

										break;

									case MotionEvent.ACTION_UP:
									{
										mViewFlipper.getCurrentView().findViewById(R.id.rlPopup).setVisibility(View.GONE);
									}
									break;
								}
							}
						// Returning true for every event keeps ACTION_UP coming to this listener,
						// and ACTION_UP is what hides the popup again.
						return true;

					}
				});

				// selector picks the period. 0 is day, 1 week, 2 month, 3 quarter and 4 year; any
				// other value leaves the labels unchanged. On the first load the headers are
				// shown, next is hidden and previous is shown. After a previous or next click only
				// the average caption is refreshed.
				switch (selector)
				{


					case 0:

					{
						if (!prevnextClickFlag){
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);


							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.todaysusage));

							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.dailyusageaverage));

							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.todays));
						}
						else
						{
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.dailyusageaverage));

						}}
					break;

					case 1:
					{
						if (!prevnextClickFlag){

							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisweekssusage));

							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.weeklyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisweeks));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.weeklyusageavg));


						}}
						break;
					case 2:
					{
						if (!prevnextClickFlag)
						{


							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thismonthsusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);

							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.monthlyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thismonths));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.monthlyusageavg));

						}}
						break;
					case 3:
					{
						if (!prevnextClickFlag){
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisquarterusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.quarterlyaverageusage));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisquarters));}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.quarterlyaverageusage));

						}}

						break;

					case 4:
					{
						if (!prevnextClickFlag)
						{
							(mViewFlipper.getCurrentView().findViewById(R.id.rlHeader)).setVisibility(View.VISIBLE);
							(mViewFlipper.getCurrentView().findViewById(R.id.view_flipper1)).setVisibility(View.VISIBLE);
							TextView usageHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.usageheader);
							usageHeader.setText(getResources().getString(R.string.thisyearsusage));
							mViewFlipper.getCurrentView().findViewById(R.id.rlNext).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton2).setVisibility(View.INVISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.rlPrev).setVisibility(View.VISIBLE);
							mViewFlipper.getCurrentView().findViewById(R.id.imageButton1).setVisibility(View.VISIBLE);
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.yearlyusageavg));
							TextView chartHeader = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.text1);
							chartHeader.setText(getResources().getString(R.string.thisyears));
						}
						else {
							TextView averageUsage = (TextView) mViewFlipper.getCurrentView().findViewById(R.id.averageusage);
							averageUsage.setText(getResources().getString(R.string.yearlyusageavg));

						}}
						break;
				}
				mListview.setFocusable(false);

				rlPopup.setVisibility(View.GONE);


				scrollView.smoothScrollTo(0, 0);




				scrollView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						detector.onTouchEvent(event);
						return true;
					}
				});
				// This listener takes the place of the one set just above, so only this one runs.
				// When the detector does not consume the event it returns false, which lets the
				// scroll view scroll normally.
				scrollView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						return detector != null ? detector.onTouchEvent(event) : false;
					}
				});

				nextPreviousSlidelistners();
			}

		} catch (Exception e)
		{
			// Any failure while building the graph views is only logged, so the screen may be left
			// partly populated.
			FactoryClass.getInstance().logExceptioninCrashlytics(mContext, e);

		}
	}





	/**
	 * Zones API
	 */
	private void callZonesAPI()
	{

		// The network call runs off the UI thread, and results come back only through the Handler.
		// 7 means zones were returned, 1 means unauthorised and 99 means any failure. A successful
		// response with an empty list sends no message at all.
		Thread zoneTh = new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					{
						mtempPropertyZones = FactoryClass.getInstance().getZonesEnergyListsGSON(
								FactoryClass.PanelDeviceSeqId);
						if (mtempPropertyZones != null)
						{

							// The status is read from a static field after the call, so
							// overlapping requests can see each other's codes.
							if (PropertyZones.StatusCode == 200 || PropertyZones.StatusCode == 201)
							{

								if (mtempPropertyZones.size() > 0)
								{

									mMessage.sendEmptyMessage(7);

								}
							} else if (PropertyZones.StatusCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							// error message
							mMessage.sendEmptyMessage(99);
						}
					}

				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);
				}
			}
		});
		zoneTh.start();

	}


	/**
	 * Function to get the status of current plug
	 */
	private void loadsmartplugstatus(final String pzoneList)
	{
		// This assumes the activity is hosted inside MainController, since getParent() is cast
		// directly. Without a network connection, 150 is sent and no thread starts.
		if (((MainController) getParent()).isNetworkAvailable())
		{
			Thread SmartUpdate = new Thread()
			{

				@Override
				public void run()
				{

					try
					{
						mFactory = FactoryClass.getInstance();
						mSmartPlugStatusList = mFactory.getSmartPlugStatus(FactoryClass.PanelDeviceSeqId, pzoneList);

						if (mSmartPlugStatusList != null)
						{
							if (PropertyZones.StatusCode == 401)
							{

								// Here an unauthorised response is reported as 98, unlike the 1
								// used by the other calls.
								mMessage.sendEmptyMessage(98);
							} else if (PropertyZones.StatusCode == 200 || PropertyZones.StatusCode == 201)
							{



								mMessage.sendEmptyMessage(8);
							} else
							{

								mMessage.sendEmptyMessage(99);

							}
						} else
						{

							mMessage.sendEmptyMessage(99);

						}
					} catch (Exception e)
					{
						mMessage.sendEmptyMessage(99);

					}

				}
			};
			SmartUpdate.start();
		} else
		{
			mMessage.sendEmptyMessage(150);

		}
	}
	/**
	 * function to get historical values of the selected plug
	 */
	private void getSmartPlugDayUsage(final String viewperiod, final String granularity,final String fromdateValue)
	{
		// Controls are disabled before the request starts. Whatever handles the resulting message
		// is what must re-enable them.
		disableControls();
		// 106 is stored in a static counter shared by every instance of this activity.
		mrefreshCount = 106;
		Thread smartPlug =new Thread(new Runnable()
		{

			public void run()
			{
				try
				{

					{
						mSmartPlugUsageHistory = FactoryClass.getInstance().getSmartPlugDayGson(zonenumlist, viewperiod,
								granularity,fromdateValue);
						if (mSmartPlugUsageHistory != null)
						{
							// Only 200 counts as success here, whereas the usage call also accepts
							// 201.
							if (GetSmartPlugDay.ErrorCode == 200)
							{
								// The period, granularity and start time are remembered only after
								// a successful fetch, so previous and next navigation step from
								// the last data that actually loaded.
								prenextViewPeriod = viewperiod;
								 plugGranularity = granularity;
								 // The date gets a midnight time suffix, so "2020-01-05" is stored
								 // as "2020-01-05T00:00:00".
								 fromDateValue= fromdateValue+"T00:00:00";
								savedDayPrevNextDetail(viewperiod,granularity, fromdateValue+"T00:00:00");
								// The comparison fetch runs on this same worker thread, after the
								// history has been saved.
								getSmartPlugHistoryCompare(viewperiod,fromdateValue);
							} else if (GetSmartPlugDay.ErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);

				}
			}
		});
		smartPlug.start();

	}

	/**
	 * function to get usage values of the selected plug
	 */
	private void getSmartPlugUsage(final String viewperiod, final String granularity)
	{
		disableControls();
		mrefreshCount = 106;
		Thread smartplugUsage =new Thread(new Runnable()
		{

			public void run()
			{
				try
				{

					{
						mtempSmartPlugUsage = FactoryClass.getInstance().getSmartPlugUsageGson(zonenumlist, viewperiod,
								granularity);
						if (mtempSmartPlugUsage != null)
						{
							if (GetSmartPlugUsage.ErrorCode == 200 || GetSmartPlugUsage.ErrorCode == 201)
							{
								// The usage detail is saved before the comparison call, which runs
								// afterwards on this worker thread.
								savedUsageDetail(viewperiod);
								getSmartPlugCompare(viewperiod);

							} else if (GetSmartPlugUsage.ErrorCode == 401)
							{
								mMessage.sendEmptyMessage(1);
							} else
							{
								mMessage.sendEmptyMessage(99);
							}
						} else
						{
							mMessage.sendEmptyMessage(99);
						}
					}
				} catch (Exception e)
				{

					mMessage.sendEmptyMessage(99);

				}
			}
		});
		smartplugUsage.start();

	}



	}
