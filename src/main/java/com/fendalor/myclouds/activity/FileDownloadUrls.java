/*
 * Holds the three download form URLs on the device's HTTP server. The initial values use baseUrl
 * as it was when this class loaded, and resetUrls rebuilds them from the current baseUrl.
 */
package com.fendalor.myclouds.activity;

public class FileDownloadUrls {
    public static String downloadListUrl = (GlobalConsts.baseUrl + "/goform/fileDownLoadList");
    public static String downloadOperationUrl = (GlobalConsts.baseUrl + "/goform/fileDownLoadOperation");
    public static String downloadUrl = (GlobalConsts.baseUrl + "/goform/fileDownLoad");

    public static void resetUrls() {
        downloadUrl = GlobalConsts.baseUrl + "/goform/fileDownLoad";
        downloadListUrl = GlobalConsts.baseUrl + "/goform/fileDownLoadList";
        downloadOperationUrl = GlobalConsts.baseUrl + "/goform/fileDownLoadOperation";
    }
}
