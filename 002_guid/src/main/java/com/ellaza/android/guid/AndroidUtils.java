/*
 * Reads device identifiers from Android system services and joins them into one
 * underscore-separated string. Every getter except getAndroidId catches any exception, prints its
 * stack trace and returns null instead of failing. getSid calls all five getters in a fixed order,
 * and GuidLogger decides whether each value is logged.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class AndroidUtils {
    public static String getLocalMacAddress(Context context) {
        String macString = null;
        try {
            // If the service lookup or connection info yields null, the resulting
            // NullPointerException is caught below and the method returns null.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macString = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macString;
    }

    public static String getIMEI(Context context) {
        String imeiString = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this call throws SecurityException, which is caught
            // so the caller simply gets null.
            imeiString = tm.getDeviceId();
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的IMEI=" + imeiString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的IMEI失败");
            }
        }
        return imeiString;
    }

    public static String getIMSI(Context context) {
        String imsiString = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device with no SIM can yield null here, which is returned unchanged.
            imsiString = tm.getSubscriberId();
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的IMSI=" + imsiString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的IMSI失败");
            }
        }
        return imsiString;
    }

    public static String getSerialno() {
        String serial = null;
        try {
            // 通过反射读取系统属性 ro.serialno
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // The reflected get method is static, so the receiver argument is ignored; any
            // reflection failure is caught and returns null.
            serial = (String) get.invoke(systemProperties, "ro.serialno");
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的序列号serial=" + serial);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (GuidLogger.isShowLog()) {
                GuidLogger.log("AndroidUtils", "获取的序列号serial失败");
            }
        }
        return serial;
    }

    /**
     * 获取Android设备Id
     */
    public static String getAndroidId(Context context) {
        // No try block here, so a failure in the settings lookup propagates to the caller,
        // including out of getSid.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (GuidLogger.isShowLog()) {
            GuidLogger.log("AndroidUtils", "获取的androidId=" + androidId);
        }
        return androidId;
    }

    public static String getSid(Context context) {
        StringBuilder sbSdk = new StringBuilder();
        // StringBuilder appends a null value as the text "null", so the result always has five
        // fields and four underscores; with MAC and IMSI missing it reads
        // "null_<imei>_null_<serial>_<androidId>".
        sbSdk.append(getLocalMacAddress(context)).append("_");
        sbSdk.append(getIMEI(context)).append("_");
        sbSdk.append(getIMSI(context)).append("_");
        sbSdk.append(getSerialno()).append("_");
        sbSdk.append(getAndroidId(context));
        String sid = sbSdk.toString();
        if (GuidLogger.isShowLog()) {
            GuidLogger.log("AndroidUtils", "获得设备唯一id，sid=" + sid);
        }
        return sid;
    }
}
