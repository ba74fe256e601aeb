/*
 * Fetches a head-unit serial number by reflection: it loads the class named in adapterClassName,
 * constructs it with the Context, invokes getHuSN and returns that value, or an empty string on
 * any failure.
 */
package com.ellaza.android.guid;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class HuaYangIdProvider {
	private String adapterClassName = "com.adayo.api.CarIF";
	private String logTag = "HuaYangAdapter";
	/**
	 * Created at class load, so getInstance returns this shared object.
	 */
	private static HuaYangIdProvider instance = new HuaYangIdProvider();

	public static HuaYangIdProvider getInstance() {
		if (instance == null)
			instance = new HuaYangIdProvider();
		return instance;
	}

	public final String getUniqueId(Context context) {
		try {
			if (GuidLogger.isLoggable()) {
				GuidLogger.log(logTag, "getHYUniqueID   ------------");
			}
			// A missing class or constructor throws here and is caught below.
			Class huayangAdapterClass = Class.forName(adapterClassName);
			Constructor constructor = huayangAdapterClass.getDeclaredConstructor(Context.class);
			constructor.setAccessible(true); // 强制访问
			Object adapter = constructor.newInstance(context);

			// 获取方法
			Method method = huayangAdapterClass.getMethod("getHuSN");
			if (adapter != null && method != null) {
				method.setAccessible(true);
				// A null result is returned as null, not converted to empty.
				String huSN = (String) method.invoke(adapter);
				if (GuidLogger.isLoggable()) {
					GuidLogger.log(logTag, "getHYUniqueID   huSN=" + huSN);
				}
				return huSN;
			}
			if (GuidLogger.isLoggable()) {
				GuidLogger.log(logTag, "getHYUniqueID   getHuSN false");
			}
		} catch (Exception e) {
			if (GuidLogger.isLoggable()) {
				GuidLogger.logException(logTag, "getHYUniqueID  err:", e);
			}
		}
		return "";
	}
}
