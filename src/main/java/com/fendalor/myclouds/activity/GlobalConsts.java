/*
 * Holds the device's current address and the HTTP base URL built from it, and repoints every
 * host-dependent URL and SMB path when that address changes. The other URL holders read baseUrl
 * only once, when they are first loaded. After that, init is the one place that rewrites
 * AppConfig's paths, FileDownloadUrls and each GoformUrls field for a new host. initDefault sends
 * all of them back to the default address.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;

public abstract class GlobalConsts {
    /** Device address: the system property device.ip, default the device's fixed 10.168.168.1. */
    public static final String defaultIp = System.getProperty("device.ip", "10.168.168.1");
    public static String ip = defaultIp;
    public static String baseUrl = "http://" + ip + ":8080";
    /**
     * Inserted right after the host in AppConfig's SMB paths, but not in GoformUrls.smbUpdatePath.
     */
    public static String suffix = "";

    /**
     * Both initializers are static synchronized on this class, so one host change finishes all its
     * assignments before another one starts.
     */
    public static synchronized void initDefault() {
        init(defaultIp);
    }

    public static synchronized void init(String newIp) {
        LogUtil.verbose("GlobalConsts", "init ip: " + newIp);
        ip = newIp;
        // baseUrl must be assigned before resetUrls and the GoformUrls lines below because they
        // all read it. Moving this line later would build them on the old host.
        baseUrl = "http://" + newIp + ":8080";
        com.fendalor.myclouds.activity.AppConfig.setHost(newIp);
        com.fendalor.myclouds.activity.FileDownloadUrls.resetUrls();
        // Uses the bare host, with neither the port nor the suffix.
        com.fendalor.myclouds.activity.GoformUrls.smbUpdatePath = "smb://" + newIp + "/public/.update/";
        com.fendalor.myclouds.activity.GoformUrls.cardStatusUrl = baseUrl + "/goform/Getcardstatus";
        com.fendalor.myclouds.activity.GoformUrls.setCardWorkModeUrl = baseUrl + "/goform/Setcardworkmode";
        com.fendalor.myclouds.activity.GoformUrls.cardModeUrl = baseUrl + "/goform/Getcardmode";
        com.fendalor.myclouds.activity.GoformUrls.ssidUrl = baseUrl + "/goform/Getssid";
        com.fendalor.myclouds.activity.GoformUrls.setSsidUrl = baseUrl + "/goform/Setssid";
        com.fendalor.myclouds.activity.GoformUrls.productInfoUrl = baseUrl + "/goform/Getproductinfo";
        com.fendalor.myclouds.activity.GoformUrls.wifiMacUrl = baseUrl + "/goform/GetDeviceWifiMacAddress";
        com.fendalor.myclouds.activity.GoformUrls.mountStatusUrl = baseUrl + "/goform/getMountStatus";
        com.fendalor.myclouds.activity.GoformUrls.macUrl = baseUrl + "/goform/Getmac";
        com.fendalor.myclouds.activity.GoformUrls.battUrl = baseUrl + "/goform/Getbatt";
        com.fendalor.myclouds.activity.GoformUrls.wifiKeyUrl = baseUrl + "/goform/Getwifikey";
        com.fendalor.myclouds.activity.GoformUrls.setWifiKeyUrl = baseUrl + "/goform/Setwifikey";
        com.fendalor.myclouds.activity.GoformUrls.setWifiKeyAndSsidUrl = baseUrl + "/goform/setWifiKeyandSSID";
        com.fendalor.myclouds.activity.GoformUrls.flashSizeUrl = baseUrl + "/goform/getFlashSize";
        com.fendalor.myclouds.activity.GoformUrls.firmwareUpUrl = baseUrl + "/goform/upFirmWare";
        com.fendalor.myclouds.activity.GoformUrls.setChargCurrentUrl = baseUrl + "/goform/setChargCurrent";
        com.fendalor.myclouds.activity.GoformUrls.chargCurrentUrl = baseUrl + "/goform/getChargCurrent";
        com.fendalor.myclouds.activity.GoformUrls.setWdsUrl = baseUrl + "/goform/setWDS";
        com.fendalor.myclouds.activity.GoformUrls.wdsStatusUrl = baseUrl + "/goform/getWdsStatus";
        com.fendalor.myclouds.activity.GoformUrls.exitWdsModeUrl = baseUrl + "/goform/exitWdsMode";
        com.fendalor.myclouds.activity.GoformUrls.setDateTimeUrl = baseUrl + "/goform/setDateTime";
        com.fendalor.myclouds.activity.GoformUrls.turnOffPowerUrl = baseUrl + "/goform/turnOffpower";
        com.fendalor.myclouds.activity.GoformUrls.autoPowerOffTimeUrl = baseUrl + "/goform/getAutoPowerOffTime";
        com.fendalor.myclouds.activity.GoformUrls.setAutoPowerOffTimeUrl = baseUrl + "/goform/setAutoPowerOffTime";
        com.fendalor.myclouds.activity.GoformUrls.eth1StatusUrl = baseUrl + "/goform/getEth1Status";
        com.fendalor.myclouds.activity.GoformUrls.turnOnNasUrl = baseUrl + "/goform/turnOnNas";
        com.fendalor.myclouds.activity.GoformUrls.turnOffNasUrl = baseUrl + "/goform/turnOffNas";
        com.fendalor.myclouds.activity.GoformUrls.nasStatusUrl = baseUrl + "/goform/getNasStatus";
        // The GoformUrls assignments above do not depend on each other, so their order does not
        // matter.
        com.fendalor.myclouds.activity.GoformUrls.nasInfoUrl = baseUrl + "/goform/getNasInfo";
    }
}
