package com.renvomex.jiefuzi.api;

import android.os.Build;

public class NetworkStatus {

    /**
     * From Android 6.0 on, WifiManager hides the MAC address (02:00:00:00:00:00), so it must be
     * read from the network interface.
     */
    public static boolean needsHardwareAddress() {
        // Build.VERSION_CODES.M is API level 23, which is Android 6.0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
