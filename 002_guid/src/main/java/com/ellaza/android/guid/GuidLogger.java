package com.ellaza.android.guid;

import android.util.Log;

/**
 * The library's one log switch, off by default. isShowLog, isEnabled and isLoggable are the same
 * switch under the names its callers use. Lines go to android.util.Log at the priority that
 * setCode gives (Log.DEBUG by default); error lines always go at Log.ERROR.
 */
public final class GuidLogger {

	private static boolean showLog = false;
	private static int code = Log.DEBUG;

	public static void setShowLog(boolean isShowLog) {
		showLog = isShowLog;
	}

	/**
	 * @param logCode the android.util.Log priority of the plain log lines
	 */
	@Deprecated
	public static void setCode(int logCode) {
		code = logCode;
	}

	public static boolean isShowLog() {
		return showLog;
	}

	public static boolean isEnabled() {
		return showLog;
	}

	public static boolean isLoggable() {
		return showLog;
	}

	public static void log(String tag, String msg) {
		Log.println(code, tag, msg);
	}

	public static void log(String tag, String msg, Throwable tr) {
		Log.println(code, tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static void logError(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void logException(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
