/*
 * Builds the REST endpoint URLs for the model layer, one String-returning method per server
 * resource. Every method starts from FactoryClass.ApiUrl followed by FactoryClass.getUserName(),
 * then appends fixed path segments and its arguments in order. Both values are read when the
 * method is called, so a URL always uses the current user name. No method here sends a request:
 * AlarmPanelManager, for example, passes the result to FactoryClass request helpers. The only
 * state is the shared instance handed out by getInstance.
 */
package com.jaldevia.model;

import com.fenrelor.intamac.MySettingsCameras;

public class APIWrapper {
	
	/**
	 * Holds the shared instance and stays null until the first getInstance call.
	 */
	private static APIWrapper mInstance=null;
	/**
	 * Creates the instance on the first call and returns that same object on each later call; the
	 * class has no per-instance fields, so every instance would build identical URLs anyway.
	 */
	public static APIWrapper getInstance(){
		if (mInstance==null){
			mInstance=new APIWrapper();
		}
		return mInstance;
	}
	
	/**
	 * No separator is inserted between ApiUrl and the user name, here or in any other method, so
	 * any slash between them must come from ApiUrl itself. The result is identical to the one
	 * built by getProperties.
	 */
	String getPropertyApi(){
		String Api = FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties";  
		return Api; 
	}
	/**
	 * Returns the user-level prefix with nothing appended; every other URL in this class extends
	 * this same prefix.
	 */
	String getLoginApi(){
		String mLoginApi = FactoryClass.ApiUrl+FactoryClass.getUserName(); 
			
		return mLoginApi;	
	}
	/**
	 * The services segment is fixed at 0, so propertyId is the only part that varies: "12" gives
	 * "/properties/12/services/0/activealarm" after the user name. No format query is added here;
	 * getActiveAlarms passes it as a separate name-value pair.
	 */
	String getActiveAlarm(String propertyId) throws Exception{
		String ActiveAlarmAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/services/0/activealarm"; 
		return ActiveAlarmAPI;
	}
	/**
	 * Reading uses the plural alarmpanels segment while putAlarmPanel uses the singular
	 * alarmpanel; both URLs already end with the format=json query, so any extra parameter must be
	 * joined with an ampersand, not a second question mark.
	 */
	String getAlarmPanel(String propertyId) throws Exception{
		String ActiveAlarmAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/alarmpanels?format=json";
		return ActiveAlarmAPI;		
	}
	
