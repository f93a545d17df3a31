/*
 * Builds SMB paths on the device's public share: the contacts and events backup folders, and a
 * camera backup folder whose three folder names come from string resources. GlobalConsts.init
 * calls setHost to rebuild the stored paths for a new host.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;

public class AppConfig {
    public static String contactsBackupPath = ("smb://" + GlobalConsts.defaultIp + GlobalConsts.suffix + "/public/" + ".backup" + "/" + ".contacts" + "/");
    public static String eventsBackupPath = ("smb://" + GlobalConsts.defaultIp + GlobalConsts.suffix + "/public/" + ".backup" + "/" + ".events" + "/");
    private static String publicRoot = ("smb://" + GlobalConsts.defaultIp + GlobalConsts.suffix + "/public/");

    /**
     * Reads publicRoot when called, so the result follows the host from the last setHost rather
     * than the one in use at class load.
     */
    public static String getCameraBackupPath(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(publicRoot)
                .append(context.getString(R.string.naming_backup)).append("/")
                .append(context.getString(R.string.naming_album)).append("/")
                .append(context.getString(R.string.naming_camera)).append("/");
        return sb.toString();
    }

    public static void setHost(String ip) {
        LogUtil.verbose("GlobalConsts", "init SMB ip: " + ip);
        // GlobalConsts.suffix is read at call time and goes right after the host.
        publicRoot = ("smb://" + ip + GlobalConsts.suffix + "/public/");
        contactsBackupPath = ("smb://" + ip + GlobalConsts.suffix + "/public/" + ".backup" + "/" + ".contacts" + "/");
        eventsBackupPath = ("smb://" + ip + GlobalConsts.suffix + "/public/" + ".backup" + "/" + ".events" + "/");
    }
}
