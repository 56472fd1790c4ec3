/*
 * Callback for a permission request: granted, or the list of denied permissions.
 */
package com.example.m9qb.listener;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
