/*
 * Polls the server for card mode, card status and WDS status. onCreate schedules the first pass
 * after 300 ms on a Handler bound to the creating thread. Each pass reschedules itself 7000 ms
 * later, so passes repeat roughly every 7 s until onDestroy clears running and removes the pending
 * callback. Each query is skipped while its busy flag is set, so at most one request of each kind
 * is in flight; CardStatusHandler and WdsResponseHandler clear their flags in onFinish.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.log.LogUtil;

/**
 * 从服务端获取信息
 */
public class InfosService extends Service implements Runnable {

    private boolean running;
    private Handler handler = new Handler();

    private final int intervalMs = 7000;
    /**
     * Package-private so the response handlers can reset them.
     */
    boolean wdsBusy;
    boolean cardStatusBusy;
    boolean cardModeBusy;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        Intent service = new Intent(context, InfosService.class);
        context.startService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        handler.postDelayed(this, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        handler.removeCallbacks(this);
        LogUtil.debug("InfosService", "onDestroy()");
    }

    public static void stop(Context context) {
        Intent service = new Intent(context, InfosService.class);
        context.stopService(service);
    }

    @Override
    public void run() {
        // Once onDestroy has cleared running, a pass does nothing and does not reschedule itself.
        if (running) {
            queryCardMode();
            queryCardStatus();
            queryWdsStatus();
            handler.postDelayed(this, intervalMs);
        }
    }

    private void queryCardStatus() {
        // Card status is only requested after MainActivity.appState.cardModeReady is set.
        if (!MainActivity.appState.cardModeReady || cardStatusBusy) {
            return;
        }
        cardStatusBusy = true;
        try {
            ServerApi.getCardStatus(MainActivity.instance, new CardStatusHandler(this));
        } catch (Exception e) {
            cardStatusBusy = false;
            e.printStackTrace();
        }
    }

    private void queryWdsStatus() {
        if (wdsBusy) {
            return;
        }
        wdsBusy = true;
        try {
            ServerApi.getWdsStatus(MainActivity.instance, new WdsResponseHandler(this));
        } catch (Exception e) {
            // Reset so a failed send does not block later WDS polls.
            wdsBusy = false;
            e.printStackTrace();
            LogUtil.error("InfosService", "getCardWorkMode exception " + e.getMessage());
        }
    }


    private void queryCardMode() {
        if (cardModeBusy) {
            return;
        }
        cardModeBusy = true;
        try {
            ServerApi.getCardMode(MainActivity.instance, new CardModeHandler(this));
        } catch (Exception e) {
            // Reset so a failed send does not block later card-mode polls.
            cardModeBusy = false;
            e.printStackTrace();
            LogUtil.debug("InfosService", "getCardWorkMode exception " + e.getMessage());
        }
    }
}
