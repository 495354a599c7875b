/*
 * Keeps an on-device SQLite cache of per-user, per-property data, mostly JSON text plus a row of
 * feature flags, spread over thirteen tables. Nearly every table has an integer primary key
 * followed by text columns for property id and user, and the shared query methods filter on those
 * two columns. onCreate builds the schema, and onUpgrade drops every table and rebuilds it. The
 * row-count methods let a caller choose between inserting a new row and updating one column. The
 * getColumnValues family reads a single column from the first matching row, and deleteAllTables
 * clears a user's rows.
 */
package com.fenrelor.intamac;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevia.entities.CacheBacktobaseEntity;
import com.jaldevia.entities.CacheEnergyEntity;
import com.jaldevia.entities.CacheEnergyPrevNextEntity;
import com.jaldevia.entities.CacheEntity;
import com.jaldevia.entities.CacheMydeviceEntity;
import com.jaldevia.entities.CacheSingleSensorEntity;
import com.jaldevia.entities.CacheTableEntity;
import com.jaldevia.entities.CacheTableMotionDetectionEntity;

/**
 * The SQLiteOpenHelper base opens the database file lazily on the first getWritableDatabase or
 * getReadableDatabase call. On first open it runs onCreate, and it runs onUpgrade when the stored
 * version is below DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper 
{
	/**
	 * Raising this value makes onUpgrade run on the next open, which drops and recreates every
	 * table and discards all cached rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ElderoDetails";
	/**
	 * The INTEGER PRIMARY KEY column in every table. No insert here sets it, so SQLite assigns it,
	 * and that value is the row id the insert methods return.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_CAMERA = "camera";
	private static final String KEY_DVR = "dvr";
	/**
	 * Holds the same column name as KEY_SMARTPLUGS. They do not clash because this one is used
	 * only in the flags table and KEY_SMARTPLUGS only in the settings table.
	 */
	private static final String KEY_SMART_PLUG = "smartplug";
	private static final String KEY_CAMERA_SERVICE = "cameraservice";
	private static final String KEY_PROPERTY_NAME = "property";
	/**
	 * Table names are public so callers can pass them to the generic methods (updateJSON,
	 * getRowCount, getColumnValues, deleteAllValues), which splice the table name straight into
	 * the SQL.
	 */
	public static final String TABLE_ELDERO_FLAG = "homeflags";
	private static final String KEY_PANEL_STATUS = "panelstatus";
	/**
	 * Every table except images has this column and the user column. The generic queries build
	 * their WHERE clauses from these two names.
	 */
	public static final String KEY_PROPERTY_ID = "propertyId";
	public static final String KEY_IMAGE_ID = "imageId";
	public static final String TABLE_ELDERO_JSON = "swannjson";
	public static final String KEY_HOME_SOUND = "sound";
	public static final String KEY_HOME_VIEW = "cameras";
	public static final String KEY_HOME_ALBUMVIEW = "albumview";
	public static final String KEY_HISTORY = "history";
	public static final String KEY_PROPERTIES = "allProperties";
	public static final String TABLE_ELDERO_PROPERTIES = "properties";
	private static final String KEY_SUBSCRIPTION_ID = "subscriptionId";
	private static final String KEY_SUBSCRIPTION_LINK_ID = "subscriptionlinkId";
	/**
	 * addFlags and updateCache fill this column from CacheEntity.isPanelOffline.
	 */
	private static final String KEY_PANEL_ONLINE = "panelonline";
	private static final String KEY_PAID_SUBSCRIPTION = "paidsubsc";
	private static final String KEY_THERMOSTAT = "thermostat";
	public static final String KEY_LIGHTS = "lights";
	public static final String KEY_SINGLE_SMARTPLUG = "singlesmartplugdetails";
	private static final String KEY_SINGLE_SUBSCRIPTION = "singlesubscription";
	private static final String KEY_USER = "user";
	public static final String KEY_MANAGE_MODE_CAMERA = "manageCameras";
	public static final String KEY_MANAGE_MODE_SOUND = "manageSound";
	public static final String TABLE_ELDERO_MANAGE_MODE = "manageMode";
	public static final String KEY_RULES = "rules";
	public static final String KEY_SOUND_CAM_SUBS = "camsubsciption";
	public static final String KEY_MYSETTINGS_SOUND = "sounddetection";
	public static final String KEY_SUBSCRIPTION = "subsciption";
	public static final String KEY_SELECTED_PROPERTY = "selectedProperty";
	public static final String KEY_AVAILABLE_SERVICES = "services";
	public static final String KEY_ZEN_THERMO = "zenThermo";
	public static final String KEY_NEST_THERMO = "nestThermo";
	public static final String KEY_THERMO_SORTEDlIST = "thermosortedlist";
	public static final String KEY_GARAGE_DOOR = "garagedoor";
	public static final String KEY_SENSORS = "sensors";
	public static final String KEY_HUB_DETAILS = "hubdetails";
	public static final String KEY_MOTION_SENSORS = "motionsensor";
	public static final String KEY_ENTRY_SENSORS = "entrysensor";
	public static final String KEY_SMARTPLUGS = "smartplug";
	public static final String TABLE_ELDERO_SETTINGS = "settings"; // my settings
	public static final String KEY_LOCKS = "locks";
	public static final String KEY_KEYFOBS = "keyfobs";
	public static final String KEY_UNKNOWN = "unknowns";
	public static final String KEY_SIREN = "siren";
	public static final String KEY_LIGHT_ZONE = "lightZone";
	public static final String TABLE_ELDERO_CONTACTS = "contacts";
	public static final String KEY_CONTACTS = "contact";
	public static final String KEY_FRIENDS_LIST = "friendlist";
	public static final String KEY_MAX_CONTACTS = "maxContact";
	private static final String KEY_HUB_AVAILABLE = "ishub";
	public static final String KEY_SINGLE_FRIEND = "frienddetails";
	private static final String KEY_HUB_SERVICE = "hubservice";
	public static final String KEY_SINGLE_CHOOSEFRIEND = "choosefrienddetails";
	public static final String KEY_SINGLE_KEYFOB = "individualkeyfobdetails";
	public static final String KEY_DEVICE_SEQ = "deviceseq";
	public static final String KEY_SINGLE_ENTRY_SENSOR = "entrySensor";
	/**
	 * Table holding one row per property and user with detail strings for individual devices and
	 * friends.
	 */
	public static final String TABLE_ELDERO_SINGLE_SENSORS = "singleEntry";
	public static final String KEY_SINGLE_SIREN = "singleSirendetails";
	/**
	 * The images table keys a BLOB by imageId and has no property or user column. deleteAllTables
	 * does not list it, and the user-filtered generic methods cannot target it.
	 */
	public static final String TABLE_ELDERO_IMAGES = "images";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_IMAGE_DRAWABLE_STRING = "imagethumbnail";
	public static final String KEY_ENERGY_VIEWPERIOD = "viewperiod";
	public static final String KEY_SINGLE_UNKNOWNDEVICE = "singleunknowndevicedetails";
	public static final String KEY_ENERGY_USAGE = "energyusage";
	public static final String KEY_ENERGY_COMPARE = "energycompare";
	public static final String KEY_ENERGY_ZONES = "energyzones";
	public static final String KEY_ENERGY_ZONENUMBER = "energyzonenumberlist";
	public static final String TABLE_ELDERO_ENERGYUSAGE = "energyusagetable";
	public static final String TABLE_ELDERO_ENERGYZONES = "energyzonestable";
	public static final String KEY_ENERGY_GRANULARITY = "granularity";
	public static final String KEY_ENERGY_DATEFROM = "datefrom";
	public static final String TABLE_ELDERO_ENERGY_PREVNEXT = "energyprevnexttable";
	public static final String TABLE_ELDERO_MOTIONDETECTION = "motiondetection";
	public static final String KEY_GARAGE_DOOR_AVAILABE = "isGaragedoor";
	/**
	 * Both back-to-base list columns live in TABLE_ELDERO_BACKTOBASE and are filled by
	 * insertBacktobase.
	 */
	public static final String KEY_BACKTOBASEONDEMANDlIST ="homemonitoringondemandlist";
	public static final String KEY_BACKTOBASElIST ="homemonitoringlist";
	public static final String TABLE_ELDERO_BACKTOBASE = "homemonitoring";
	/**
	 * Passes a null CursorFactory, so queries return the framework's default cursors. No database
	 * is opened until a get*Database call.
	 */
	public DatabaseHandler(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// All tables are created in one try block. If any statement throws, the tables after it
		// are not created and the exception is only printed. onCreate still returns normally, so
		// the helper records the version as set up.
		try
		{
			// Column order matters here because getAllFlags reads by position: id is 0, property
			// is 1, user is 2, thermostat is 3, and so on up to garage door at 18 and propertyId
			// at 19.
			String CREATE_FLAG_TABLE ="CREATE TABLE " +TABLE_ELDERO_FLAG +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_NAME +" TEXT,"+KEY_USER +" TEXT," +KEY_THERMOSTAT +" TEXT,"+KEY_LOCKS +" TEXT,"
					+KEY_LIGHTS +" TEXT,"+KEY_SMART_PLUG +" TEXT,"+KEY_CAMERA +" TEXT," +KEY_CAMERA_SERVICE+" TEXT,"
					+KEY_HUB_AVAILABLE +" TEXT,"+KEY_HUB_SERVICE+" TEXT,"+KEY_PAID_SUBSCRIPTION +" TEXT,"+KEY_PANEL_ONLINE +" TEXT,"
					+KEY_PANEL_STATUS +" TEXT,"+KEY_SINGLE_SUBSCRIPTION +" TEXT,"+KEY_SUBSCRIPTION_ID +" TEXT,"+KEY_SUBSCRIPTION_LINK_ID +" TEXT,"+KEY_DVR +" TEXT,"
					+KEY_GARAGE_DOOR_AVAILABE +" TEXT,"+KEY_PROPERTY_ID +" TEXT)";
			db.execSQL(CREATE_FLAG_TABLE);
			// One row per property and user holds the history, camera, sound and album-view JSON
			// strings. These columns are written and read by name through updateJSON and
			// getColumnValues.
			String CREATE_JSON_TABLE ="CREATE TABLE " +TABLE_ELDERO_JSON +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_HISTORY +" TEXT,"+KEY_HOME_VIEW+" TEXT,"
					+KEY_HOME_SOUND +" TEXT," +KEY_HOME_ALBUMVIEW +" TEXT)";
			db.execSQL(CREATE_JSON_TABLE);
			// This table caches the whole property list plus subscription, selected-property and
			// available-services JSON for a property and user.
			String CREATE_PROPERTIES_TABLE ="CREATE TABLE " +TABLE_ELDERO_PROPERTIES +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_PROPERTIES +" TEXT,"+KEY_SUBSCRIPTION +" TEXT,"
					+KEY_SOUND_CAM_SUBS +" TEXT," +KEY_SELECTED_PROPERTY+" TEXT,"+KEY_AVAILABLE_SERVICES +" TEXT)";
			db.execSQL(CREATE_PROPERTIES_TABLE);
			// This table holds the camera, sound and rules JSON used by insertManageMode.
			String CREATE_MANAGE_MODE_TABLE ="CREATE TABLE " +TABLE_ELDERO_MANAGE_MODE +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_MANAGE_MODE_CAMERA +" TEXT,"+KEY_MANAGE_MODE_SOUND +" TEXT,"
					+KEY_RULES +" TEXT)";
			db.execSQL(CREATE_MANAGE_MODE_TABLE);
			// getMydevices reads this table by position, from user at 2 through lights at 16. The
			// sorted thermostat list at 17 and sound detection at 18 are reachable only by name
			// through getColumnValues.
			String CREATE_SETTINGS_TABLE ="CREATE TABLE " +TABLE_ELDERO_SETTINGS +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_ZEN_THERMO +" TEXT,"+KEY_NEST_THERMO +" TEXT,"
					+KEY_GARAGE_DOOR +" TEXT,"+KEY_SENSORS +" TEXT,"+KEY_HUB_DETAILS +" TEXT,"+KEY_MOTION_SENSORS+" TEXT,"
					+KEY_ENTRY_SENSORS +" TEXT,"+KEY_SMARTPLUGS +" TEXT,"+KEY_LOCKS +" TEXT,"+KEY_KEYFOBS +" TEXT,"
					+KEY_UNKNOWN+" TEXT,"+KEY_SIREN+" TEXT,"+KEY_LIGHT_ZONE+" TEXT,"+KEY_LIGHTS+" TEXT,"
					+KEY_THERMO_SORTEDlIST+" TEXT,"+KEY_MYSETTINGS_SOUND+" TEXT)";
			db.execSQL(CREATE_SETTINGS_TABLE);
			// This table holds friend list, contact and max-contact strings per property and user.
			String CREATE_CONTACT_TABLE ="CREATE TABLE " +TABLE_ELDERO_CONTACTS +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_FRIENDS_LIST +" TEXT,"+KEY_CONTACTS +" TEXT,"
					+KEY_MAX_CONTACTS+" TEXT)";
			db.execSQL(CREATE_CONTACT_TABLE);
			// imageId is stored as TEXT and the image as raw BLOB bytes. None of the methods in
			// this class insert into or read from this table.
			String CREATE_IMAGE_TABLE ="CREATE TABLE " +TABLE_ELDERO_IMAGES +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_IMAGE_ID +" TEXT,"+KEY_IMAGE +" BLOB)";
			db.execSQL(CREATE_IMAGE_TABLE);
			// One row can carry several single-item detail strings at once: entry sensor, smart
			// plug, key fob, friend, chosen friend, siren and unknown device.
			String CREATE_SINGLE_TABLE ="CREATE TABLE " +TABLE_ELDERO_SINGLE_SENSORS +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+ KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT,"+KEY_SINGLE_ENTRY_SENSOR +" TEXT,"+KEY_SINGLE_SMARTPLUG +" TEXT,"+KEY_SINGLE_KEYFOB+
					" TEXT ,"+KEY_SINGLE_FRIEND+" TEXT ,"+KEY_SINGLE_CHOOSEFRIEND+" TEXT,"+KEY_SINGLE_SIREN+" TEXT,"+KEY_SINGLE_UNKNOWNDEVICE +" TEXT )";
			db.execSQL(CREATE_SINGLE_TABLE);
			///////// energy
			String CREATE_ENERGYUSAGE_TABLE ="CREATE TABLE " +TABLE_ELDERO_ENERGYUSAGE +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT," +KEY_ENERGY_ZONENUMBER+" TEXT,"+KEY_ENERGY_VIEWPERIOD +" TEXT,"+KEY_ENERGY_USAGE +" TEXT,"
					+KEY_ENERGY_COMPARE+" TEXT)";
			db.execSQL(CREATE_ENERGYUSAGE_TABLE);
			// This table pairs a zone-number list with the zones JSON per property and user.
			String CREATE_ENERGYZONES_TABLE ="CREATE TABLE " +TABLE_ELDERO_ENERGYZONES +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT,"+KEY_ENERGY_ZONENUMBER+" TEXT,"+KEY_ENERGY_ZONES +" TEXT )";
			db.execSQL(CREATE_ENERGYZONES_TABLE);
			// Rows are further keyed by view period and start date (datefrom). Granularity is
			// stored but no method here filters on it.
			String CREATE_ENERGY_DAY_PREVNEXT_TABLE ="CREATE TABLE " +TABLE_ELDERO_ENERGY_PREVNEXT +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT,"+KEY_ENERGY_VIEWPERIOD +" TEXT,"
					+KEY_ENERGY_GRANULARITY+" TEXT,"+KEY_ENERGY_DATEFROM+" TEXT,"+KEY_ENERGY_USAGE +" TEXT,"+KEY_ENERGY_COMPARE+" TEXT)";
			db.execSQL(CREATE_ENERGY_DAY_PREVNEXT_TABLE);
			// One row per device sequence holds a thumbnail string as TEXT. The motion-detection
			// methods locate it by device sequence and user.
			String CREATE_MOTION_DETECTION_MASKING_TABLE ="CREATE TABLE " +TABLE_ELDERO_MOTIONDETECTION +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT,"+KEY_DEVICE_SEQ +" TEXT,"
					+KEY_IMAGE_DRAWABLE_STRING +" TEXT)";
			db.execSQL(CREATE_MOTION_DETECTION_MASKING_TABLE);
			// This table holds the subscription list and on-demand list JSON for back-to-base
			// monitoring.
			String CREATE_BACKTOBASE_TABLE ="CREATE TABLE " +TABLE_ELDERO_BACKTOBASE +"("+KEY_ID +" INTEGER PRIMARY KEY,"
					+KEY_PROPERTY_ID +" TEXT,"+KEY_USER +" TEXT,"+KEY_BACKTOBASElIST +" TEXT,"+KEY_BACKTOBASEONDEMANDlIST+" TEXT)";
			db.execSQL(CREATE_BACKTOBASE_TABLE);
		}
		catch(Exception ae)
		{
			// Failures are only printed. The caller gets no error and may find some tables missing
			// later.
			ae.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			// IF EXISTS lets the drops run even if an earlier onCreate stopped partway. Order does
			// not matter because no table references another.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_FLAG);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_JSON);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_MANAGE_MODE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_PROPERTIES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_SETTINGS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_CONTACTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_IMAGES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_SINGLE_SENSORS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_ENERGYUSAGE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_ENERGYZONES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_ENERGY_PREVNEXT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_MOTIONDETECTION);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELDERO_BACKTOBASE);
			// Rebuilds the full schema at the new version, so every table comes back empty.
			onCreate(db);
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
	}
	//entrySensor
	long insertSingleSensorDetails(CacheSingleSensorEntity CacheSingleSensorEntity )
	{
		// The result stays 0 if an exception is thrown before the insert. SQLiteDatabase.insert
		// itself returns -1 when the row cannot be written and the new row id otherwise.
		long rowId = 0;
		try
		{
			// The helper reuses one database instance. The close after the insert means the next
			// get*Database call reopens it.
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheSingleSensorEntity.propertyId);
			values.put(KEY_USER, CacheSingleSensorEntity.user);
			values.put(KEY_SINGLE_ENTRY_SENSOR, CacheSingleSensorEntity.sensorName);
			values.put(KEY_SINGLE_SIREN, CacheSingleSensorEntity.sirenName);
			values.put(KEY_SINGLE_KEYFOB, CacheSingleSensorEntity.Keyfobdetail);
			values.put(KEY_SINGLE_SMARTPLUG, CacheSingleSensorEntity.smartPlugName);
			values.put(KEY_SINGLE_FRIEND, CacheSingleSensorEntity.friendDetail);
			values.put(KEY_SINGLE_CHOOSEFRIEND, CacheSingleSensorEntity.chooseFriendDetail);
			values.put(KEY_SINGLE_UNKNOWNDEVICE, CacheSingleSensorEntity.unKnonwnDevice);
			// Nothing checks for an existing row with the same property and user, so each call
			// adds another row. The single-row readers then see whichever row SQLite returns
			// first.
			rowId = db.insert(TABLE_ELDERO_SINGLE_SENSORS, null, values);
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Writes one flags row with every CacheEntity flag, including the property name and property
	 * id, and returns the new row id, or 0 if an exception was caught.
	 */
	long addFlags(CacheEntity CacheEntity) 
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_NAME, CacheEntity.propertyName);
			values.put(KEY_USER, CacheEntity.user);
			values.put(KEY_THERMOSTAT, CacheEntity.thermostat);
			values.put(KEY_LOCKS, CacheEntity.locks);
			values.put(KEY_LIGHTS, CacheEntity.lights);
			values.put(KEY_SMART_PLUG, CacheEntity.smartPlug);
			values.put(KEY_CAMERA, CacheEntity.camera);
			values.put(KEY_CAMERA_SERVICE, CacheEntity.cameraService);
			values.put(KEY_HUB_AVAILABLE, CacheEntity.hubEnabled);
			values.put(KEY_HUB_SERVICE, CacheEntity.hubServiceEnabled);
			values.put(KEY_PAID_SUBSCRIPTION, CacheEntity.paidSubscription);
			values.put(KEY_PANEL_ONLINE, CacheEntity.isPanelOffline);
			values.put(KEY_PANEL_STATUS, CacheEntity.panelStatus);
			values.put(KEY_SINGLE_SUBSCRIPTION, CacheEntity.singleSubscription);
			values.put(KEY_SUBSCRIPTION_ID,CacheEntity.subscriptionId);
			values.put(KEY_SUBSCRIPTION_LINK_ID,CacheEntity.subscriptionLinkId);
			values.put(KEY_DVR,CacheEntity.dvrAvailable);
			values.put(KEY_GARAGE_DOOR_AVAILABE,CacheEntity.garageDoorAvailable);
			values.put(KEY_PROPERTY_ID,CacheEntity.propertyId);
			rowId =  db.insert(TABLE_ELDERO_FLAG, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Selects flag rows for the property and user and copies the first one into a new CacheEntity
	 * by column position. If no row matches, the first positional read throws, the catch prints
	 * it, and the returned entity keeps only what was set before that read.
	 */
	public CacheEntity getAllFlags(String propertyid ,String user) 
	{
		CacheEntity  CacheEntity= new CacheEntity ();
		try
		{
			String selectQuery = "select * from " + TABLE_ELDERO_FLAG +" where "+KEY_PROPERTY_ID + " = ? and "+KEY_USER+" = ?";
			SQLiteDatabase  db = this.getWritableDatabase();
			// String.valueOf turns a null argument into the text "null". A null property or user
			// therefore matches only rows whose column literally holds "null".
			Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(propertyid), String.valueOf(user)});
			if (cursor!= null && cursor.getCount() > 0) 
			{
				cursor.moveToFirst();
			}
			CacheEntity.propertyName = propertyid;
			// Positions follow the CREATE order in onCreate. Adding or reordering flag columns
			// there shifts every index read here.
			CacheEntity.user = cursor.getString(2);
			CacheEntity.thermostat = cursor.getString(3);
			CacheEntity.locks = cursor.getString(4);
			CacheEntity.lights = cursor.getString(5);
			CacheEntity.smartPlug = cursor.getString(6);
			CacheEntity.camera = cursor.getString(7);
			CacheEntity.cameraService = cursor.getString(8);
			CacheEntity.hubEnabled = cursor.getString(9);
			CacheEntity.hubServiceEnabled = cursor.getString(10);
			CacheEntity.paidSubscription = cursor.getString(11);
			CacheEntity.isPanelOffline = cursor.getString(12);
			CacheEntity.panelStatus = cursor.getString(13);
			CacheEntity.singleSubscription = cursor.getString(14);
			CacheEntity.subscriptionId = cursor.getString(15);
			CacheEntity.subscriptionLinkId = cursor.getString(16);
			CacheEntity.dvrAvailable = cursor.getString(17);
			CacheEntity.garageDoorAvailable = cursor.getString(18);
			CacheEntity.propertyId = cursor.getString(19);
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return CacheEntity;
	}
	/**
	 * Matches rows on propertyId alone, so rows for that property under any user are all
	 * rewritten. The user and propertyId columns are left unchanged, and the result is the count
	 * of rows changed.
	 */
	public int updateCache(CacheEntity CacheEntity) 
	{
		int count = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_NAME, CacheEntity.propertyName);
			values.put(KEY_THERMOSTAT, CacheEntity.thermostat);
			values.put(KEY_LOCKS, CacheEntity.locks);
			values.put(KEY_LIGHTS, CacheEntity.lights);
			values.put(KEY_SMART_PLUG, CacheEntity.smartPlug);
			values.put(KEY_CAMERA, CacheEntity.camera);
			values.put(KEY_CAMERA_SERVICE, CacheEntity.cameraService);
			values.put(KEY_HUB_AVAILABLE, CacheEntity.hubEnabled);
			values.put(KEY_HUB_SERVICE, CacheEntity.hubServiceEnabled);
			values.put(KEY_PAID_SUBSCRIPTION, CacheEntity.paidSubscription);
			values.put(KEY_PANEL_ONLINE, CacheEntity.isPanelOffline);
			values.put(KEY_PANEL_STATUS, CacheEntity.panelStatus);
			values.put(KEY_SINGLE_SUBSCRIPTION, CacheEntity.singleSubscription);
			values.put(KEY_SUBSCRIPTION_ID,CacheEntity.subscriptionId);
			values.put(KEY_SUBSCRIPTION_LINK_ID,CacheEntity.subscriptionLinkId);
			values.put(KEY_DVR,CacheEntity.dvrAvailable);
			values.put(KEY_GARAGE_DOOR_AVAILABE,CacheEntity.garageDoorAvailable);
			count = db.update(TABLE_ELDERO_FLAG, values, KEY_PROPERTY_ID + " = ?",new String[] {CacheEntity.propertyId});
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return count;
	}
	/**
	 * Overwrites only the dvr and hub-available columns on every flags row for the property,
	 * whatever the user. Returns the number of rows changed.
	 */
	public int updateDvr(String propertyid,String dvr, String Hub) 
	{
		int resp = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_DVR, dvr);
			values.put(KEY_HUB_AVAILABLE,Hub);
			resp = db.update(TABLE_ELDERO_FLAG, values, KEY_PROPERTY_ID + " = ?",new String[] {propertyid});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resp;
	}
	/**
	 * Returns how many flag rows exist for this property and user. A result of 0 suggests addFlags
	 * rather than updateCache.
	 */
	public int getPropertyCount(String propertyid,String user) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + TABLE_ELDERO_FLAG+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(propertyid), String.valueOf(user)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Only the flags table is cleared for this property and user. Rows for the same property in
	 * the other tables remain.
	 */
	public void deleteProperty(String propertyid,String user)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from " +TABLE_ELDERO_FLAG+" where "+KEY_PROPERTY_ID +" = ? and "+ KEY_USER+" = ?",
					new Object[] {String.valueOf(propertyid), String.valueOf(user)});
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Only the user value is bound as a parameter; the table name is concatenated into the SQL.
	 * The table must have a user column, otherwise the statement throws and the catch just prints
	 * it.
	 */
	public void deleteAllValues(String user,String table)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from " +table+" where "+KEY_USER+" = ?", new Object[] {String.valueOf(user)});
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Adds a properties-table row. The soundSubscription field goes into the camera-subscription
	 * column, and the row id is returned.
	 */
	long insertProperties(CacheTableEntity CacheTableEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheTableEntity.propertyId);
			values.put(KEY_USER, CacheTableEntity.user);
			values.put(KEY_PROPERTIES, CacheTableEntity.allProperties);
			values.put(KEY_SUBSCRIPTION, CacheTableEntity.subscription);
			values.put(KEY_SOUND_CAM_SUBS, CacheTableEntity.soundSubscription);
			values.put(KEY_SELECTED_PROPERTY, CacheTableEntity.selectedProperty);
			values.put(KEY_AVAILABLE_SERVICES, CacheTableEntity.availableServices);
			rowId = db.insert(TABLE_ELDERO_PROPERTIES, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Maps subscriptionlist to the back-to-base list column and ondemandlist to the on-demand list
	 * column.
	 */
	long insertBacktobase(CacheBacktobaseEntity CacheBacktobaseEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheBacktobaseEntity.propertyId);
			values.put(KEY_USER, CacheBacktobaseEntity.user);
			values.put(KEY_BACKTOBASElIST, CacheBacktobaseEntity.subscriptionlist);
			values.put(KEY_BACKTOBASEONDEMANDlIST, CacheBacktobaseEntity.ondemandlist);
			rowId = db.insert(TABLE_ELDERO_BACKTOBASE, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Adds a contacts row holding the friend list, contact details and max-contact value for a
	 * property and user.
	 */
	long insertContacts(CacheTableEntity CacheTableEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheTableEntity.propertyId);
			values.put(KEY_USER, CacheTableEntity.user);
			values.put(KEY_FRIENDS_LIST, CacheTableEntity.friendsDetails);
			values.put(KEY_CONTACTS, CacheTableEntity.contactDetails);
			values.put(KEY_MAX_CONTACTS, CacheTableEntity.maxContacts);
			rowId = db.insert(TABLE_ELDERO_CONTACTS, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Adds the main JSON row. The same CacheTableEntity.soundSubscription field is stored here as
	 * home sound, and elsewhere as manage-mode sound or camera subscription.
	 */
	long insertJson(CacheTableEntity CacheTableEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheTableEntity.propertyId);
			values.put(KEY_USER, CacheTableEntity.user);
			values.put(KEY_HISTORY, CacheTableEntity.history);
			values.put(KEY_HOME_VIEW, CacheTableEntity.cameraDetails);
			values.put(KEY_HOME_SOUND, CacheTableEntity.soundSubscription);
			values.put(KEY_HOME_ALBUMVIEW, CacheTableEntity.albumView);
			rowId = db.insert(TABLE_ELDERO_JSON, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Adds a motion-detection row with the device sequence and its thumbnail string. Later lookups
	 * find it by device sequence and user.
	 */
	long insertMotionDetectionJson(CacheTableMotionDetectionEntity CacheTableMotionDetectionEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheTableMotionDetectionEntity.propertyId);
			values.put(KEY_USER, CacheTableMotionDetectionEntity.user);
			values.put(KEY_DEVICE_SEQ, CacheTableMotionDetectionEntity.deviceseq);
			values.put(KEY_IMAGE_DRAWABLE_STRING, CacheTableMotionDetectionEntity.thumbnail);
			rowId = db.insert(TABLE_ELDERO_MOTIONDETECTION, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Adds a manage-mode row. cameraDetails goes to the manage-cameras column and
	 * soundSubscription to the manage-sound column.
	 */
	long insertManageMode(CacheTableEntity CacheTableEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheTableEntity.propertyId);
			values.put(KEY_USER, CacheTableEntity.user);
			values.put(KEY_MANAGE_MODE_CAMERA, CacheTableEntity.cameraDetails);
			values.put(KEY_MANAGE_MODE_SOUND, CacheTableEntity.soundSubscription);
			values.put(KEY_RULES, CacheTableEntity.rules);
			rowId = db.insert(TABLE_ELDERO_MANAGE_MODE, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Writes one value into a caller-named column of a caller-named table on every row matching
	 * the property and user. Returns the number of rows changed, so 0 means no row exists yet for
	 * that pair.
	 */
	public int updateJSON(String propertyid,String user,String TableName, String columnName,String value) 
	{
		int resp = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(columnName, value);
			resp = db.update(TableName, values, KEY_PROPERTY_ID + " = ? AND "+KEY_USER+ " = ?",new String[] {propertyid,user});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resp;
	}
	/**
	 * Only the thumbnail column is written, on rows matching property, user and device sequence.
	 * The device-sequence filter uses KEY_DEVICE_SEQ directly.
	 */
	public int updateMotionDetectionMaskingJSON(String propertyid,String user,String TableName, String deviceseq_columnName,String thumbnail_columnName,String deviceseq, String imgvalue) 
	{
		int respnse = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(thumbnail_columnName, imgvalue);
			respnse = db.update(TableName, values, KEY_PROPERTY_ID + " = ? AND "+KEY_USER+ " = ? AND "+KEY_DEVICE_SEQ+ " = ?",new String[] {propertyid,user,deviceseq});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return respnse;
	}
	/**
	 * Counts the rows in any table that has property and user columns. For example, a result of 1
	 * means updateJSON will change exactly one row, and 0 means an insert is needed.
	 */
	public int getRowCount(String propertyid,String user,String tableName) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(propertyid), String.valueOf(user)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The count is filtered by device sequence and user only. A device sequence cached under any
	 * property is therefore counted.
	 */
	public int getRowCountMotionDetectionThumbnail(String propertyid,String user,String tableName,String deviceSeq) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + tableName+" where "+KEY_DEVICE_SEQ +" = ? and "+KEY_USER+" = ? ";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(deviceSeq), String.valueOf(user)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Counts every row the user has in the given table, across all properties.
	 */
	public int getAllPropertyCount(String user,String tableName) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + tableName+" where "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(user)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns the thumbnail text of the first row for this device sequence and user. It returns
	 * null when nothing matches or a lookup fails.
	 */
	public String getColumnMotionMaskValues(String user,String tableName,String deviceSeq) 
	{
		String json = null;
		try 
		{
			String countQuery = "select * from " + tableName+" where "+KEY_DEVICE_SEQ +" = ? and "+KEY_USER+" = ? ";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(deviceSeq), String.valueOf(user)});
			// moveToFirst returns false on an empty cursor, so json stays null and no column is
			// read.
			if (cursor != null && cursor.moveToFirst()) 
			{
				cursor.moveToFirst();
				// getColumnIndex returns -1 for an unknown name. getString(-1) then throws into
				// the catch and null is returned.
				json = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_DRAWABLE_STRING));
			}
		} 
		catch (Exception ae)
		{
			ae.printStackTrace();
		}
		return json;
	}
	/**
	 * Calls deleteAllValues once per table, and each call opens and closes the database. Each call
	 * catches its own errors, so a failure on one table does not stop the rest. The images and
	 * single-device tables are not in the list, so their rows are kept.
	 */
	public void deleteAllTables(String user)
	{
		try
		{
			deleteAllValues(user, TABLE_ELDERO_FLAG);
			deleteAllValues(user, TABLE_ELDERO_JSON);
			deleteAllValues(user, TABLE_ELDERO_MANAGE_MODE);
			deleteAllValues(user, TABLE_ELDERO_PROPERTIES);
			deleteAllValues(user, TABLE_ELDERO_SETTINGS);
			deleteAllValues(user, TABLE_ELDERO_CONTACTS);
			deleteAllValues(user, TABLE_ELDERO_ENERGYUSAGE);
			deleteAllValues(user, TABLE_ELDERO_ENERGYZONES);
			deleteAllValues(user, TABLE_ELDERO_ENERGY_PREVNEXT);
			deleteAllValues(user, TABLE_ELDERO_MOTIONDETECTION);
			deleteAllValues(user, TABLE_ELDERO_BACKTOBASE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns the named column from the first row matching property and user, or null if there is
	 * no row, the column is unknown, or the query fails.
	 */
	public String getColumnValues(String property,String user,String tableName,String ColumnName) 
	{
		String json = null;
		Cursor cursor = null;
		try 
		{
			String selectQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(property), String.valueOf(user)});
			if (cursor != null && cursor.moveToFirst()) 
			{
				cursor.moveToFirst();
				json = cursor.getString(cursor.getColumnIndex(ColumnName));
			}
			// The cursor is closed on both the success path and the exception path.
			if(cursor != null)
				cursor.close();
		} 
		catch (Exception ae)
		{
			ae.printStackTrace();
			if(cursor != null)
				cursor.close();
		}
		return json;
	}
	/**
	 * Ignores the property and takes the first row SQLite returns for the user. With no ORDER BY,
	 * which property's row that is, when a user has several, is not fixed.
	 */
	public String getColumnValues(String user,String tableName,String ColumnName) 
	{
		String json = null;
		try 
		{
			String selectQuery = "select * from " + tableName+" where "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(user)});
			if (cursor != null && cursor.moveToFirst()) 
			{
				cursor.moveToFirst();
				json = cursor.getString(cursor.getColumnIndex(ColumnName));
			}
		} 
		catch (Exception ae)
		{
			ae.printStackTrace();
		}
		return json;
	}
	// settings
	public long insertMydevice(CacheMydeviceEntity CacheMydeviceEntity)
	{
		long rowId = 0;	
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheMydeviceEntity.propertyId);
			values.put(KEY_USER, CacheMydeviceEntity.user);
			values.put(KEY_ZEN_THERMO, CacheMydeviceEntity.zenThermostat);
			values.put(KEY_NEST_THERMO, CacheMydeviceEntity.nestThermostat);
			values.put(KEY_GARAGE_DOOR, CacheMydeviceEntity.garageDoor);
			values.put(KEY_SENSORS, CacheMydeviceEntity.sensorDetails);
			values.put(KEY_HUB_DETAILS, CacheMydeviceEntity.hubDetails);
			values.put(KEY_MOTION_SENSORS, CacheMydeviceEntity.motionSensors);
			values.put(KEY_ENTRY_SENSORS, CacheMydeviceEntity.entrySensors);
			values.put(KEY_SMARTPLUGS, CacheMydeviceEntity.smartplugs);
			values.put(KEY_LOCKS, CacheMydeviceEntity.locks);
			values.put(KEY_KEYFOBS, CacheMydeviceEntity.keyFobs);
			values.put(KEY_UNKNOWN, CacheMydeviceEntity.unknownSensor);
			values.put(KEY_SIREN, CacheMydeviceEntity.siren);
			values.put(KEY_LIGHT_ZONE, CacheMydeviceEntity.lightZones);
			values.put(KEY_LIGHTS, CacheMydeviceEntity.lights);
			values.put(KEY_THERMO_SORTEDlIST, CacheMydeviceEntity.sortedThermostatList);
			rowId = db.insert(TABLE_ELDERO_SETTINGS, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Returns null when no settings row matches. Otherwise it fills a new entity from positions 2
	 * through 16 of the first row and sets propertyId from the argument.
	 */
	public CacheMydeviceEntity getMydevices(String propertyId,String user)
	{
		CacheMydeviceEntity CacheMydeviceEntity = null;
		try
		{
			String countQuery = "select * from " + TABLE_ELDERO_SETTINGS+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_USER+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, new String[] {String.valueOf(propertyId), String.valueOf(user)});
			if(cursor.getCount() > 0)
			{
				if (cursor!= null) 
				{
					cursor.moveToFirst();
				}
				CacheMydeviceEntity = new CacheMydeviceEntity();
				CacheMydeviceEntity.propertyId = propertyId;
				// Index 2 is user and index 16 is lights, following the CREATE order. The sorted
				// thermostat list and sound detection columns are not copied.
				CacheMydeviceEntity.user = cursor.getString(2);
				CacheMydeviceEntity.zenThermostat = cursor.getString(3);
				CacheMydeviceEntity.nestThermostat = cursor.getString(4);
				CacheMydeviceEntity.garageDoor = cursor.getString(5);
				CacheMydeviceEntity.sensorDetails = cursor.getString(6);
				CacheMydeviceEntity.hubDetails = cursor.getString(7);
				CacheMydeviceEntity.motionSensors = cursor.getString(8);
				CacheMydeviceEntity.entrySensors = cursor.getString(9);
				CacheMydeviceEntity.smartplugs = cursor.getString(10);
				CacheMydeviceEntity.locks = cursor.getString(11);
				CacheMydeviceEntity.keyFobs = cursor.getString(12);
				CacheMydeviceEntity.unknownSensor = cursor.getString(13);
				CacheMydeviceEntity.siren = cursor.getString(14);
				CacheMydeviceEntity.lightZones = cursor.getString(15);
				CacheMydeviceEntity.lights = cursor.getString(16);
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return CacheMydeviceEntity;
	}
	/**
	 * Adds an energy-zones row holding the zones JSON with its zone-number list, and returns the
	 * row id or 0.
	 */
	long insertEnergyZones(CacheEnergyEntity CacheEnergyEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheEnergyEntity.propertyId);
			values.put(KEY_USER, CacheEnergyEntity.user);
			values.put(KEY_ENERGY_ZONES, CacheEnergyEntity.zones);
			values.put(KEY_ENERGY_ZONENUMBER, CacheEnergyEntity.zonenumberlist);
			rowId = db.insert(TABLE_ELDERO_ENERGYZONES, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * plugusage goes into the energy-usage column and compare into the comparison column, keyed by
	 * view period as well as property and user.
	 */
	long insertEnergyPlugDetail(CacheEnergyEntity CacheEnergyEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheEnergyEntity.propertyId);
			values.put(KEY_USER, CacheEnergyEntity.user);
			values.put(KEY_ENERGY_VIEWPERIOD, CacheEnergyEntity.viewperiod);
			values.put(KEY_ENERGY_USAGE, CacheEnergyEntity.plugusage);
			values.put(KEY_ENERGY_COMPARE, CacheEnergyEntity.compare);
			values.put(KEY_ENERGY_ZONENUMBER, CacheEnergyEntity.zonenumberlist);
			rowId = db.insert(TABLE_ELDERO_ENERGYUSAGE, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Adds a row for one energy period page, keyed by view period and start date. The usage and
	 * comparison JSON go into the same column names the usage table uses.
	 */
	long insertEnergyPlugPrevNextDetail(CacheEnergyPrevNextEntity CacheEnergyPrevNextEntity)
	{
		long rowId = 0;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_PROPERTY_ID, CacheEnergyPrevNextEntity.propertyId);
			values.put(KEY_USER, CacheEnergyPrevNextEntity.user);
			values.put(KEY_ENERGY_VIEWPERIOD, CacheEnergyPrevNextEntity.viewPeriod);
			values.put(KEY_ENERGY_GRANULARITY, CacheEnergyPrevNextEntity.granularity);
			values.put(KEY_ENERGY_DATEFROM, CacheEnergyPrevNextEntity.dateFrom);
			values.put(KEY_ENERGY_USAGE, CacheEnergyPrevNextEntity.plugDetails);
			values.put(KEY_ENERGY_COMPARE, CacheEnergyPrevNextEntity.plugCompareDetails);
			rowId = db.insert(TABLE_ELDERO_ENERGY_PREVNEXT, null, values);
			db.close();
		}
		catch(Exception ae)
		{
			ae.printStackTrace();
		}
		return rowId;
	}
	/**
	 * Matches rows by property and view period only, so rows for that pair under any user are
	 * changed. The update runs outside the try block, so an exception from it reaches the caller
	 * instead of being printed.
	 */
	public int updatePlugJSON(String propertyid, String TableName, String columnName,String viewperiod, String value) 
	{
		SQLiteDatabase db = null;
		ContentValues values = null;
		try
		{
			 db = this.getWritableDatabase();
			 values = new ContentValues();
			values.put(columnName, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return db.update(TableName, values, KEY_PROPERTY_ID + " = ? AND "+KEY_ENERGY_VIEWPERIOD+ " = ?",new String[] {propertyid,viewperiod});
	}
	/**
	 * Same pattern as updatePlugJSON, with the start date added to the match. Rows are found by
	 * property, view period and datefrom, and exceptions from update propagate to the caller.
	 */
	public int updatePlugPrevNextJSON(String propertyid, String TableName, String columnName,String viewperiod,String datefrom, String value) 
	{
		SQLiteDatabase db = null;
		ContentValues values = null;
		try
		{
			 db = this.getWritableDatabase();
			 values = new ContentValues();
			values.put(columnName, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return db.update(TableName, values, KEY_PROPERTY_ID + " = ? AND "+KEY_ENERGY_VIEWPERIOD+ " = ? AND "+KEY_ENERGY_DATEFROM+ " = ?"
				,new String[] {propertyid,viewperiod,datefrom});
	}
	/**
	 * This count includes user as well as property and view period, while updatePlugJSON matches
	 * without user. The two can therefore select different rows when several users share a
	 * property.
	 */
	public int getEnergyRowCount(String propertyid,String user,String viewperiod,String tableName) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_USER+" = ?"
					+" and "+KEY_ENERGY_VIEWPERIOD+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery,
					new String[] {String.valueOf(propertyid), String.valueOf(user), String.valueOf(viewperiod)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The bound values are in the order property, datefrom, view period, matching the placeholder
	 * order in the query. No user filter is applied.
	 */
	public int getPlugPrevNextRowCount(String propertyid,String viewperiod,String datefrom,String tableName) 
	{
		int result = 0;
		try
		{
			String countQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_ENERGY_DATEFROM+" = ?"
					+" and "+KEY_ENERGY_VIEWPERIOD+" = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery,
					new String[] {String.valueOf(propertyid), String.valueOf(datefrom), String.valueOf(viewperiod)});
			result = cursor.getCount();
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads the named column from the first energy-usage row matching property and view period, or
	 * returns null when none matches.
	 */
	public String getPlugColumnValues(String property,String user,String tableName,String ColumnName,String viewperiod) 
	{
		String json = null;
		Cursor cursor = null;
		try 
		{
			String selectQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_ENERGY_VIEWPERIOD+" = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(property), String.valueOf(viewperiod)});
			if (cursor != null && cursor.moveToFirst()) 
			{
				cursor.moveToFirst();
				json = cursor.getString(cursor.getColumnIndex(ColumnName));
			}
			cursor.close();
		} 
		catch (Exception ae)
		{
			ae.printStackTrace();
			// The cursor is closed in the catch as well, so it is released whether or not the read
			// failed.
			cursor.close();
		}
		return json;
	}
	/**
	 * Parameters arrive as property then datefrom, but the bound array is property, view period,
	 * datefrom to match the placeholder order in the query. Reordering either one without the
	 * other would compare the wrong columns.
	 */
	public String getPlugPrevNextColumnValues(String property,String datefrom,String tableName,String ColumnName,String viewperiod) 
	{
		String json = null;
		Cursor cursor = null;
		try 
		{
			String selectQuery = "select * from " + tableName+" where "+KEY_PROPERTY_ID +" = ? and "+KEY_ENERGY_VIEWPERIOD+" = ?"
					+" and "+KEY_ENERGY_DATEFROM+ " = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery,
					new String[] {String.valueOf(property), String.valueOf(viewperiod), String.valueOf(datefrom)});
			if (cursor != null && cursor.moveToFirst()) 
			{
				cursor.moveToFirst();
				json = cursor.getString(cursor.getColumnIndex(ColumnName));
			}
			cursor.close();
		} 
		catch (Exception ae)
		{
			ae.printStackTrace();
			cursor.close();
		}
		return json;
	}
}
