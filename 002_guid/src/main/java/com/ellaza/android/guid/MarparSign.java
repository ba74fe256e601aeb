package com.ellaza.android.guid;

import android.content.Context;

/**
 * A verification result (the digest computed and whether it matched the stored sign), and the
 * device lookups behind the GUID: package name, sid and the hardware id kept in the check record.
 */
public class MarparSign {

	private String marparSign;
	private boolean marparSignValid;

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSid(Context context) {
		return AndroidUtils.getSid(context);
	}

	/**
	 * The digest of the sid: the same on this device every run, different on another device.
	 */
	public static String getHardwareId(Context context) {
		return Md5Encrypt.md5(getSid(context));
	}

	public String getMarparSign() {
		return marparSign;
	}

	public void setMarparSign(String marparSign) {
		this.marparSign = marparSign;
	}

	public boolean isMarparSign() {
		return marparSignValid;
	}

	public void setMarparSignValid(boolean marparSignValid) {
		this.marparSignValid = marparSignValid;
	}
}
