/*
 * Reads the package name and shows short toasts, both through the context from
 * MyApplication.getContext().
 */
package com.example.m9qb.util;

import android.widget.Toast;

import com.example.m9qb.MyApplication;

public class UIUtils {

    public static String getPackageName() {
        return MyApplication.getContext().getPackageName();
    }

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
