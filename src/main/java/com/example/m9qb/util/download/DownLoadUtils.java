/*
 * Checks whether the system download provider is enabled and can open its app details settings
 * page so the user can switch it on. Each getInstance call wraps the given context in a new
 * object.
 */
package com.example.m9qb.util.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统下载管理器是否可用
 */
public class DownLoadUtils {

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private final Context context;

    private DownLoadUtils(Context context) {
        this.context = context;
    }

    public static DownLoadUtils getInstance(Context context) {
        return new DownLoadUtils(context);
    }

    public boolean canDownload() {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            // Disabled outright, by the user, or until used all count as unavailable. A package
            // that is not installed makes the lookup throw IllegalArgumentException, which also
            // gives false.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // 没有下载管理器
            return false;
        }
    }

    /**
     * 打开下载管理器的设置页，让用户启用它
     */
    public void skipToDownloadManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
