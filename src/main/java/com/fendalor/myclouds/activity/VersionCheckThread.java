/*
 * Background thread that asks the update service for the newest app build for this device class,
 * pad or phone. It reads versionCode, versionName and url from the JSON reply. It starts the
 * download through UpgradeActivity only when the server's code is higher than the installed one.
 * Otherwise, or on any error, it shows the download tip with a matching message.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class VersionCheckThread extends Thread {

    final UpgradeActivity activity;

    VersionCheckThread(UpgradeActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String type = "";
            // The id parameter selects separate builds for tablets and phones.
            if (AppUtils.isPad(this.activity.getApplicationContext()))
                type = "pad";
            else
                type = "phone";
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet("http://updates.example/updateservice/upandroidnew.php?id=" + type);
            HttpResponse response = null;
            response = client.execute(request);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = null;
            // readLine strips line breaks, so the body is joined without them before parsing.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String data = stringBuilder.toString();
            JSONObject object = new JSONObject(data);
            // A missing field throws and leads to the no-link message. Example: server code 12
            // against installed 11 downloads, while 11 against 11 shows the latest-version
            // message.
            int versionCode = object.getInt("versionCode");
            String versionName = object.getString("versionName");
            String url = object.getString("url");
            int currentCode = AppUtils.getVersionCode(this.activity.getApplicationContext());
            if (versionCode > currentCode) {
                this.activity.startAppDownload(url, versionName, versionCode);
            } else {
                this.activity.showAppDownloadTip();
                this.activity.showAppMessage(this.activity.getString(R.string.upgrade_app_last_version));
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showAppDownloadTip();
            this.activity.showAppMessage(this.activity.getString(R.string.upgrade_app_not_link));
        }
    }
}
