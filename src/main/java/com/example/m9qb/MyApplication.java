/*
 * Application subclass that stores itself in a static field on creation and initializes xUtils. It
 * then serves that Context, the fixed product and channel IDs, and the package's version code and
 * name to the rest of the app.
 */
package com.example.m9qb;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，并提供全局 Context 与版本信息
 */
public class MyApplication extends Application {

    // 本应用在服务器上的产品ID
    private static final String APP_PACKAGE_ID = "1";
    // 渠道ID
    private static final String CHANNEL_ID = "1";

    /**
     * Null until onCreate runs; getContext and getVersionCode depend on it.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static String getAppPackageID() {
        return APP_PACKAGE_ID;
    }

    public static String getChannelID() {
        return CHANNEL_ID;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(instance);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Returns null if the package manager cannot find this package; callers turn that into 0 or an
     * empty name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
