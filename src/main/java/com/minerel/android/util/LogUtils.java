/*
 * Sends error-level messages to logcat under the fixed tag LogUtils.
 */
package com.minerel.android.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
