package com.ellaza.android.tools;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ellaza";

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
