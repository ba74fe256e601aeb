/*
 * Returns the id that GUIDController hashes into its GUID. A value set through setUniqueId wins;
 * otherwise the value from HuaYangIdProvider is used. An empty string tells the caller to fall
 * back to stored or random GUIDs.
 */
package com.ellaza.android.guid;

import android.content.Context;

public final class AdapterController {
	private static String tag = "AdapterController";
	private static String uniqueId = "";

	public static String getAdapterUniqueId(Context context) {
		try {
			if (GuidLogger.isShowLog()) {
				GuidLogger.log(tag, "getAdapterUniqueID  --------"
						+ "uniqueID4Set=" + uniqueId);
			}
			if (!SDCardUtil.isNullOrEmpty(uniqueId)) {
				return uniqueId;
			}

			String hyUniqueID = HuaYangIdProvider.getInstance().getUniqueId(
					context);
			if (GuidLogger.isShowLog()) {
				GuidLogger.log(tag, "getAdapterUniqueID  hyUniqueID="
						+ hyUniqueID);
			}

			if (!SDCardUtil.isNullOrEmpty(hyUniqueID)) {
				return hyUniqueID;
			}
		} catch (Exception e) {
			if (GuidLogger.isShowLog()) {
				GuidLogger.logError(tag, "getAdapterUniqueID  err:", e);
			}
		}
		// Reached when neither source has a value or the provider call throws.
		return "";
	}
	
	public static void setUniqueId(String uniqueId) {
		AdapterController.uniqueId = uniqueId;
	}
}
