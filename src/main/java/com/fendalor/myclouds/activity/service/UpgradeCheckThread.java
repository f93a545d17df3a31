/*
 * Asks the update server for the newest version on a background thread, since Android rejects
 * network calls on the main thread. When that version is newer, it calls
 * AppUpgradeService.showUpgradeNotification with the APK URL.
 */
package com.fendalor.myclouds.activity.service;

import com.fendalor.myclouds.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class UpgradeCheckThread extends Thread {

    final AppUpgradeService service;

    UpgradeCheckThread(AppUpgradeService service) {

        this.service = service;

    }

    @Override
    public void run() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getAppInfoRequest = new HttpGet(
                    "http://updates.example/updateservice/upandroidnew.php?id=");
            HttpResponse httpResponse = client.execute(getAppInfoRequest);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(httpResponse
                            .getEntity().getContent()));
            String line;

            StringBuilder response = new StringBuilder();
            // Reads the whole body into one string; line breaks are dropped, which does not affect
            // JSON parsing.
            line = reader.readLine();
            while (line != null) {
                response.append(line);
                line = reader.readLine();
            }
            JSONObject jsonObj = new JSONObject(
                    response.toString());
            // Both keys are required; a missing key, bad JSON or network error is caught below,
            // and no notification is shown.
            int versionCode = jsonObj.getInt("versionCode");
            String url = jsonObj.getString("url");

            // Strictly greater: server 12 against installed 11 notifies, while 11 against 11 does
            // not.
            if (versionCode > AppUtils
                    .getVersionCode(service.getApplicationContext())) {
                // 显示通知
                service.showUpgradeNotification(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
