package com.lanvoria.snappycab.passenger.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the last Context passed in, so the static check can reach the ConnectivityManager.
 */
public class ConnectionUtility {
    private static Context context;

    public ConnectionUtility(Context context) {
        ConnectionUtility.context = context;
    }

    /**
     * True when the active network is connected. Throws NullPointerException if no instance was
     * created yet.
     */
    public static boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
