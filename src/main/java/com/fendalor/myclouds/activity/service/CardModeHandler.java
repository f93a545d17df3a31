/*
 * Handles the reply to the card work mode request: a successful body is parsed as JSON for an
 * integer "cardmode", a failure resets the app state's mode, and onFinish clears the owning
 * InfosService's busy flag and hands the mode to the SMB page.
 */
package com.fendalor.myclouds.activity.service;

import com.fendalor.myclouds.activity.TabPageFragment;
import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class CardModeHandler extends AsyncHttpResponseHandler {

    final InfosService service;

    /**
     * Stays -1 unless a successful reply carries an integer "cardmode"; onFinish passes this value
     * on as it is.
     */
    int cardMode = -1;

    CardModeHandler(InfosService svc) {
        this.service = svc;
    }

    // request succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {
        try {
            String response = new String(responseBody);
            LogUtil.debug("InfosService", "getCardWorkMode onSuccess response" + response);
            // Set before the JSON is parsed, so it is true even when the body is not valid JSON
            // and cardMode stays -1.
            MainActivity.appState.cardModeReady = true;
            JSONObject json = new JSONObject(response);
            cardMode = json.optInt("cardmode", -1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("InfosService", "getCardWorkMode onSuccess error: " + e.getMessage());
        }
    }

    // request failed
    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] responseBody, Throwable error) {
        LogUtil.error("InfosService", "getCardWorkMode onFailure, statusCode:"
                + statusCode + " " + error.getMessage());
        try {
            // Only the shared mode is reset; cardMode keeps its current value, which onFinish then
            // reports.
            MainActivity.appState.mode = -1;
        } catch (Exception e) {
        }
    }

    // request started
    @Override
    public void onStart() {
        LogUtil.debug("InfosService", "getCardWorkMode onStart");
    }

    // request finished
    @Override
    public void onFinish() {
        // The library calls this after success and after failure, so the busy flag is released in
        // both cases.
        service.cardModeBusy = false;
        TabPageFragment page = MainActivity.instance.getSmbPage();
        if (page != null) {
            page.onCardChanged(cardMode);
        }
    }
}