	String putAlarmPanel(String propertyId) throws Exception{
		String ActiveAlarmAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/alarmpanel?format=json";
		return ActiveAlarmAPI;
	}	String getServices(String propertyId) throws Exception{
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/Properties/"+propertyId+"/Services";
	}
	String getSubscriptionDetails(String propertyId) throws Exception{
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/allsubscriptions";
	}
	String getOnDemandDetails(String propertyId) throws Exception{
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/OnDemand";
	}
	String getModeSettings(String propertyId) throws Exception{
		String PropertyAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/modesettings";
		return PropertyAPI;		
	}
	/**
	 * devSeq goes between devices and modesettings, so property "12" and device "3" give
	 * "/properties/12/devices/3/modesettings/soundpack".
	 */
	String getManageModeSoundpack(String propertyId,String devSeq) throws Exception{
		String PropertyAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+devSeq+"/modesettings/soundpack";
		return PropertyAPI;		
	}
	String getAdvancedCameraSettings(String propertyId, String deviceSeq) throws Exception{
		String PropertyAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/advancedcamerasetting";
		return PropertyAPI;
	}
	String getCameraDetails(String propertyId) throws Exception{
		String CamerasAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/cameras";
		return CamerasAPI;
	}
	String getRecordedMedia(String propertyId) throws Exception{
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/recordedMedia";
	}	String getSingleCameraDetails(String propertyId) throws Exception{
		String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/cameras/"+MySettingsCameras.DEVICESEQ;
		return CameraAPI;
	}	String putCameraMotionDetectionState(String propertyId,int deviceSeq) throws Exception{
		String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/modesettings";
		return CameraAPI;
	}
	String putAdvancedCameraState(String propertyId,int deviceSeq) throws Exception{
		String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/advancedcamerasetting";
		return CameraAPI;
	}	String deleteRecordClip(String propertyId,String deviceSeq, String imageNo) throws Exception{
		String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/recordedmedia/"+imageNo+"/deletenowflag?format=json";
		return CameraAPI;
	}
	String getFriendDetails() throws Exception{
		String FriendsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/friends";
		return FriendsAPI;
	}
	/**
	 * friendId 42 yields "/friends/42" after the user name.
	 */
	String getSingleFriendDetails(int friendId) throws Exception{
		String FriendAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/friends/"+friendId;
		return FriendAPI;
	}
	/**
	 * deviceId fills the segment right after garagedoors; garage door paths have no devices
	 * segment.
	 */
	String deleteGarageDoor(String propertyId,String deviceId) throws Exception{
		String GarageAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/garagedoors/"+deviceId;
		return GarageAPI;
	}	
	/**
	 * The status text becomes the final segment, so property "12", device "2" and status "open"
	 * give "/properties/12/garagedoors/2/open". A null argument would appear as the text null, as
	 * in every method here.
	 */
	String SetGarageDoorStatus(String propertyId, String DeviceSeq,String status) throws Exception{
		String GarageStatusAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/garagedoors/"+DeviceSeq+"/"+status;
		return GarageStatusAPI;
	}	String getSingleSensor(String propertyId,int zoneNo, String deviceSeq) throws Exception{
		String SensorAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones/"+zoneNo;
		return SensorAPI;
	}String getAccount() throws Exception{
		String getAccountApi=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/account";
		return getAccountApi;
	}
	/**
	 * Segments follow a different order from the parameters: propertyId, then subscriptionId under
	 * services, buttonStatus under contactlists and friendId under contact. For (1, 7, "12", 42)
	 * the path is "/properties/12/services/7/contactlists/1/contact/42".
	 */
	String getContactAlertStatus(int buttonStatus,int subscriptionId,String propertyId,int friendId) throws Exception{
		String actionNameAPI = FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/services/"+subscriptionId+"/contactlists/"+buttonStatus+"/contact/"+friendId;
		return actionNameAPI;		
	}
String getDeviceDetails(String propertyId) throws Exception{
	String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices";
	return DeviceAPI;
}	String getZones(String propertyId,String deviceSeq) throws Exception{
	String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones?format=json";
	return DeviceAPI;
}	
	String getGarageDoor(String propertyId) throws Exception{
		String GarageAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/garagedoors";
		return GarageAPI;
	}	String getNestThermostats(String propertyId) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/thermostats";
		return ThermostatsAPI;
	}	String getZenThermostat(String propertyId,String deviceSeq) throws Exception{
	  String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones/0/thermostat";
	return ThermostatsAPI;
}

	String putThermostatName(String propertyId,String deviceSeq,int ZoneNo) throws Exception{
		String ThermostatAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones/"+ZoneNo;
		return ThermostatAPI;
	}	String setThermostatStatus(String PropertySelected,String DeviceSeq,int ZoneNo,String CommandName) throws Exception{
		String ThermostatAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+DeviceSeq+"/zones/"+ZoneNo+"/thermostatmode/"+CommandName;
		return ThermostatAPI;
	}	String putNestThermostatStatus(String PropertySelected,int ZoneNo) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+ZoneNo+"/thermostat/update?format=json";
		return ThermostatsAPI;
	}	String UpdateThermostatCoolingSetPoint(String PropertySelected,String DeviceSeq,int ZoneNo,String tempcool) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+DeviceSeq+"/zones/"+ZoneNo+"/thermostatcooling/"+tempcool+"/update?format=json";
		return ThermostatsAPI;
	}	
	String UpdateNestThermostatCoolingSetPoint(String PropertySelected,int ZoneNo) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+ZoneNo+"/thermostat/update?format=json";
		return ThermostatsAPI;
	}	
	/**
	 * Same layout as the cooling URL with thermostatheating in place of thermostatcooling.
	 */
	String UpdateThermostatHeatingSetPoint(String PropertySelected,String DeviceSeq,int ZoneNo,String tempheat) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+DeviceSeq+"/zones/"+ZoneNo+"/thermostatheating/"+tempheat+"/update?format=json";
		return ThermostatsAPI;
	}
	String UpdateNestThermostatHeatingSetPoint(String PropertySelected,int ZoneNo) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+ZoneNo+"/thermostat/update?format=json";
		return ThermostatsAPI;
	}
	/**
	 * Differs from the Nest status and set-point URLs only by lacking the update segment and
	 * format query.
	 */
	String deleteNestThermostat(String PropertySelected,int DeviceSeq) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+DeviceSeq+"/thermostat";
		return ThermostatsAPI;
	}	String UpdateNestThremostatName(String PropertySelected,String DeviceSeq) throws Exception{
		String ThermostatsAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+PropertySelected+"/devices/"+DeviceSeq+"/thermostat/thermostatUpdateableSettings";
		return ThermostatsAPI;
	}
	String getSingleZones(String propertyId,int zoneNo, String deviceSeq) throws Exception{
		String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones/"+zoneNo;
		return DeviceAPI;
	}
	/**
	 * zoneNumList is inserted as one segment exactly as given, so any separator between zone
	 * numbers must already be in the string.
	 */
	String getSmartPlugComparison(String propertyId,String deviceSeq, String zoneNumList,String viewPeriod) throws Exception{
		String Api = FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/smartplugs/"+zoneNumList+"/comparison/"+viewPeriod;  
		return Api;
	}
	String getSmartPlugDay(String propertyId,String deviceSeq, String zonenumlist,String viewperiod,String granularity) throws Exception{
		String Api = FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/smartplugs/"+zonenumlist+"/history/"+viewperiod+"/"+granularity+"?format=json";  
		return Api;
	}	
/**
 * CommandName becomes the segment after locks, below the given device and zone.
 */
