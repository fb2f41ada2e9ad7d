/*
 * Describes the device in one line as its model, its pixel size and its density factor.
 */
package com.renvomex.jiefuzi.api;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo {

    /**
     * The device's model and screen: "model widthxheight density".
     */
    public static String getInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 1920 screen at density 3.0 gives the model name followed by
        // "1080x1920 3.0".
        return Build.MODEL + " " + metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.density;
    }
}
