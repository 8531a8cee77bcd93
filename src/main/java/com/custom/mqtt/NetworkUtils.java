/*
 * Reports as an int flag whether the device has a connected active network.
 */
package com.custom.mqtt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** 0 when no network is connected, 1 when one is. */
    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network at all and one that exists but is not connected both give 0.
        return info != null && info.isConnected() ? 1 : 0;
    }
}
