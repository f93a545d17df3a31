/*
 * Handles one card-status request sent by InfosService. It parses the reply into shared app state
 * and, when the request ends, frees the service's poll slot and passes the result to the SMB page.
 * A new instance is made for each request, so cardStatusOk starts false every time.
 */
package com.fendalor.myclouds.activity.service;

import com.fendalor.myclouds.activity.TabPageFragment;
import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class CardStatusHandler extends AsyncHttpResponseHandler {

    boolean cardStatusOk = false;
    final InfosService service;

    CardStatusHandler(InfosService service) {
        this.service = service;
    }

    /**
     * Runs after success or failure; clearing the flag lets the next poll send another request,
     * and a failed or unparsable reply leaves cardStatusOk false for the page.
     */
    @Override
    public void onFinish() {
        service.cardStatusBusy = false;

        TabPageFragment smbPage = MainActivity.instance.getSmbPage();
        if (smbPage != null) {
            smbPage.setCardMode(cardStatusOk);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String response = new String(responseBody);
        LogUtil.debug("InfosService",
                "getCardStatus onSuccess response"
                        + response);

        try {
            JSONObject jsonObj = new JSONObject(response);

            // A missing "cardstatus" counts as 1, meaning available; this is set before "status"
            // is read, so it stays even if that key is missing and getInt throws.
            MainActivity.appState.cardAvailable = (jsonObj
                    .optInt("cardstatus", 1) == 1);

            int status = jsonObj.getInt("status");
            cardStatusOk = (status == 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                                    byte[] responseBody, Throwable error) {
        LogUtil.debug("InfosService",
                "getCardStatus onFailure, statusCode:"
                        + statusCode + " "
                        + error.getMessage());
    }
}
