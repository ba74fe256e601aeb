package com.ellaza.android.tools;

import android.util.Log;

/**
 * Log lines of the page stacks, at error level.
 */
public class LogUtil {

    private static final String TAG = "ellaza";

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
