/*
 * Holds the form URLs the app calls on the device's HTTP server, plus the SMB folder for updates.
 * Each field starts from GlobalConsts.baseUrl as it was when this class was first loaded. After
 * that, only GlobalConsts.init changes them, assigning each field here again from the new baseUrl.
 * The fields are plain mutable statics, so any reader sees the host set by the most recent init.
 */
package com.fendalor.myclouds.activity;

public class GoformUrls {
    /**
     * The initializers run in declaration order when the class loads, but each one reads only
     * GlobalConsts.baseUrl, so their order among themselves does not matter.
     */
    public static String autoPowerOffTimeUrl = (GlobalConsts.baseUrl + "/goform/getAutoPowerOffTime");
    public static String battUrl = (GlobalConsts.baseUrl + "/goform/Getbatt");
    public static String cardModeUrl = (GlobalConsts.baseUrl + "/goform/Getcardmode");
    public static String cardStatusUrl = (GlobalConsts.baseUrl + "/goform/Getcardstatus");
    public static String chargCurrentUrl = (GlobalConsts.baseUrl + "/goform/getChargCurrent");
    public static String eth1StatusUrl = (GlobalConsts.baseUrl + "/goform/getEth1Status");
    public static String exitWdsModeUrl = (GlobalConsts.baseUrl + "/goform/exitWdsMode");
    public static String firmwareUpUrl = (GlobalConsts.baseUrl + "/goform/upFirmWare");
    public static String flashSizeUrl = (GlobalConsts.baseUrl + "/goform/getFlashSize");
    public static String macUrl = (GlobalConsts.baseUrl + "/goform/Getmac");
    public static String mountStatusUrl = (GlobalConsts.baseUrl + "/goform/getMountStatus");
    public static String nasStatusUrl = (GlobalConsts.baseUrl + "/goform/getNasStatus");
    public static String productInfoUrl = (GlobalConsts.baseUrl + "/goform/Getproductinfo");
    public static String setAutoPowerOffTimeUrl = (GlobalConsts.baseUrl + "/goform/setAutoPowerOffTime");
    public static String setCardWorkModeUrl = (GlobalConsts.baseUrl + "/goform/Setcardworkmode");
    public static String setChargCurrentUrl = (GlobalConsts.baseUrl + "/goform/setChargCurrent");
    public static String setDateTimeUrl = (GlobalConsts.baseUrl + "/goform/setDateTime");
    public static String setSsidUrl = (GlobalConsts.baseUrl + "/goform/Setssid");
    public static String setWdsUrl = (GlobalConsts.baseUrl + "/goform/setWDS");
    public static String setWifiKeyAndSsidUrl = (GlobalConsts.baseUrl + "/goform/setWifiKeyandSSID");
    public static String setWifiKeyUrl = (GlobalConsts.baseUrl + "/goform/Setwifikey");
    /**
     * The only field here not built from baseUrl; it takes the bare host until init replaces it.
     */
    public static String smbUpdatePath = "smb://" + GlobalConsts.defaultIp + "/public/.update/";
    public static String ssidUrl = (GlobalConsts.baseUrl + "/goform/Getssid");
    public static String turnOffNasUrl = (GlobalConsts.baseUrl + "/goform/turnOffNas");
    public static String turnOffPowerUrl = (GlobalConsts.baseUrl + "/goform/turnOffpower");
    public static String turnOnNasUrl = (GlobalConsts.baseUrl + "/goform/turnOnNas");
    public static String wdsStatusUrl = (GlobalConsts.baseUrl + "/goform/getWdsStatus");
    public static String wifiKeyUrl = (GlobalConsts.baseUrl + "/goform/Getwifikey");
    public static String wifiMacUrl = (GlobalConsts.baseUrl + "/goform/GetDeviceWifiMacAddress");
    /**
     * Any field added here also needs its own assignment in GlobalConsts.init. Without it, the
     * field keeps pointing at the class-load host after the device address changes.
     */
    public static String nasInfoUrl = (GlobalConsts.baseUrl + "/goform/getNasInfo");
}
