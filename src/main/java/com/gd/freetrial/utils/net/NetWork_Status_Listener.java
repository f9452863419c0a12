/*
 * Reports whether the device has an active, connected network, read from ConnectivityManager.
 */
package com.gd.freetrial.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWork_Status_Listener {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; an active network that is not yet connected
        // is also false.
        return info != null && info.isConnected();
    }
}
