/*
 * The session lives in static state: the user name, the OAuth token, the selected property and
 * many screen flags. Each instance method builds one model object for its route. The models call
 * back into the HTTP helpers, which all go through send: it adds the bearer token, refreshes the
 * token and repeats the request once after a 401, and records the final response in a per-thread
 * slot that some wrappers read to pass the status on. getInstance(user, partnerKey, context)
 * should run first, so a Context exists for the preferences, and setToken after sign-in, so
 * requests carry a token.
 */
package com.jaldevia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.api.http.client.RestBundle;
import com.api.http.client.RestException;
import com.crashlytics.android.Crashlytics;
import com.fenrelor.intamac.BuildConfig;
import com.fenrelor.intamac.LightingActivity;
import com.fenrelor.intamac.SimpleCrypto;
import com.jaldevia.entities.AccountEntity;
import com.jaldevia.entities.AdvancedCameraEntity;
import com.jaldevia.entities.AlertStatusEntity;
import com.jaldevia.entities.AlarmPanelEntity;
import com.jaldevia.entities.AuthTokenEntity;
import com.jaldevia.entities.AvailableServiceEntityList;
import com.jaldevia.entities.BackToBaseEntityList;
import com.jaldevia.entities.BacktoBaseDemadEntity;
import com.jaldevia.entities.CameraElementEntity;
import com.jaldevia.entities.CameraEntityList;
import com.jaldevia.entities.DevicesEntity;
import com.jaldevia.entities.FriendElementsEntity;
import com.jaldevia.entities.GaragedoorEntity;
import com.jaldevia.entities.HistoryElements;
import com.jaldevia.entities.LightsEntity;
import com.jaldevia.entities.LightsZonesEntity;
import com.jaldevia.entities.ManageModeCamerasEntity;
import com.jaldevia.entities.ManageModeCamerasEntityList;
import com.jaldevia.entities.NestThermostatEntity;
import com.jaldevia.entities.PropertyEntity;
import com.jaldevia.entities.PropertyEntityList;
import com.jaldevia.entities.ResponseMessage;
import com.jaldevia.entities.RulesEntity;
import com.jaldevia.entities.SmartPlugComparisonEntity;
import com.jaldevia.entities.SmartPlugUsageElementsEntity;
import com.jaldevia.entities.StreamEntity;
import com.jaldevia.entities.SubscriptionEntity;
import com.jaldevia.entities.ThumbnailEntity;
import com.jaldevia.entities.UserDetailsEntity;
import com.jaldevia.entities.ZenThermostatEntity;
import com.jaldevia.entities.ZonesEntity;
import com.oauth.OAuth2Client;
import com.oauth.OAuth2Config;
import com.oauth.Token;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's single point of contact with the service: the signed-in user and OAuth token, the
 * session state screens share through static fields, small resource and date helpers, and one
 * wrapper per REST call. Each wrapper calls the model class that builds that route; the models in
 * turn call the HTTP helpers at the bottom, which send the request with the bearer token.
 */
public class FactoryClass {

	/** Java system properties that point the app at another service (e.g. a local stand-in). */
	public static final String HOST_PROPERTY = "intamac.host";
	/**
	 * Read on every configUrl call, so setting this property at runtime redirects the next OpenID
	 * lookup. HOST_PROPERTY, by contrast, is read when the class loads and again in each
	 * getInstance(user, ...).
	 */
	public static final String CONFIG_URL_PROPERTY = "intamac.config.url";

	/**
	 * PREFS_OAUTH is the file setToken writes accessKey and refreshKey to; PREFS_DETAILS holds the
	 * JSON lists cachedData keeps and clearCachedData wipes.
	 */
	private static final String PREFS_OAUTH = "intaPrefswOAuth";
	private static final String PREFS_DETAILS = "swanndetails";
	/**
	 * In milliseconds, applied separately to connecting and to reading, so one request can take
	 * longer than 30 seconds in all before it fails.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Public and non-final: getInstance(user, ...) reassigns it, and any screen can change it.
	 */
	public static String ApiUrl = System.getProperty(HOST_PROPERTY, BuildConfig.HOST);
	public static String UserName;
	public static final String ForgotusernameUrl = BuildConfig.FORGOTUSER;
	public static final String ForgotpasswordUrl = BuildConfig.FORGOTPSWD;
	// The web pages the menu opens: the service's site, the one BuildConfig's pages are on.
	private static final String SITE_URL = BuildConfig.FORGOTUSER.substring(0, BuildConfig.FORGOTUSER.indexOf('/', 8) + 1);
	/**
	 * SITE_URL is the FORGOTUSER page cut just after the first slash past the scheme. Searching
	 * from index 8 steps over the two slashes of an http or https prefix, and the slash found is
	 * kept. Every link below starts equal to it and, being non-final, can be reassigned.
	 */
	public static String aboutuslinkurl = SITE_URL, contactuslinkurl = SITE_URL, termsofuselinkurl = SITE_URL,
			privacypolicyUSAlinkurl = SITE_URL, privacypolicyCANlinkurl = SITE_URL,
			privacypolicyAUSlinkurl = SITE_URL, privacypolicyBritainlinkurl = SITE_URL;

	// Preference keys of the presence-detection settings.
	public static final String PREF_SSIDSTUS = "ssidStatus", PREF_GPSLATITUDE = "gpsLatitude",
			PREF_GPSLONGITUDE = "gpsLongitude";

	// Signed-in user and account.
	public static String firstName, AccountID, CountryCode, CountryName;
	/**
	 * FriendID is also set by createFriendDetails when the service answers a numeric id, and it
	 * names the contact the following contact calls are about.
	 */
	public static int PersonID, FriendID, mLogOut;
	/**
	 * Only mIsPermittedToViewCameras starts true; the other flags start false until a screen sets
	 * them.
	 */
	public static boolean mIsPermittedToViewCameras = true, isSignout, loginThroughNotification, isnull;

