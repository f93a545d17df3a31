/*
 * Wraps the device's HTTP form endpoints as static calls that return at once, with results
 * delivered to the caller's async response handler. Two shared clients are built once in the
 * static block: client with a 30-second timeout for most requests, and shortTimeoutClient with 7
 * seconds for status probes and a few settings calls. setWorkMode builds its own 60-second client
 * instead. Request bodies are key=value strings joined with &, sent as text/html, and most posts
 * go through post and postWithType to the long-timeout client.
 */
package com.fendalor.myclouds.http;

import android.content.Context;

import com.fendalor.myclouds.activity.FileDownloadUrls;
import com.fendalor.myclouds.activity.GoformUrls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ServerApi {
    /**
     * Long-timeout client shared by getUrl, post and postWithType.
     */
    private static AsyncHttpClient client = new PerRequestContextClient();
    /**
     * Short-timeout client, used directly for the quick status probes and for sendFileUrl and
     * setDateTime.
     */
    private static AsyncHttpClient shortTimeoutClient;

    static {
        // Timeouts are in milliseconds, so 30000 is 30 s and 7000 is 7 s. The static block runs
        // once at class load, before any method can use the clients.
        client.setTimeout(30000);
        shortTimeoutClient = new PerRequestContextClient();
        shortTimeoutClient.setTimeout(7000);
    }
    
    /**
     * 设置无线卡的模式
     * @param context
     * @param modeNumber
     */
    public static void setWorkMode(Context context, int modeNumber, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	StringEntity entity = new StringEntity("workmode=" + modeNumber);
        // This local client shadows the shared field. A fresh client with a 60000 ms (60 s)
        // timeout is made on every call.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(context, GoformUrls.setCardWorkModeUrl, entity, "text/html", handler);
    }
    
    /**
     * 获取NAS设备状态（检测是否在局域网当中）
     * 
     * @param context
     * @param handler
     */
    public static void getDeviceStatus(Context context, AsyncHttpResponseHandler handler) {
    	// Sends a GET for the download list on the 7-second client. The handler's success or
    	// failure, within at most that timeout, is the reachability result.
    	shortTimeoutClient.get(context, FileDownloadUrls.downloadListUrl, handler);
    }


    /**
     * 发URL请求
     * 
     * 
     * @param context
     * @param handler
     */
    public static void sendFileRequest(Context context, String url, int request, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	// Values go into the body unescaped. For example, url "a/b.mp4" with request 2 gives
    	// "fileName=a/b.mp4&request=2". It is posted on the 30-second client.
    	StringEntity entity = new StringEntity("fileName=" + url + "&request=" + request);
    	postWithType(context, FileDownloadUrls.downloadOperationUrl, entity, "text/html", handler);
    }
    
    /**
     * 发送空中下载URL
     * 
     * @param context
     * @param fileUrl
     * @param fileName
     * @param handler
     */
    public static void sendFileUrl(Context context, String fileUrl, String fileName, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	// Unlike most posts here, this one uses the 7-second client.
    	StringEntity entity = new StringEntity("fileUrl=" + fileUrl + "&fileName=" + fileName);
    	shortTimeoutClient.post(context, FileDownloadUrls.downloadUrl, entity, "text/html", handler);
    }
    
    /**
     * 登录
     * 
     * @param context
     * @param password
     * @param handler
     */
    public static void login(Context context, String password, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	// The password goes into the body as-is under the key userkey. The one-argument
    	// StringEntity encodes it with the library's default charset.
    	StringEntity entity = new StringEntity("userkey=" + password);
    	post(context, GoformUrls.wifiKeyUrl, entity, handler);
    }
    
    /**
     * get请求
     * @param context
     * @param url
     * @param callback
     */
    public static void getUrl(Context context, String url, ResponseHandlerInterface callback) {
    	// Sends a GET on the 30-second client. Most of the status getters below go through here.
    	client.get(context, url, callback);
    }
    
	/**
     * 参数post请求
	 * @param context
	 * @param hashMap
	 * @param handler
	 */
	public static void postParams(Context context, HashMap<String, String> hashMap, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
		// HashMap iteration order is unspecified, so {a=1, b=2} may be sent as "a=1&b=2" or
		// "b=2&a=1". An empty map sends an empty body. The target is always setWdsUrl, whatever
		// keys are passed.
		StringBuffer sb = new StringBuffer();

		for (Map.Entry<String, String> e: hashMap.entrySet()) {    
			// The separator goes only between pairs, never before the first pair.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey() + "=" + e.getValue());  
		}
		
		HttpEntity entity = new StringEntity(sb.toString());
		post(context, GoformUrls.setWdsUrl, entity, handler);
	}
	
    /**
     * 设置无线帐号和密码
     * 
     * @param context
     * @param handler
     */
    public static void setWifi(Context context, String wifiName, String password, String secmode,
            AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Fields are always sent in the order secmode, wifikey, ssid.
        StringEntity entity = new StringEntity("secmode=" + secmode + "&wifikey=" + password
                + "&ssid=" + wifiName);
        
        post(context, GoformUrls.setWifiKeyAndSsidUrl, entity, handler);
    }
    
    /**
     * 打开或关闭设备
     * @param context
     * @param isOn
     * @param handler
     */
    public static void sendToggle(Context context, boolean isOn, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	// Each direction maps to its own endpoint, and both send the same fixed body.
    	if (isOn) {
    		requestOn(context, handler);
    	} else {
    		requestOff(context, handler);
    	}
    }
    
    
    /**
     * 设置充电电流 如果设置为1300表示1.3A
     * 
     * @param context
     * @param handler
     */
    public static void setChargeVar(Context context, int chargVar, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {

        // Per the doc comment the value is in milliamps, so 1300 sends "chargvar=1300" for 1.3 A.
        StringEntity entity = new StringEntity("chargvar=" + chargVar);

        post(context, GoformUrls.setChargCurrentUrl, entity, handler);
    }
    
    /**
     * 取得NAS的状态
     * 
     * @param context
     * @param handler
     */
    public static void getNasStatus(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.nasStatusUrl, handler);
    }
    
    /**
     * 设置系统时间
     * 
     * @param context
     * @param handler
     */
    public static void setDateTime(Context context, String dateFormat, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {

        StringEntity entity = new StringEntity("datetime=" + dateFormat);

        // Unlike setChargeVar, this post uses the 7-second client.
        shortTimeoutClient.post(context, GoformUrls.setDateTimeUrl, entity, "text/html", handler);
    }
    
    /**
     * 设置小无线卡自动关机时间
     * 
     * @param context
     * @param handler
     */
    public static void setAutoPowerOffTime(Context context, int autoPowerOffTime, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {

        // The key is sent with its capitals, as "AutoPowerOffTime=<n>".
        StringEntity entity = new StringEntity("AutoPowerOffTime=" + autoPowerOffTime);

        post(context, GoformUrls.setAutoPowerOffTimeUrl, entity, handler);
    }

    /**
     * 取得小无线卡和NAS的基本信息
     * 
     * @param context
     * @param handler
     */
    public static void getDeviceInfo(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.eth1StatusUrl, handler);
    }

    /**
     * 关闭电源
     * 
     * @param context
     * @param handler
     */
    public static void turnOffPower(Context context, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
        // The body carries no setting. exitWdsMode, requestOn and requestOff send the same fixed
        // "1=1".
        post(context, GoformUrls.turnOffPowerUrl, new StringEntity("1=1"), handler);
    }
    
    /**
     * 取得WDS信息
     * 
     * @param context
     * @param handler
     */
    public static void getWdsStatus(Context context, AsyncHttpResponseHandler handler) {
    	// WDS status, product info, SMB status and card mode are fetched on the 7-second client
    	// instead of through getUrl.
    	shortTimeoutClient.get(context, GoformUrls.wdsStatusUrl, handler);
    }

    /**
     * 退出Wds模式
     * 
     * @param context
     * @param handler
     */
    public static void exitWdsMode(Context context, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
    	post(context, GoformUrls.exitWdsModeUrl, new StringEntity("1=1"), handler);
    }

    /**
     * 取得mount状态
     * 
     * @param context
     * @param handler
     */
    public static void getMountStatus(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.mountStatusUrl, handler);
    }
    
    /**
     * 取得产品信息
     * 
     * @param context
     * @param handler
     */
    public static void getProductInfo(Context context, AsyncHttpResponseHandler handler) {
    	// Uses the 7-second client, like the other quick probes.
    	shortTimeoutClient.get(context, GoformUrls.productInfoUrl, handler);
    }
    
    /**
     * 取得无线卡Mac地址
     * 
     * @param context
     * @param handler
     */
    public static void getWifiMac(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.wifiMacUrl, handler);
    }
    
    /**
     * 取得固件升级状态
     * 
     * @param context
     * @param handler
     */
    public static void getFirmwareUpStatus(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.firmwareUpUrl, handler);
    }
    
    /**
     * 取得电池电量
     * 
     * @param context
     * @param handler
     */
    public static void getBattery(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.battUrl, handler);
    }

    /**
     * 取得flash大小
     * 
     * @param context
     * @param handler
     */
    public static void getFlashSize(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.flashSizeUrl, handler);
    }
    
    /**
     * 取AutoPowerOffTime
     * 
     * @param context
     * @param handler
     */
    public static void getAutoPowerOffTime(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.autoPowerOffTimeUrl, handler);
    }
    
    /**
     * 取ChargCurrent
     * 
     * @param context
     * @param handler
     */
    public static void getChargCurrent(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.chargCurrentUrl, handler);
    }
    
    /**
     * 取SMB是否打开
     * 
     * @param context
     * @param handler
     */
    public static void getSmbStatus(Context context, AsyncHttpResponseHandler handler) {
    	// Sends a GET to smbUpdatePath as the SMB-enabled check, on the 7-second client.
    	shortTimeoutClient.get(context, GoformUrls.smbUpdatePath, handler);
    }
    
    /**
     * 取cardMode
     * 
     * @param context
     * @param handler
     */
    public static void getCardMode(Context context, AsyncHttpResponseHandler handler) {
    	// Card mode is also read on the 7-second client.
    	shortTimeoutClient.get(context, GoformUrls.cardModeUrl, handler);

    }

    /**
     * 取卡状态
     * 
     * @param context
     * @param handler
     */
    public static void getCardStatus(Context context, AsyncHttpResponseHandler handler) {
    	// Polled by InfosService next to getCardMode and getWdsStatus, so it uses the same client.
    	shortTimeoutClient.get(context, GoformUrls.cardStatusUrl, handler);
    }

    /**
     * 取无线SSID
     * 
     * @param context
     * @param handler
     */
    public static void getWifiInfo(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.ssidUrl, handler);
    }

    /**
     * 取NAS的基本信息
     * 
     * @param context
     * @param handler
     */
    public static void getNasInfo(Context context, AsyncHttpResponseHandler handler) {
        getUrl(context, GoformUrls.nasInfoUrl, handler);
    }

    /**
     * post请求
     * 
     * @param context
     * @param url
     * @param entity
     * @param handler
     */
    public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface handler) {
         // Fixes the content type at text/html and delegates, so every call to post ends on the
         // 30-second client.
         postWithType(context, url, entity, "text/html", handler);
    }

    /**
     * post请求，可设置contentType
     * 
     * 
     * @param context
     * @param url
     * @param entity
     * @param contentType
     * @param handler
     */
    public static void postWithType(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface handler) {
        // All posts pass through here except setWorkMode, sendFileUrl and setDateTime, which use
        // other clients.
        client.post(context, url, entity, contentType, handler);
    }
    
    /**
     * 打开NAS
     * 
     * @param context
     * @param handler
     */
    private static void requestOn(Context context, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Reached only through sendToggle(true).
        StringEntity entity = new StringEntity("1=1");
        postWithType(context, GoformUrls.turnOnNasUrl, entity, "text/html", handler);
    }

    /**
     * 关掉NAS
     * 
     * @param context
     * @param handler
     */
    private static void requestOff(Context context, AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
        // Reached only through sendToggle(false).
        StringEntity entity = new StringEntity("1=1");
        postWithType(context, GoformUrls.turnOffNasUrl, entity, "text/html", handler);
    }
}
