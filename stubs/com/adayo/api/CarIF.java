package com.adayo.api;

import android.content.Context;

/**
 * Stand-in for the head unit's own API, which only exists on that device and is not rebuilt here.
 * It is on the test class path only: HuaYangIdProvider finds it by name, and getHuSN gives the
 * serial that a test sets, or null when none is set.
 */
public class CarIF {

    public static String huSN;

    public CarIF(Context context) {
    }

    public String getHuSN() {
        return huSN;
    }
}