	// Selected property, its hub and its services.
	private static String WhichPropertySelected = "";
	/**
	 * WhichPropertySelected, just above, is private and read through getWhichPropertySelected.
	 * Many wrappers use it as the property of their route. It starts as "" and its setter keeps it
	 * non-null.
	 */
	public static String propertyName, sCombinedPropertyName, PanelDeviceSeqId, WhichDeviceSeq, mAlarmType,
			cameraName, babyMonitoringCameraName;
	/**
	 * clearServiceId resets WhichSubscriptionID to 0.
	 */
	public static int WhichSubscriptionID, ViewSubID, SecuritySubID, SubscriptionLinkID, CameraSubscriptionType,
			CheckPanelStatus, propertyValue, homeStatus, celsis;
	public static boolean isHubavailable, isPanelOffline, isCameraAvailable, isDVRavailable, hubserviceAvailable,
			cameraserviceAvailable, Paidsubscription, thermostatAvailable, lockAvailable, smartPlugAvailable,
			lightAvailable, isHomeFlag, propertychangeflag, isThroughProperty, videoPlay, sFirsttimeToplay,
			isbabyMonitoring, testFlafg;
	/**
	 * Both lists are single shared instances, created when the class loads, that start empty.
	 */
	public static List<PropertyEntity> NewContactUsedProperties = new ArrayList<PropertyEntity>(),
			ExistingUsedProperties = new ArrayList<PropertyEntity>();

	// Presence detection and notifications.
	public static String CUSSID, cutrrentWIFI;
	public static double GpsLatitude, GpsLongitude, HomeLatitude, HomeLongitude;
	public static float homeDistance;
	public static int networkAwailable, gpsAvailable, notificationStatus, notificationMessage, usercancelMessage,
			pushStatusFlag;

	// Lighting theme being edited.
	public static String themeLightSelected = "", themeLightName = "", noofFlashes, fadeinTime, fadeinSeconds;
	public static int themeFlashflag, instsntlyFlag;

	/**
	 * Null until the first getInstance(user, ...) and again after setInstance(null).
	 */
	private static FactoryClass instance;
	/**
	 * The application context is held, so a static field does not keep a finished screen alive.
	 */
	private static Context sContext;
	/**
	 * Volatile, so a token set by one thread is seen at once by requests on other threads.
	 */
	private static volatile Token sToken;
	/**
	 * Each thread keeps only the last response its own requests got through send, so wrappers on
	 * background threads never read one another's status.
	 */
	private static final ThreadLocal<ResponseMessage> sLastResponse = new ThreadLocal<ResponseMessage>();
	private final String mPartnerKey;

	private FactoryClass(String partnerKey) {
		mPartnerKey = partnerKey;
	}

	// ---------------------------------------------------------------- session

	public static synchronized FactoryClass getInstance() {
		// Answers whatever the last getInstance(user, ...) or setInstance left, which is null
		// before either has run.
		return instance;
	}

