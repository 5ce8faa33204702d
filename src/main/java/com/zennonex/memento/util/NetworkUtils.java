/*
 * Answers connectivity questions through the system ConnectivityManager: whether any active
 * network is available, and whether the Wi-Fi network is connected. A null context, a missing
 * service or missing network info all yield false.
 */
package com.zennonex.memento.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // 是否有网络连接
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
                return false;
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // With no active network the info is null, and the method falls through to false.
            if (info != null)
                return info.isAvailable();
        }
        return false;
    }

    // 是否有WIFI网络
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
                return false;
            // Checks the Wi-Fi network specifically, so being connected over mobile data alone
            // gives false.
            NetworkInfo info = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null)
                return info.isConnected();
        }
        return false;
    }

}
