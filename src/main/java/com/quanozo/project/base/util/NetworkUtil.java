package com.quanozo.project.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanozo.project.base.ApplicationHolder;

/**
 * Network state.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /** True when the active network is connected. */
    public static boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; let the request find out.
            return true;
        }
    }
}
