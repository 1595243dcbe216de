/*
 * Reads the system's active network and reports it as a short status string: not connected, Wi-Fi,
 * or any other connected type.
 */
package com.ralvino.luckbyfruit.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether a network is connected: "404" means none.
 */
public class NetworkUtils {

    public static String getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) return "404";
        // Any connected type other than TYPE_WIFI, such as ethernet, is reported as "MOBILE".
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
