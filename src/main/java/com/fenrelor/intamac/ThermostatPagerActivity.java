package com.fenrelor.intamac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.ZenThermostatEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Suppresses lint warnings about API-level checks and about touch listeners on views that don't
 * also handle clicks. It does not change runtime behaviour.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ThermostatPagerActivity extends Activity {

	// A public static field is shared by every instance and outlives any one activity while the
	// process runs. A value set here carries over into a recreated activity.
	public static boolean isNestThermostatTemp = false;

	private DecimalFormat decimalFormat;
	private int mPanelRefreshCount = 0;
	private ViewPager mViewPager;
	private DemoPageAdapter adapter;
	private TextView txtThermostatName, txtThermostatMode, txtTogglestus,
			tvHomeSide;
	private ToggleButton toggleThermo;
	private Context mContext;
	private List<ZenThermostatEntity> mSharedThermostatList, mZenThermostatList;
	private List<ZenThermostatEntity> mWholeThermostatList;
	private Handler mMessage;
	private int count = 0;
	private int buildVersion = 0;

	private int location = 0;
	private int location_left = 0;
	private int demo = -15;
	private int YposOfTxt30, YposOfTxt15;
	private int YposOfTxt30_left, YposOfTxt15_left;
	private float updateThermostatValue;
	private int height = 0;
	private int progressval;

	private boolean tabletSize;

	private float[] sliderLeftValue;
	private float[] sliderRightVlue;
	private Button btnHeat, btnCool, btnSave, btnfahrenheit, btncelsius;

	private int currentindex = 0;
	private int thermoStatus = 0;
	private Boolean toggleFlag = false;
	private Boolean isHardcore = true;
	private Boolean swipeEnabled = false;
	private List<NestThermostatEntity> mNestThermostatList;
	private RelativeLayout mrvSpinnerLayout;
	private int isThermostatStatus = 0;
	private float thremoValue, thremoValue_left;
	private int seekbarMarginTop, seekbarMarginTop_left;
	private int seekbarStartY, seekbarStartY_left;
	private int LineWidth, LineWidth_left;

	private CirclePageIndicator criPageIndicator;
	private boolean isToggleClick = false;
	private boolean isFirstTime = true;
	public boolean alertflag = false;
	private RelativeLayout rlWarning;
	private float progress = 0, progress_left = 0;;
	private Boolean CoolingCapable = false;
	private Boolean HeatingCapable = false;
	// These Boolean wrappers have no initializer, so they start as null. Unboxing them in a
	// condition before assignment throws NullPointerException.
	private Boolean isSlideCooling, isSlideHeating;
	private float mTempSlidingCoolValue, mTempSlidingHeatValue;
	private DatabaseHandler mdataBaseHandler;
	// This starts as null rather than an empty list, so it must be assigned before any element is
	// read or added.
	private List<Integer> slidecount = null;
	private RelativeLayout rlthermostat;
	private RelativeLayout rlThermostatMode;

	// These touch points start as null. Code that reads their coordinates must run only after they
	// are set.
	private PointF DownPT = null;
	private PointF StartPT = null;
	private PointF DownPT_left = null;
	private PointF StartPT_left = null;
	private int resposecode = 0;
	private int enableThermostatResponseCode = 0;

}
