/*
 * Thin static wrappers over the support library for checking and requesting runtime permissions,
 * plus one helper that turns the grant array into a single callback. Requests go out through an
 * Activity or a Fragment. The system answers in that component's onRequestPermissionsResult, which
 * should pass the arrays to the helper here. The helper does not read requestCode or the
 * permission names, so the caller must match the code before calling it.
 */
package com.zennonex.memento.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests on top of ContextCompat/ActivityCompat. The caller keeps
 * track of what it asked for; the result only says granted or denied.
 */
public class PermissionUtils {

    /**
     * True only for PERMISSION_GRANTED; any other status counts as not held.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Wraps the single permission in a one-element array so both request paths go through the
        // same call.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * requestCode comes before the array here, unlike the single-permission version.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * From a fragment the result comes back to the fragment's own onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Granted only when every requested permission was granted; an empty result (the request was
     * interrupted) counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // Starts true only for a non-empty result, so an empty array reaches onDenied without
        // entering the loop.
        boolean granted = grantResults.length > 0;
        // Stops at the first refusal: {GRANTED, DENIED, GRANTED} ends on the second entry and
        // calls onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
