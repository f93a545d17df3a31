/*
 * Static helpers that read and write one private SharedPreferences file, setting_info, which every
 * method reaches through getPrefs. The file holds the identity of the current hotspot (SSID and
 * BSSID), device details (product type, firmware and hardware version, serial number), saved
 * hotspot and bridging credentials, and a pending app version record. Every writer uses commit, so
 * its values are stored synchronously before it returns. Most readers fall back to defaults such
 * as an empty string, 0.0f or -1 when a key is absent.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fendalor.myclouds.model.AppVersion;
import com.fendalor.myclouds.model.FirmwareInfo;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

public class FirmwareUtils {

    // 当前连接的MYCLOUD的热点SSID
    public static String getCurrentSsid(Activity activity) {
        SharedPreferences sp = getPrefs(activity);
        // Returns an empty string, not null, when saveCurrentWifi has never run.
        return sp.getString("currentSsid", "");
    }

    public static void saveCurrentWifi(Activity activity) {
        SharedPreferences sp = getPrefs(activity);
        SharedPreferences.Editor editor = sp.edit();
        // Takes the SSID and BSSID that WifiHotspotManager reports right now and stores both in a
        // single commit, so the two keys always describe the same network.
        editor.putString("currentSsid", WifiHotspotManager.getInstance(activity).getSsid());
        editor.putString("currentBssid", WifiHotspotManager.getInstance(activity).getBssid());
        editor.commit();
    }

    public static String getCurrentBssid(Activity activity) {
        SharedPreferences sp = getPrefs(activity);
        // Unlike getCurrentSsid, this defaults to null, so a caller can tell a BSSID that was
        // never saved from a saved one.
        return sp.getString("currentBssid", null);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
    }

    public static void saveDeviceInfo(Context context, String productType, float firmwareVersion,
            String hardwareVersion, String sn) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("currentProductType", productType);
        editor.putFloat("firmwareVersion", firmwareVersion);
        // The firmware version is stored as a float, but the hardware version is stored as a
        // string, which loadDeviceInfo parses back into a float.
        editor.putString("hardware_version", hardwareVersion);
        editor.putString("sn", sn);
        editor.commit();
    }

    public static FirmwareInfo loadDeviceInfo(Context context) {
        SharedPreferences sp = getPrefs(context);
        String productType = "";
        float firmwareVersion = 0.0f;
        float hardwareVersion = 0.0f;
        String sn = "";
        // Any throw in this block leaves the fields not yet read at the defaults above, and a
        // FirmwareInfo is still returned. For example, a hardware_version of "V1" makes parseFloat
        // throw, so hardwareVersion stays 0.0f and sn, read after it, stays empty.
        try {
            productType = sp.getString("currentProductType", "");
            firmwareVersion = sp.getFloat("firmwareVersion", 0.0f);
            hardwareVersion = Float.parseFloat(sp.getString("hardware_version", "0"));
            sn = sp.getString("sn", "");
        } catch (Exception e) {
        }
        return new FirmwareInfo(productType, firmwareVersion, hardwareVersion, sn);
    }

    public static float getFirmwareVersion(Context context) {
        SharedPreferences sp = getPrefs(context);
        float firmwareVersion = 0.0f;
        try {
            // getFloat throws ClassCastException if the key holds another type; the catch then
            // returns 0.0f, the same as for a missing key.
            firmwareVersion = sp.getFloat("firmwareVersion", 0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firmwareVersion;
    }

    public static void saveHotspot(Context context, String ssid, String preSharedKey) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Only one hotspot is remembered; getHotspotSsid and getHotspotPassword read these two
        // keys back and return empty strings when they are unset.
        editor.putString("hotspot_ssid", ssid);
        editor.putString("hotspot_preSharedKey", preSharedKey);
        editor.commit();
    }

    public static String getHotspotSsid(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString("hotspot_ssid", "");
    }

    public static String getHotspotPassword(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString("hotspot_preSharedKey", "");
    }

    public static void saveBridgingWifi(Context context, String ssid, String preSharedKey) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Only one bridging network is kept, so saving another one overwrites both keys.
        editor.putString("bridging_ssid", ssid);
        editor.putString("bridging_preSharedKey", preSharedKey);
        editor.commit();
    }

    public static String getBridgingPassword(Context context, String bridgingSsid) {
        SharedPreferences sp = getPrefs(context);
        String ssid = sp.getString("bridging_ssid", "");
        // Returns the password only when the saved SSID equals the one asked for. For example,
        // saved "Home" and asked "Office" gives "". A null bridgingSsid also gives "", because
        // equals(null) is false.
        if (ssid.equals(bridgingSsid)) {
            return sp.getString("bridging_preSharedKey", "");
        }
        return "";
    }

    public static void saveAppVersion(Context context, AppVersion entry) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Copies versionCode, name and path into three keys; loadAppVersion treats the presence of
        // APP_URL as the sign that a record exists.
        editor.putInt("APP_VERSION_CODE", entry.versionCode);
        editor.putString("APP_VERSION_NAME", entry.name);
        editor.putString("APP_URL", entry.path);
        editor.commit();
    }

    public static void clearAppVersion(Context context) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("APP_VERSION_CODE", -1);
        editor.putString("APP_VERSION_NAME", "");
        // APP_URL is set to an empty string rather than removed, so a later loadAppVersion still
        // returns an entry, with versionCode -1 and an empty path.
        editor.putString("APP_URL", "");
        editor.commit();
    }

    public static AppVersion loadAppVersion(Context context) {
        SharedPreferences sp = getPrefs(context);
        String url = sp.getString("APP_URL", null);
        // Returns null only when APP_URL was never written.
        if (url != null) {
            AppVersion entry = new AppVersion();
            entry.path = url;
            entry.versionCode = sp.getInt("APP_VERSION_CODE", -1);
            entry.name = sp.getString("APP_VERSION_NAME", "");
            return entry;
        }
        return null;
    }

    public static boolean isSnMatch(Context context, String sn) {
        SharedPreferences sp = getPrefs(context);
        // Compares with the serial stored by saveDeviceInfo. A null sn gives false, and if no
        // serial was saved, only an empty sn matches.
        return sp.getString("sn", "").equals(sn);
    }
}
