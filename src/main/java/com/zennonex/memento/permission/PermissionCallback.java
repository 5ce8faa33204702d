/*
 * PermissionUtils calls exactly one of these per result, never both.
 */
package com.zennonex.memento.permission;

/**
 * Answer to a runtime permission request, handed back by PermissionUtils.onRequestPermissionsResult.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