	/** The session of this user: kept when it is already the user's, made anew otherwise. */
	public static synchronized FactoryClass getInstance(String user, String partnerKey, Context context) {
		// Re-read here, so a host property set after the class loaded takes effect from the next
		// sign-in.
		ApiUrl = System.getProperty(HOST_PROPERTY, BuildConfig.HOST);
		if (context != null) {
			// Falls back to the given context when it has no application context; a null context
			// leaves the earlier one in place.
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		// The same user signing in again keeps the existing instance and its partner key. For
		// example, user A and then user A keeps one instance, while user A and then user B makes a
		// new one.
		if (instance == null || UserName == null || !UserName.equals(user)) {
			instance = new FactoryClass(partnerKey);
		}
		// Stored only after the comparison above, which has to see the previous user.
		UserName = user;
		return instance;
	}

	/** setInstance(null) ends the session: getInstance() then answers null and the token is dropped. */
	public static synchronized void setInstance(FactoryClass factoryClass) {
		instance = factoryClass;
		// Only ending the session drops the token; setting another instance keeps the current
		// token.
		if (factoryClass == null) {
			sToken = null;
		}
	}

	public static String getUserName() {
		return UserName;
	}

	public static String getWhichPropertySelected() {
		return WhichPropertySelected;
	}

	public static void setWhichPropertySelected(String propertyId) {
		// Null becomes "", so the routes built from it never contain null.
		WhichPropertySelected = propertyId == null ? "" : propertyId;
	}

	/** Clears the selected service (subscription). */
	public static void clearServiceId() {
		WhichSubscriptionID = 0;
	}

	/** Keeps the token for the requests and stores it (Base64, as the start screens read it) for the next launch. */
	public static void setToken(Token token) {
		// A token without an access token is ignored, so a failed exchange cannot wipe the working
		// token in memory or in preferences.
		if (token == null || token.getAccessToken() == null || token.getAccessToken().isEmpty()) {
			return;
		}
		sToken = token;
		// Without a context the token is kept in memory only, for the life of this process.
		Context context = sContext;
		if (context != null) {
			try {
				// commit writes before returning. A missing refresh token is stored as "", so
				// refreshKey always exists once an access token has been stored.
				context.getSharedPreferences(PREFS_OAUTH, 0).edit()
						.putString("accessKey", SimpleCrypto.encrypt(token.getAccessToken()))
						.putString("refreshKey", SimpleCrypto.encrypt(token.getRefreshToken() == null ? "" : token.getRefreshToken()))
						.commit();
			} catch (IOException e) {
				// If encrypting fails, the failure is only logged; sToken is already set, so
				// requests still use the new token.
				logExceptioninCrashlytics(context, e);
			}
		}
	}

	public static String getClientId() {
		return BuildConfig.CLIENTID;
	}

	public static String getClientSecret() {
		return BuildConfig.CLIENTSECRET;
	}

	/** The identity server the OpenID configuration belongs to. */
	public static String getOauthURL() {
		String config = configUrl();
		// A match at index 0 or no match leaves the whole configuration URL; otherwise everything
		// before /.well-known/ is kept.
		int end = config.indexOf("/.well-known/");
		return end > 0 ? config.substring(0, end) : config;
	}

	private static String configUrl() {
		return System.getProperty(CONFIG_URL_PROPERTY, BuildConfig.CONFIG_URL);
	}

	/** Reads the OpenID configuration and sets OAuth2Config's endpoints; false when it cannot be read. */
	public Boolean getOAuthConfigurations() throws RestException, GeneralSecurityException, JSONException, IOException {
		String tokenEndpoint = "";
		JSONObject configuration = null;
		try {
			// Called with authorize set to false, so no bearer token is sent. This call also
			// bypasses send: it is not retried and not recorded for the thread.
			ResponseMessage response = request("GET", configUrl(), null, false);
			if (response.statusCode == 200) {
				configuration = new JSONObject(response.responseMessage);
				tokenEndpoint = configuration.optString("token_endpoint", "");
			}
		} catch (IOException | JSONException e) {
			logExceptioninCrashlytics(sContext, e);
		}
		// configuration is non-null whenever tokenEndpoint is non-empty, so the lines below always
		// have the parsed document.
		if (tokenEndpoint.isEmpty()) {
			return false;
		}
		// A missing authorization endpoint is stored as "".
		OAuth2Config.setAUTHORIZATION_ENDPOINT(configuration.optString("authorization_endpoint", ""));
		OAuth2Config.setTOKEN_ENDPOINT(tokenEndpoint);
		OAuth2Config.setSCOPE(BuildConfig.APPSCOPE);
		return true;
	}

	/** Swaps the refresh token for a new token after a 401; true when a newer token is there to retry with. */
	private static synchronized boolean refreshToken(Token failed) {
		// The method is synchronized, so requests that get a 401 at the same time queue here and
		// only the first one refreshes.
		Token current = sToken;
		if (current == null) {
			return false;
		}
		// failed is the token the request went out with. For example, threads T1 and T2 both send
		// with token X and both get a 401. T1 refreshes to Y. T2 then sees Y here instead of X and
		// simply retries, without a second refresh.
		if (current != failed) {
			return true;
		}
		String refresh = current.getRefreshToken();
		// Without a refresh token there is nothing to swap, so the caller keeps its 401.
		if (refresh == null || refresh.isEmpty()) {
			return false;
		}
		try {
			// If discovery has not run in this process, the token endpoint is loaded first, using
			// an instance with no partner key.
			if (OAuth2Config.getTOKEN_ENDPOINT() == null || OAuth2Config.getTOKEN_ENDPOINT().isEmpty()) {
				new FactoryClass(null).getOAuthConfigurations();
			}
			Token token = new OAuth2Client(UserName, getClientId(), getClientSecret(), getOauthURL()).refreshAccessToken(refresh);
			// An error code of 200 marks success; any other code leaves the old token and answers
			// false.
			if (token.getErrorCode() == 200) {
				setToken(token);
				return true;
			}
		} catch (Exception e) {
			// no new token: the caller gets the 401
		}
		return false;
	}

	// ---------------------------------------------------------------- resources, caches, crash log

	@SuppressWarnings("deprecation")
	public static int getColorWrapper(Context context, int id) {
		// Context.getColor exists from API 23; older devices use the Resources call instead.
		return Build.VERSION.SDK_INT >= 23 ? context.getColor(id) : context.getResources().getColor(id);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableWrapper(Context context, int id) {
		// Context.getDrawable exists from API 21; older devices use the Resources call instead.
		return Build.VERSION.SDK_INT >= 21 ? context.getDrawable(id) : context.getResources().getDrawable(id);
	}

	public static void setBackgroundWrapper(Context context, View view, int drawableId) {
		// Resolves the resource through getDrawableWrapper, so the version check is made in one
		// place.
		setBackgroundWrapper(view, getDrawableWrapper(context, drawableId));
	}

	/** A null view (e.g. a grid cell that is not laid out) is left alone. */
	@SuppressWarnings("deprecation")
	public static void setBackgroundWrapper(View view, Drawable drawable) {
		if (view == null) {
			return;
		}
		// View.setBackground exists from API 16; setBackgroundDrawable does the same on older
		// devices.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/** Keeps a fetched JSON list in the details preferences, where the screens read it back. */
	public static void cachedData(Context context, String key, String json) {
		// A new value replaces any earlier value for the same key, and commit writes it before
		// returning.
		context.getSharedPreferences(PREFS_DETAILS, 0).edit().putString(key, json).commit();
	}

	public static void clearCachedData(Context context) {
		// Clears every key in the details file, not only those written by cachedData.
		context.getSharedPreferences(PREFS_DETAILS, 0).edit().clear().commit();
	}

	/** Deletes the downloaded images kept in the app's cache folder. */
	public static void clearCachedThumbnails(Context context) {
		// Only the contents go: the cache folder itself stays.
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File folder) {
		// listFiles answers null for a plain file or an unreadable folder, which ends the
		// recursion there.
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children are deleted first because File.delete removes a folder only when it is
				// empty. Results are not checked, so anything that cannot be deleted simply stays.
				deleteContents(file);
				file.delete();
			}
		}
	}

	public static void logExceptioninCrashlytics(Context context, Throwable throwable) {
		// The context is not read; the throwable is logged as given.
		Crashlytics.logException(throwable);
	}

	public static void logExceptionToCrashlytics(Context context, String message) {
		// The message is wrapped in a new Exception, so it is logged with the stack of this call.
		Crashlytics.logException(new Exception(message));
	}

	// ---------------------------------------------------------------- dates
	// The service sends dates as "/Date(milliseconds+zone)/"; ISO and "M/d/yy hh:mm a" text is read too.

	private static final Pattern JSON_DATE = Pattern.compile("(-?\\d+)([+-]\\d{4})?");

	/**
	 * Group 1 is the millisecond count, which may be negative. Group 2, an optional four-digit
	 * offset, is matched but not used, because the count alone fixes the instant. For example,
	 * /Date(1446370200000+0000)/ is stripped to 1446370200000+0000 and read as 1446370200000.
	 */
	private static Date parseDate(String value) {
		if (value == null) {
			return null;
		}
		// A bare millisecond count, without the wrapper, is read the same way.
		String text = value.trim().replace("/Date(", "").replace(")/", "");
		Matcher matcher = JSON_DATE.matcher(text);
		// matches needs the whole text. ISO text such as 2015-11-01 fails here, since -11 is not a
		// four-digit offset, and falls through to the patterns.
		if (matcher.matches()) {
			return new Date(Long.parseLong(matcher.group(1)));
		}
		// The order matters. SimpleDateFormat.parse(String) accepts text that runs on past the
		// pattern, so if yyyy-MM-dd came first it would read 2015-11-01T09:30:00 and drop the
		// time. Fuller patterns are tried first, and trailing parts such as fractions or a Z are
		// ignored.
		String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "M/d/yy hh:mm a", "M/d/yyyy h:mm:ss a", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				// A new formatter per attempt, as SimpleDateFormat instances must not be shared
				// between threads. Locale.US makes AM and PM parse the same on any device, and the
				// text is read in the device's time zone.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (java.text.ParseException e) {
				// next pattern
			}
		}
		// Null when no pattern fits.
		return null;
	}

	private static String formatDate(String value, String pattern) {
		Date date = parseDate(value);
		if (date == null) {
			// Text that cannot be read is shown as it came; null stays null.
			return value;
		}
		// The output uses the device's language and time zone, so a pattern with MMM shows the
		// month name in the device's language.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** The date's time in milliseconds (0 when it cannot be read). */
	public static long extractTimeStamp(String value) {
		Date date = parseDate(value);
		// Null or unreadable text gives 0.
		return date == null ? 0 : date.getTime();
	}

	/** "dd/MM/yyyy" */
	public static String getdateFromTS(String value) {
		return formatDate(value, "dd/MM/yyyy");
	}

	/** "dd MMM yyyy", e.g. "14 Mar 2025" */
	public static String getdateFromTSSpace(String value) {
		return formatDate(value, "dd MMM yyyy");
	}

	/** "d MMMM yyyy", e.g. "1 November 2015" */
	public static String getdatemonthFromTSSpace(String value) {
		return formatDate(value, "d MMMM yyyy");
	}

	/** "hh:mm a", e.g. "09:30 AM" */
	public static String getTimefromStamp(String value) {
		// hh is a zero-padded 12-hour field, so 21:05 shows as 09:05 PM.
		return formatDate(value, "hh:mm a");
	}

	// ---------------------------------------------------------------- user, account, properties, services

	/** The user's details; on a refused request statusCode and errorResponse carry the HTTP status and answer. */
	public UserDetailsEntity getUserDetailsGSON() {
		// The thread's slot is cleared first, so a response left by an earlier call on this thread
		// is not taken for this one.
		sLastResponse.remove();
		UserDetailsEntity entity = new ManageUserDetails().getUserdetails();
		// This is the last request the model sent through send on this thread: if it sent several,
		// only the last one counts. It is null when none was sent.
		ResponseMessage response = sLastResponse.get();
		// Both 200 and 201 count as success. Any other status is copied onto the entity with the
		// body: a 401, for example, sets statusCode 401.
		if (response != null && response.statusCode != 200 && response.statusCode != 201) {
			entity.statusCode = response.statusCode;
			entity.errorResponse = response.responseMessage;
		}
		return entity;
	}

	public PropertyEntityList getPropertiesGSON() {
		return new ManageUserDetails().getPropertyDetails();
	}

	public AccountEntity getaccountDetails(boolean flag) {
		// flag is not passed on; every call fetches the same details.
		return new ManageUserDetails().getAccountDetails();
	}

	public AvailableServiceEntityList getAvailableServicesGSON(String propertyId) {
		return new ManageUserDetails().getAvailableServices(propertyId);
	}

	public SubscriptionEntity getSubscriptionGSON(String deviceSeq) {
		return new GetSubscription().getSubscription(this, deviceSeq);
	}

	public Boolean getSingleSubscriptionGSON(String propertyId, int securitySubID) {
		return new SingleSubscription().getSingleSubscription(this, propertyId, securitySubID);
	}

	public BackToBaseEntityList getBacktobaseSubscription(String onlyThirdParty) {
		// The property is always the selected one, not a parameter.
		return new ManageBackToBase().getSubscriptionDetails(getWhichPropertySelected(), onlyThirdParty);
	}

	public BacktoBaseDemadEntity getBacktobaseOnDemand() {
		return new ManageBackToBase().getOnDemandDetails(getWhichPropertySelected());
	}

	public List<RulesEntity> getAvailableRules(String propertyId) {
		return new RulesDetails().getRuleDetails(this, propertyId);
	}

	public int putRule(RulesEntity rule, boolean status) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new RulesDetails().putRuleDetails(this, rule, status);
	}

	// ---------------------------------------------------------------- contacts

	public List<FriendElementsEntity> getFriendsList() throws Exception {
		return new ManageContacts().getFriendDetail(this);
	}

	public FriendElementsEntity getFriendsDetails(int friendId) throws Exception {
		return new ManageContacts().getIndividualFriendDetails(friendId);
	}

	/** Adds a contact; the new contact becomes FriendID, the contact the next calls are about. */
	public String createFriendDetails(boolean flag, String fname, String lname, String email, String mobile,
			String countrycode, String accountid, Integer plevel, Boolean receivesemail, Boolean receivespush)
			throws IOException, RestException, JSONException, GeneralSecurityException {
		String id = new ManageContacts().createNewFriend(fname, lname, email, mobile, countrycode, accountid, plevel,
				receivesemail, receivespush);
		// "401" is the refusal marker from executeFriendRequest and would otherwise be read as
		// contact 401. Only all-digit ids set FriendID, so "1234" sets 1234, while null or other
		// text leaves it unchanged. The id is returned as it came in every case.
		if (id != null && !id.equals("401") && id.matches("\\d+")) {
			FriendID = Integer.parseInt(id);
		}
		return id;
	}

	public int putFriendDetails(boolean flag, String fname, String lname, String email, String accountid,
			String countrycode, int plevel, boolean receivesemail, Boolean receivespush) throws Exception {
		return new ManageContacts().postFriendDetails(fname, lname, email, accountid, countrycode, plevel, receivesemail,
				receivespush);
	}

	public int deleteFriend(boolean flag) throws IOException, RestException, JSONException, GeneralSecurityException {
		// No id is passed, so the contact removed depends only on what ManageContacts reads.
		return new ManageContacts().deleteFriend();
	}

	public AlertStatusEntity getAlertNotifStatusGson(int status, int subId, String propertyId, int friendId)
			throws GeneralSecurityException, RestException, IOException, JSONException {
		return new ManageContacts().getContactAlertStatus(status, subId, propertyId, friendId);
	}

	/** The account id is not sent: the contact-list entry carries none. */
	public int putalertstatus(boolean flag, int buttonStatus, boolean contactEnabled, int contactListID,
			int contactSequence, int subscriptionLinkID, String accountid, String countrycode, String fname,
			String email, Integer plevel, Boolean receivesemail, Boolean receivespush, String propertyId, int serviceId)
			throws Exception {
		return new ManageContacts().putalertstatus(this, buttonStatus, contactEnabled, contactListID, contactSequence,
				subscriptionLinkID, countrycode, fname, email, plevel, receivesemail, receivespush, propertyId, serviceId);
	}

	// ---------------------------------------------------------------- hub, alarms, history

	public List<AlarmPanelEntity> getAlarmPanelGSON() {
		return new AlarmPanelManager().getAlarmPanel(this);
	}

	/** Sets the hub's mode (0, 1, 2) or, with isAlarm false, its siren length. */
	public int changePanelStatus(int status, boolean isAlarm) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new AlarmPanelManager().postAlarmPanelDetails(status, isAlarm);
	}

	public int PutHub(boolean flag, String hubName) throws Exception {
		return new PutHubName().PutHub(this, hubName);
	}

	public List<HistoryElement> getActivealarm(boolean flag) {
		// flag is not passed on.
		return new AlarmPanelManager().getActiveAlarms();
	}

	public List<HistoryElements> getHistoryAlertListActiveGson(String maxResult, String subscriptionId)
			throws GeneralSecurityException, RestException, IOException, JSONException {
		return new HistoryAlertsList().getHistoryAlertList(this, maxResult, subscriptionId);
	}

	public int respondToAlarm(boolean flag, String alarmNo) throws RestException, IOException, JSONException, GeneralSecurityException {
		return new RespondToAlarm().respondToAlarm(this, alarmNo);
	}

	/** Camera-only mode: 0 Home, 1 Away, 2 Night. */
	public int setCameraMotion(boolean flag, int mode) {
		return new MotionDetection().putMotionStatus(this, mode);
	}

	public WirelessNetworks getWirelessNetworkDetails(String propertyId) throws RestException, IOException, JSONException, GeneralSecurityException {
		return new WirelessNetworks(this, propertyId);
	}

	public int PutWirlessNetworkDetails(WirelessNetworkElements network, String password)
			throws JSONException, RestException, IOException, GeneralSecurityException {
		return new PutWirlessNetworkDetails().PutWirlessnetworkDetails(this, network, password);
	}

	public int PushNotificationRegistration(boolean flag, String tokenId, String deviceType, DeviceInfo info) throws Exception {
		return new PushNotificationRegistration().PutPushNotificationRegistration(this, tokenId, deviceType, info);
	}

	public int PutPushNotificationStatus(boolean flag, Boolean status, String tokenId) throws Exception {
		return new PushNotificationStatus().PutPushNotificationStatus(this, status, tokenId);
	}

	// ---------------------------------------------------------------- devices and zones

	public List<DevicesEntity> getDevices() {
		return new GetDevices().getDevices(this);
	}

	public List<ZonesEntity> getZoneDetailsGSON(String deviceSeq) {
		return new GetPropertyZone().getZoneDetails(this, deviceSeq);
	}

	public List<ZonesEntity> getEntrySensorDetails(String deviceSeq) {
		return new GetEntrySensor().getEntrySensors(this, deviceSeq);
	}

	public List<ZonesEntity> getmMotionsensorList(String deviceSeq) throws RestException, GeneralSecurityException, JSONException, IOException {
		return new GetMotionSensor().getmMotionsensorList(this, deviceSeq);
	}

	public List<ZonesEntity> getKeyfobDeatils(String deviceSeq) throws RestException, GeneralSecurityException, JSONException, IOException {
		return new GetKeyfob().getKeyFobDetails(this, deviceSeq);
	}

	public List<ZonesEntity> getSirenDetails(String deviceSeq) {
		return new GetSiren().getSiren(this, deviceSeq);
	}

	public List<ZonesEntity> getSmartPlugDetails(String deviceSeq) {
		return new PropertyZones().getSmartPlugs(this, deviceSeq);
	}

	public List<ZonesEntity> getZonesEnergyListsGSON(String deviceSeq) {
		// Makes the same call as getSmartPlugDetails, so both answer the same smart-plug list.
		return new PropertyZones().getSmartPlugs(this, deviceSeq);
	}

	public List<ZonesEntity> getSmartPlugStatus(String deviceSeq, String zoneList) {
		return new PropertyZones().getSmartPlugStatus(this, deviceSeq, zoneList);
	}

	public List<ZonesEntity> getUnknownSensors(String deviceSeq) {
		return new GetUnknownSensor().getUnknownSensor(this, deviceSeq);
	}

	public List<ZonesEntity> getLockDetails(String deviceSeq) throws RestException, GeneralSecurityException, JSONException, IOException {
		return new GetLocks().getLockDetails(this, deviceSeq);
	}

	public List<ZonesEntity> getRangeExtenderList(String deviceSeq) throws Exception {
		return new RangeExtender().getRangeExtenderList(this, deviceSeq);
	}

	public ZonesEntity getSensorStateDetails(int zoneNo, String deviceSeq) throws RestException, GeneralSecurityException, JSONException, IOException {
		return new GetSensorState().getSingleSensorDetails(this, zoneNo, deviceSeq);
	}

	/** One zone's details (used for key fobs). */
	public ZonesEntity getMotionsensorDetails(int zoneNo, String deviceSeq) throws RestException, GeneralSecurityException, JSONException, IOException {
		// Makes the same call as getSensorStateDetails.
		return new GetSensorState().getSingleSensorDetails(this, zoneNo, deviceSeq);
	}

	public int PutSensor(String deviceSeq, String type, Boolean commsOK, String accountID, String friendID,
			Boolean isPaired, Boolean isSwitchable, Boolean isUserAssignable, int zoneNo, String description,
			String sensorState, boolean isOnline, String temperature) throws Exception {
		return new PutSensorName().PutSensor(this, deviceSeq, type, commsOK, accountID, friendID, isPaired, isSwitchable,
				isUserAssignable, zoneNo, description, sensorState, isOnline, temperature);
	}

	public int DeleteSensors(boolean flag, int zoneNo, String deviceSeq) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new DeleteSensors().DeleteFromSensors(this, zoneNo, deviceSeq);
	}

	public int SetLockState(boolean flag, String deviceSeq, int zoneNo, String command) throws Exception {
		return new SetLockState().SetLockStatus(this, deviceSeq, zoneNo, command);
	}

	public int SetSmartPlugState(boolean flag, String deviceSeq, int zoneNo, String value) throws Exception {
		return new SetSmartPlugState().SetSmartPlugStatus(this, deviceSeq, zoneNo, value);
	}

	public List<GaragedoorEntity> getGaragedoorGSON() throws RestException, IOException, JSONException, GeneralSecurityException {
		return new GetGaragedoorDevices().getGaragedoor(this);
	}

	/** Opens or closes a garage door ("open" / "close"). */
	public int setGaragedoorState(String deviceSeq, String status) throws Exception {
		return new SetGarageDoorStatus().SetGarageDoorStatusValue(this, deviceSeq, status);
	}

	public int deleteGaragedoor(boolean flag, String deviceId) throws Exception {
		// APIWrapper builds the route from the selected property and the given device; the answer
		// is the HTTP status of the DELETE.
		return executeDeleteRequestGSON(APIWrapper.getInstance().deleteGarageDoor(getWhichPropertySelected(), deviceId));
	}

	// ---------------------------------------------------------------- lights

	public List<LightsZonesEntity> getZonesLightsGSON() {
		return new ZonesLights().getZoneLights(this);
	}

	public List<LightsEntity> getLightsGSON() {
		return new ZonesLights().getLightDetails(this);
	}

	/** Sets the light the lighting screen selected (LightingActivity.LightID). */
	public int postLightDetails(String accountID, String propertyID, int brightness, float xyX, float xyY,
			int colorTemp, int colorMode, boolean isOn, int hue, int saturation) throws Exception {
		// LightingActivity.LightID is read when the call is made, so the lighting screen must set
		// it first.
		return new ZonesLights().postLightsColor(this, accountID, propertyID, LightingActivity.LightID, brightness, xyX,
				xyY, colorTemp, colorMode, isOn, hue, saturation);
	}

	public int putLightSensor(String deviceSeq, String type, Boolean commsOK, String accountID, String friendID,
			Boolean isPaired, Boolean isSwitchable, Boolean isUserAssignable, String zoneNo, String description,
			String sensorState, boolean isOnline, String temperature) throws Exception {
		return new ZonesLights().putLightSensor(this, deviceSeq, type, commsOK, accountID, friendID, isPaired,
				isSwitchable, isUserAssignable, zoneNo, description, sensorState, isOnline, temperature);
	}

	// ---------------------------------------------------------------- thermostats

	public List<ZonesEntity> getmThermostatListGSON(String deviceSeq) throws Exception {
		return new ThermostatGetdetails().getThermostatList(this, deviceSeq);
	}

	public List<ZenThermostatEntity> getZenThermostatGSON(String deviceSeq) throws RestException, IOException, JSONException, GeneralSecurityException {
		return new GetNestThermostat().getZenThermostatDetails(this, deviceSeq);
	}

	public List<NestThermostatEntity> getNestThermostatGSON() {
		return new GetNestThermostat().getNestThermostatDetails(this);
	}

	public int SetThermostatState(boolean flag, String deviceSeq, int zoneNo, String mode, boolean isNest,
			boolean overrideAutoAway) throws Exception {
		return new SetThermostatState().SetThermostatStatus(this, deviceSeq, zoneNo, mode, isNest, overrideAutoAway);
	}

	public int UpdateThermostatHeatingSetPoint(boolean flag, String deviceSeq, int zoneNo, float value, boolean isNest,
			String mode, boolean overrideAutoAway) throws Exception {
		return new SetThermostatState().UpdateThermostatHeatingSetPoint(this, deviceSeq, zoneNo, value, isNest, mode,
				overrideAutoAway);
	}

	public int UpdateThermostatCoolingSetPoint(boolean flag, String deviceSeq, int zoneNo, float value, boolean isNest,
			String mode, boolean overrideAutoAway) throws Exception {
		return new SetThermostatState().UpdateThermostatCoolingSetPoint(this, deviceSeq, zoneNo, value, isNest, mode,
				overrideAutoAway);
	}

	public int putThermoStatName(String deviceSeq, String type, Boolean commsOK, String accountID, int zoneNo,
			String description, String sensorState) throws Exception {
		return new PutThermoStatName().putThermostatName(this, deviceSeq, type, commsOK, accountID, zoneNo, description,
				sensorState);
	}

	/** A Zen thermostat is a hub zone: removing it removes the zone. */
	public int DeleteIndividualThermostat(boolean flag, int zoneNo, String deviceSeq) throws IOException, RestException, JSONException, GeneralSecurityException {
		// Uses the same DeleteSensors route as DeleteSensors above.
		return new DeleteSensors().DeleteFromSensors(this, zoneNo, deviceSeq);
	}

	/** A Nest thermostat's own device number goes where the route names the device. */
	public int deleteNestThermostat(int nestDeviceSeq, String panelDeviceSeq) throws Exception {
		// panelDeviceSeq is accepted but not passed on; only the Nest device number reaches the
		// route.
		return new SetThermostatState().deleteNestThermostat(this, nestDeviceSeq);
	}

	public int UpdateNestThremostatName(String panelDeviceSeq, int nestDeviceSeq, String name) throws Exception {
		// The Nest device number is passed on as text; panelDeviceSeq is not used.
		return new SetThermostatState().UpdateNestThremostatName(this, String.valueOf(nestDeviceSeq), name);
	}

	// ---------------------------------------------------------------- energy

	public List<SmartPlugUsageElementsEntity> getSmartPlugUsageGson(String zoneList, String viewPeriod, String granularity)
			throws RestException, IOException, JSONException, GeneralSecurityException {
		return new GetSmartPlugUsage().GetSmartPlugUsageCache(this, zoneList, viewPeriod, granularity);
	}

	public List<SmartPlugUsageElementsEntity> getSmartPlugDayGson(String zoneList, String viewPeriod, String granularity,
			String dateFrom) throws RestException, IOException, JSONException, GeneralSecurityException {
		return new GetSmartPlugDay().GetSmartPlugDayCache(this, zoneList, viewPeriod, granularity, dateFrom);
	}

	public List<SmartPlugComparisonEntity> getSmartPlugUsageCompareCache(String zoneList, String viewPeriod)
			throws RestException, GeneralSecurityException, JSONException, IOException {
		return new GetSmartPlugComparison().getSmartPlugComparison(this, zoneList, viewPeriod);
	}

	public List<SmartPlugComparisonEntity> getSmartPlugHistoryCompareGSON(String zoneList, String viewPeriod, String dateFrom)
			throws RestException, IOException, JSONException, GeneralSecurityException {
		return new GetSmartPlugHistoryCompare().GetSmartPlugHistoryCompareCache(this, zoneList, viewPeriod, dateFrom);
	}

	// ---------------------------------------------------------------- cameras, modes, streams

	/** The cameras of a property, with the status of the request. */
	public CameraEntityList getCameraListGSON(String propertyId) {
		CameraEntityList list = new CameraEntityList();
		// A null propertyId is never the selected property, so it takes the second branch.
		if (propertyId != null && propertyId.equals(getWhichPropertySelected())) {
			list.cameraList = new CameraList().getCameraList(this);
			// The code is read from CameraList's static field right after the call, in the same
			// branch as the call it describes.
			list.responseCode = CameraList.cameraListErrorCode;
		} else {
			list.cameraList = new CameraList().getCameraList(this, propertyId);
			list.responseCode = CameraList.babymonitorcameraErrorCode;
		}
		return list;
	}

	public List<CameraElementEntity> getCameraListForBabyMonitoringGSON(String propertyId) {
		return new CameraList().getCameraList(this, propertyId);
	}

	/** The camera MySettingsCameras.DEVICESEQ names; a refused request (401) answers an entity carrying only that status. */
	public CameraElementEntity getSingleCameraDetailsGSON() {
		// The thread's slot is cleared, so only the response to this lookup is checked below.
		sLastResponse.remove();
		CameraElementEntity entity = new CameraList().getSingleCameraDetails(this);
		ResponseMessage response = sLastResponse.get();
		// Only a refused session turns a missing camera into an empty entity with responseCode
		// 401; other failures still answer null, so callers can tell a refused session from no
		// camera.
		if (entity == null && response != null && response.statusCode == 401) {
			entity = new CameraElementEntity();
			entity.responseCode = 401;
		}
		return entity;
	}

	public int putCameraNameGSON(String name) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().putCameraName(this, name);
	}

	public int deleteCameraGSON() throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().deleteCamera(this);
	}

	public int PutFlipVideo(boolean flag) throws Exception {
		return new PutFlipVideo().PutFlipVideoStream(this);
	}

	public ThumbnailEntity getCameraThumbnailsGSON(String deviceSeq) {
		return new CameraList().getCameraThumbnails(this, deviceSeq);
	}

	public ManageModeCamerasEntityList getManageModeCameraDetailsGSON() {
		ManageModeCamerasEntityList list = new ManageModeCamerasEntityList();
		list.manageModeCameraList = new CameraList().getManageModeCameraDetails(this);
		// The code is copied from CameraList's static field right after the fetch.
		list.responseCode = CameraList.managemodeErrorCode;
		return list;
	}

	public int putMotionDetectorGSON(ManageModeCamerasEntity mode) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().putMotionDetectorModeState(this, mode);
	}

	public int putMotionDetectorGSON(ManageModeCamerasEntity mode, boolean enableAway, boolean enableHome,
			boolean enableNight) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().putMotionDetectorModeState(this, mode, enableAway, enableHome, enableNight);
	}

	public List<ManageModeCamerasEntity> getManageModeSoundpackGSON(String deviceSeq) {
		return new SoundDetection().getManageModeSoundpack(this, deviceSeq);
	}

	public int putManagemodeSoundPack(ManageModeCamerasEntity mode) throws IOException, RestException, JSONException, GeneralSecurityException {
		return new SoundDetection().putSoundManagemodeState(this, mode);
	}

	/** The camera's advanced settings; responseCode carries the status of the request. */
	public AdvancedCameraEntity getAdvancedCameraDetailsGSON(String deviceSeq) {
		AdvancedCameraEntity entity = new CameraList().getAdvancedCameraDetails(this, deviceSeq);
		// A null entity stays null and carries no code.
		if (entity != null) {
			entity.responseCode = CameraList.advancecameraErrorCode;
		}
		return entity;
	}

	public int putAdvancedCameraDetails(AdvancedCameraEntity entity, int brightness, int contrast, int saturation,
			int sharpness, int motionSensitivity, int videoStandard, boolean adaptiveBitrate)
			throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().putAdvanceCameraState(this, entity, brightness, contrast, saturation, sharpness,
				motionSensitivity, videoStandard, adaptiveBitrate);
	}

	public int putAdvancedCameraDetailsForMotionArea(AdvancedCameraEntity entity, String motionArea)
			throws IOException, RestException, JSONException, GeneralSecurityException {
		return new CameraList().putAdvanceCameraStateForMotionArea(this, entity, motionArea);
	}

	public int getStillCapture() throws Exception {
		return new GetStillcapture().getStillcapture(this);
	}

	public StreamEntity initiateCameraStream(String deviceSeq) throws JSONException, GeneralSecurityException, IOException {
		// StreamingManager is given only the selected property and the device; this instance is
		// not passed to it.
		return new StreamingManager().startStreamRequestEntity(getWhichPropertySelected(), deviceSeq);
	}

	public StreamEntity startStreamRequestForCurrentStreaming(String deviceSeq) throws RestException, IOException, JSONException, GeneralSecurityException {
		// AccountID is the static field set for the signed-in account.
		return new StreamingManager().startStreamRequestForCurrentStreaming(AccountID, getWhichPropertySelected(), deviceSeq);
	}

	public AuthTokenEntity getTimeAndToken(String deviceSeq) {
		return new TimeAndToken().getSecureStreamDetails(this, deviceSeq);
	}

	/** Pans or tilts a camera: 1 left, 2 right, 3 up, 4 down. */
	public int PutPanTiltCommand(String deviceSeq, int direction) throws IOException, RestException, JSONException, GeneralSecurityException {
		// Adds format=json to the route and sends a PUT with an empty body. For example, a route
		// with no query gets ?format=json, and one that has a query gets &format=json.
		return execute(APIWrapper.getInstance().getPanTiltApi(deviceSeq, direction), new BasicNameValuePair("format", "json"));
	}

	public VideoApi getVideoApi(boolean flag, String imageNo, String deviceSeq) throws RestException, IOException, JSONException, GeneralSecurityException {
		return new VideoApi(this, imageNo, deviceSeq);
	}

	// ---------------------------------------------------------------- HTTP helpers the models call

	/** GET */
	public ResponseMessage executeRequestGSON(String url) throws IOException, RestException, JSONException, GeneralSecurityException {
		// No body is sent, so no output stream is opened.
		return send("GET", url, null);
	}

	/** GET with query parameters, answer as a RestBundle. */
	public RestBundle executeRequest(String url, BasicNameValuePair... params) throws IOException, RestException, JSONException, GeneralSecurityException {
		ResponseMessage response = send("GET", withQuery(url, params), null);
		// The status and body are copied into the RestBundle; an error status does not throw.
		return new RestBundle(response.statusCode, response.responseMessage);
	}

	public RestBundle executeRequestForWirlessNetwork(String url, BasicNameValuePair... params) throws IOException, RestException, JSONException, GeneralSecurityException {
		// Sends exactly the same request as executeRequest.
		return executeRequest(url, params);
	}

	/** GET with query parameters. */
	public ResponseMessage executeRequest(String url, Map<String, String> params) throws IOException, RestException, JSONException, GeneralSecurityException {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Parameters are added in the map's own iteration order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return send("GET", withQuery(url, pairs.toArray(new BasicNameValuePair[0])), null);
	}

	public ResponseMessage executeRequestHistory(String url, Map<String, String> params) throws IOException, RestException, JSONException, GeneralSecurityException {
		return executeRequest(url, params);
	}

	public ResponseMessage executeRequestThumbnail(String url, Map<String, String> params) throws IOException, RestException, JSONException, GeneralSecurityException {
		return executeRequest(url, params);
	}

	/** PUT of a JSON body; answers the HTTP status. */
	public int putRequest(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		// The body is sent as the compact text of the JSON object and must not be null.
		return send("PUT", url, body.toString()).statusCode;
	}

	public int putJsonRequest(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		return putRequest(url, body);
	}

	public int executePutRequestGSON(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		return putRequest(url, body);
	}

	/** DELETE; answers the HTTP status. */
	public int executeDeleteRequestGSON(String url) throws IOException, RestException, JSONException, GeneralSecurityException {
		return send("DELETE", url, null).statusCode;
	}

	/** A command named by its route: PUT with the parameters and no body; answers the HTTP status. */
	public int execute(String url, BasicNameValuePair... params) throws IOException, RestException, JSONException, GeneralSecurityException {
		// The body is "", not null, so the PUT goes out with a zero-length body and no
		// Content-Type.
		return send("PUT", withQuery(url, params), "").statusCode;
	}

	/** POST of a JSON body; answers the HTTP status. */
	public int executePostPushNotify(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		return send("POST", url, body.toString()).statusCode;
	}

	public int executeSplitRequest(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		return executePostPushNotify(url, body);
	}

	/** POST of a new contact; answers its FriendID, "401" when the session was refused, null on another failure. */
	public String executeFriendRequest(String url, JSONObject body) throws IOException, RestException, JSONException, GeneralSecurityException {
		ResponseMessage response = send("POST", url, body.toString());
		// This 401 comes after send's refresh and retry, so refreshing has already failed.
		if (response.statusCode == 401) {
			return "401";
		}
		if (response.statusCode != 200 && response.statusCode != 201) {
			return null;
		}
		// The body is either a JSON object with FriendID, where a missing field gives null, or a
		// bare id, perhaps quoted: "57" with its quotes becomes 57.
		String text = response.responseMessage.trim();
		if (text.startsWith("{")) {
			return new JSONObject(text).optString("FriendID", null);
		}
		return text.replace("\"", "");
	}

	private static String withQuery(String url, BasicNameValuePair... params) throws IOException {
		StringBuilder builder = new StringBuilder(url);
		// A route that already has a query is continued with &. For example, x?a=1 with
		// format=json becomes x?a=1&format=json.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (BasicNameValuePair param : params) {
			builder.append(separator).append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
			separator = '&';
		}
		return builder.toString();
	}

	/** One request with the session's token; after a 401 the token is refreshed once and the request repeated. */
	private ResponseMessage send(String method, String url, String body) throws IOException {
		// The token is captured before sending, so refreshToken can tell whether another thread
		// replaced it in the meantime.
		Token token = sToken;
		ResponseMessage response = request(method, url, body, true);
		// There is at most one retry; a second 401 is returned as it is.
		if (response.statusCode == 401 && refreshToken(token)) {
			response = request(method, url, body, true);
		}
		// The slot is written after any retry, so it holds the final response.
		sLastResponse.set(response);
		return response;
	}

	/**
	 * A single attempt with no refresh or retry. With authorize false, no Authorization header is
	 * sent.
	 */
	private static ResponseMessage request(String method, String url, String body, boolean authorize) throws IOException {
		// The set point routes carry "|" for the decimal point (21|5); like the phone's HTTP stack,
		// send it percent-encoded, as a URI allows no bare "|".
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
		try {
			// Going past either 30-second limit throws a SocketTimeoutException, an IOException,
			// to the caller.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			Token token = sToken;
			// Before any token is set, requests go out without the header.
			if (authorize && token != null) {
				connection.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				connection.setDoOutput(true);
				// An empty body is sent without a Content-Type.
				if (bytes.length > 0) {
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				}
				// Fixed-length mode sends a Content-Length and streams the bytes, rather than
				// buffering them or sending them in chunks.
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = connection.getOutputStream();
				out.write(bytes);
				out.close();
			}
			ResponseMessage response = new ResponseMessage();
			response.statusCode = connection.getResponseCode();
			// For a status of 400 or more, getInputStream throws, so the error stream is read
			// instead; it may be null, which read turns into "".
			InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			response.responseMessage = read(in);
			return response;
		} finally {
			// Disconnecting only after the body has been read, in finally, releases the connection
			// even when reading fails.
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until the stream reports its end.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// All the bytes are decoded at once, so a multi-byte UTF-8 character split across two
		// buffers still decodes correctly.
		return bytes.toString("UTF-8");
	}
}
