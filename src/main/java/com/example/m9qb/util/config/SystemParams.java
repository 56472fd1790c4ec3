/*
 * Keeps key-value settings and the login record in the private "config" SharedPreferences file,
 * behind one lazily created shared instance. Each call looks the preferences up again through the
 * application context, and writes go out with apply().
 */
package com.example.m9qb.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.m9qb.MyApplication;

/**
 * 本地配置与登录信息，保存在 SharedPreferences 中
 */
public class SystemParams {

    private static SystemParams instance;

    public static synchronized SystemParams getInstance() {
        if (instance == null) {
            instance = new SystemParams();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void setUserInfo(String userID, String phoneNum) {
        preferences().edit().putString("userID", userID).putString("phoneNum", phoneNum).apply();
    }

    /**
     * True only after a non-empty userID has been stored; a missing key reads as the empty
     * default, so it counts as logged out.
     */
    public boolean isLoginiIn() {
        return !TextUtils.isEmpty(getString("userID"));
    }
}