String SetLockStatus(String propertyId, String DeviceSeq,int ZoneNo,String CommandName) throws Exception{
	String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+DeviceSeq+"/zones/"+ZoneNo+"/locks/"+CommandName;
	return DeviceAPI;
}
String getStillCapture(String propertyId) throws Exception{
	String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/cameras/stillcapture";
	return DeviceAPI;
}
	/**
	 * Uses a deviceseq segment rather than devices; getAllSubscriptionApi builds the same URL from
	 * the same two values.
	 */
	String getSubscription(String propertyId,String deviceSeq) throws Exception{
		String getServiceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/deviceseq/"+deviceSeq+"/subscription";
		return getServiceAPI;
	}
	String getSoundDetection(String propertyId,String deviceSeq) throws Exception{
		String getServiceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/sounddetectionsettings";
		return getServiceAPI;
	}
	String getHistory(String propertyId,String subscriptionId) throws Exception{
		String getServiceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/services/"+subscriptionId+"/history?format=json";
		return getServiceAPI;
	}	String setCameraMode(String propertyId,String cameraMode) throws Exception{
	String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/setCameraOnlyMode/"+cameraMode;
	return CameraAPI;
}	
String lightDetails(String propertyId, String deviceSeq) throws Exception {
	String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/lights";
	return DeviceAPI;
}	String getProperties() throws Exception{
	String PropertyAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties";
	return PropertyAPI;		
}
	String registerPushNotification() throws Exception{
		String PushNotificationApi=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/PushNotification";
		return PushNotificationApi;		
	}
	
	String setPushNotificationStatus(String tokenId) throws Exception{
		String PushNotificationApi=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/PushNotification/Device/"+tokenId;
		return PushNotificationApi;		
	}
	String getFlipVideo(String propertyId,String deviceSeq) throws Exception{
		String CameraAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/cameras/"+deviceSeq+"/flipvideostream180";
		return CameraAPI;		
	}
	/**
	 * getRuleDetails and putRuleDetails return the same URL for the same propertyId.
	 */
	String getRuleDetails(String propertyId) throws Exception{
		String getRulesApi=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/rules";
		return getRulesApi;		
	}	String putRuleDetails(String propertyId) throws Exception{
		String putRulesApi=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/rules";
		return putRulesApi;		
	}
	
	/**
	 * The property comes from FactoryClass.getWhichPropertySelected() at call time instead of a
	 * parameter; device "2" and pantilt 3 end the path with "/cameras/2/pantilt/3".
	 */
	String getPanTiltApi(String deviceseq,int pantilt){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+FactoryClass.getWhichPropertySelected()+"/devices/cameras/"+deviceseq+"/pantilt/"+pantilt;
	}
	String getStartlivestreamQueueApi(String whichPropertySelected,String deviceseq){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/"+deviceseq+"/startlivestreamqueue";
	}
	/**
	 * accountID adds an account segment before properties, so ("9", "12", "2") gives
	 * "/account/9/properties/12/devices/2/currentstreamdetails" after the user name.
	 */
	String getCurrentstreamdetailsApi(String accountID,String whichPropertySelected,String deviceseq){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/account/"+accountID+"/properties/"+whichPropertySelected+"/devices/"+deviceseq+"/currentstreamdetails";
	}
	String getAuthTokenApi(String whichPropertySelected,String deviceseq){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/"+deviceseq+"/authtoken";
	}
	String getAllSubscriptionApi(String whichPropertySelected,String deviceSeq){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/deviceseq/"+deviceSeq+"/subscription";
	}
	String getSoundSubscriptionApi(String whichPropertySelected,String deviceSeq){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/"+deviceSeq+"/sounddetectionsettings";
	}
	String WirelessNetworks(String whichPropertySelected){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/alarmpanel/wirelessnetwork";
	}
	/**
	 * securitySubID goes under a Subid segment, before singlesubscription.
	 */
	String getSingleSubscription(String propertyId, int securitySubID){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/Subid/"+securitySubID+"/singlesubscription";
	}
	String setSmartPlugStatus(String propertyId,String deviceSeq, int zoneNo, String chanelValue) throws Exception{
		String DeviceAPI=FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+propertyId+"/devices/"+deviceSeq+"/zones/"+zoneNo+"/plugs/"+chanelValue;
		return DeviceAPI;
	}
	/**
	 * alarmNo is the last segment, after respondtoalarm.
	 */
	String respondToAlarm(String whichPropertySelected,String alarmNo){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/respondtoalarm/"+alarmNo;
			
	}
	/**
	 * A user-level path with no property segment.
	 */
	String postDetails(){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/wifismartplug";
			
	}
	String PutWirelessnetworkDetails(String whichPropertySelected){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/alarmpanel/updatewireless";
	}
	/**
	 * Same smartplugs prefix as the comparison and history URLs, but ending at the zone list with
	 * no query.
	 */
	String getSmartPlugStatus(String whichPropertySelected,String deviceSeq, String pzoneList){
		return FactoryClass.ApiUrl+FactoryClass.getUserName()+"/properties/"+whichPropertySelected+"/devices/"+deviceSeq+"/smartplugs/"+pzoneList;
	}
}
