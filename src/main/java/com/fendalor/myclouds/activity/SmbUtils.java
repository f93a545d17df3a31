package com.fendalor.myclouds.activity;

import java.net.MalformedURLException;

import com.fendalor.myclouds.log.LogUtil;

import jcifs.smb.CustomSmbFile;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

public class SmbUtils {

    /**
     * Shared by every file these helpers build; configure always replaces it, while getAuth fills
     * it only when it is null.
     */
    private static NtlmPasswordAuthentication auth = null;

    public static String host;
    public static String port;
    public static String username;
    public static String password;
    public static String domain;

    public static String getBasePath() {
        return host + port + "/public";
    }

    public static CustomSmbFile getCustomSmbFile(String path) throws MalformedURLException {
        if (!path.startsWith("smb://")) {
            path = "smb://" + path;
        }
        return new CustomSmbFile(path, getAuth());
    }

    public static SmbFile getSmbFile(String path) throws MalformedURLException {
        if (!path.startsWith("smb://")) {
            path = "smb://" + path;
        }
        return new SmbFile(path, getAuth());
    }

    public static NtlmPasswordAuthentication getAuth() {
        if (auth == null) {
            auth = new NtlmPasswordAuthentication(domain, username, password);
        }
        return auth;
    }

    public static boolean configure(String hostName, String port, String username,
            String password) {
        // 读取配置参数
        SmbUtils.host = hostName != null ? hostName.trim() : hostName;
        // A null argument stays null and any other value loses its surrounding whitespace; host
        // above follows the same rule.
        SmbUtils.port = port != null ? port.trim() : port;
        SmbUtils.username = username != null ? username.trim() : username;
        SmbUtils.password = password != null ? password.trim() : password;

        LogUtil.info("SmbBuilder", "connection >>> HOSTNAME:" + SmbUtils.host
                + "; PORT:" + SmbUtils.port
                + "; USERNAME:" + SmbUtils.username
                + "; PASSWORD:****");

        // 配置SAMBA连接验证器，设置SAMBA访问需要的参数
        auth = new NtlmPasswordAuthentication(SmbUtils.domain,
                SmbUtils.username, SmbUtils.password);
        return true;
    }

    public static String withCredentials(String url) {
        String str = "smb://" + username + ":" + password + "@";
        url = url.replace("smb://", str);
        return url;
    }

    public static String stripBasePath(String url) {
        return url.replace("smb://" + SmbUtils.host + SmbUtils.port + "/public", "");
    }

    public static String buildPath(String path) {
        return "smb://" + SmbUtils.host + SmbUtils.port + "/public" + path;
    }
}
