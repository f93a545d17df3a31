package com.fendalor.myclouds.application;

import android.content.Context;

import org.b.a.b.g_2;
import org.b.a.b.h;
import org.b.a.b.j;

public class CustomApplication extends PluginApplication {
    @Override
    public void onCreate() {
        // Superclass setup runs first, so crashes inside it happen before this handler is
        // installed.
        super.onCreate();
        // 捕获程序所有崩溃日志并保存到文件中
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        initImageLoader(getApplicationContext());
    }

    /**
     * Takes any Context; onCreate passes the application context so no activity is held.
     */
    public static void initImageLoader(Context context) {
        h config = new j(context)
                .a(3)
                .b(3)
                .a()
                .a(new org.b.a.a.a.b.b())
                .a(org.b.a.b.a.h.LIFO)
                .b()
                .c();
        g_2.a().a(config);
    }
}
