/*
 * Writes error-level log lines under one fixed tag, printing null as "null".
 */
package com.zenbefen.android.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zenbefen";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
