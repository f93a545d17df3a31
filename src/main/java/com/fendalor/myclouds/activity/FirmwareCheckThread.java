/*
 * Background thread that asks the update service whether the connected device has newer firmware.
 * It loads the device's product type and firmware version and fetches a JSON reply. It starts the
 * download through UpgradeActivity only when the reply names the same product with a higher
 * version. Otherwise, or on any error, it shows the download tip with a matching message.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.FirmwareInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class FirmwareCheckThread extends Thread {
    final UpgradeActivity activity;

    FirmwareCheckThread(UpgradeActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            FirmwareInfo deviceInfo = FirmwareUtils.loadDeviceInfo(this.activity.getApplication());
            HttpClient client = new DefaultHttpClient();
            // The product type is sent as the device parameter so the reply is for this model.
            HttpGet request = new HttpGet("http://updates.example/updateservice/updatefirmware.php?id=android&device=" + deviceInfo.productType);
            HttpResponse response = null;

            response = client.execute(request);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = null;
            // readLine drops line breaks, so the body is joined without them before JSON parsing.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String data = stringBuilder.toString();
            JSONObject object = new JSONObject(data);
            String deviceType = object.optString("deviceType", null);
            // A missing versionName becomes -1.0 and loses to any non-negative installed version.
            // Example: a reply of 2.1 against an installed 2.0 starts the download, while 2.0
            // against 2.0 shows the last-version message.
            float versionName = (float) object.optDouble("versionName", -1.0D);
            // getString throws when url is absent, which leads to the no-link message even if the
            // other fields are valid.
            String url = object.getString("url");

            boolean sameProduct = (deviceType != null) && (deviceType.equals(deviceInfo.productType));
            if ((sameProduct) && (versionName > deviceInfo.firmwareVersion)) {
                this.activity.startFirmwareDownload(url);
                return;
            }

            this.activity.showFirmwareDownloadTip();
            this.activity.showFirmwareMessage(this.activity.getString(R.string.upgrade_firmware_last_version));
            return;
        } catch (Exception e) {
            e.printStackTrace();

            this.activity.showFirmwareDownloadTip();
            this.activity.showFirmwareMessage(this.activity.getString(R.string.upgrade_firmware_no_link));

        }
    }
}
