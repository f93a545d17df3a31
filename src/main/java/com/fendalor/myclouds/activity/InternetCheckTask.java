/*
 * Checks for real internet access by sending a GET to a fixed public web page and counting only
 * HTTP 200 as online. When online it marks the update as started and sends message 103, which runs
 * onUpgrade. Otherwise it clears the flag and sends 102 after 1.5 s to show the Wi-Fi list, and in
 * both cases the checking view is hidden.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

class InternetCheckTask implements Runnable {
    final UpgradeActivity activity;

    InternetCheckTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Stays false unless the 200 check is reached, so any exception means offline.
        boolean online = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://www.baidu.com/");

            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.setDoInput(true);           
            connection.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
            connection.setRequestProperty("Content-type",
                    "text/html; charset=utf-8");           
            // The 3000 ms limit covers connection setup only; no read timeout is set.
            connection.setConnectTimeout(3000);

            connection.connect();
            int result = connection.getResponseCode();
            // Any other code, such as a 302 redirect, counts as offline.
            if (result == 200) {
                online = true;
            }
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            // This sits in finally, so a result message is sent on every path.
            if (online) {
                activity.updateStarted = true;
                activity.handler.sendEmptyMessage(103);
            } else {
                activity.updateStarted = false;
                activity.handler.sendEmptyMessageDelayed(102, 1500L);
            }

            activity.showCheckingView(View.GONE);
        }
    }
}
