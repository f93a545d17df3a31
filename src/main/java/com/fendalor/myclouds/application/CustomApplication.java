/*
 * Application entry point. After the plugin and VLC setup in super.onCreate, it installs the crash
 * handler and configures the shared image loader once for the process.
 */
package com.fendalor.myclouds.application;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class CustomApplication extends PluginApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 捕获程序所有崩溃日志并保存到文件中
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        initImageLoader(getApplicationContext());
    }

    /**
     * Uses three loader threads at priority 3 and LIFO order, so the most recently requested
     * images load first. It keeps one cached size per image in memory, names disk cache files by
     * hash code and writes debug logs. ImageLoader must be initialized before any image is shown
     * through it.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
}
