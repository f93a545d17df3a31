package com.fendalor.myclouds.stream;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * This Service handles the HTTP server.
 */
public class HTTPService extends Service {
    private static boolean running = false;
    private MediaStreamServer server = null;

    /**
     * Starts the HTTPService and thus also HTTP server
     * if it was not running already. Does nothing otherwise.
     *
     * @param ctx Context which calls this method.
     */
    static public void start(Context ctx) {
        running = true;

        Intent i = new Intent(ctx, HTTPService.class);
        ctx.startService(i);
    }

    /**
     * Indicates if the HTTPService and thus the HTTP server is
     * running.
     *
     * @return Returns true if the HTTPService is running, false otherwise.
     */
    static public boolean isRunning() {
        return running;
    }

    /**
     * Stops a running HTTPService. Does nothing otherwise.
     *
     * @param ctx Context which calls this method.
     */
    static public void stop(Context ctx) {
        running = false;

        Intent i = new Intent(ctx, HTTPService.class);
        ctx.stopService(i);
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        server = new MediaStreamServer();
        server.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        server.shutdown();
    }
}
