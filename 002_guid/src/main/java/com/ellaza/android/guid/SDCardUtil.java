package com.ellaza.android.guid;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the GUID files live, and the string and file checks that LocalStorageUtil uses.
 */
public final class SDCardUtil {

	private static final String GUID_DIR = "ellaza_guid";

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(String text) {
		return isNullOrEmpty(text);
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isExternalStorageUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The GUID folder on the built-in card, kept across reinstalls.
	 */
	public static String getGuidDirInner(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GUID_DIR;
	}

	/**
	 * The GUID folder on the first removable card that the app can write to, or null when there
	 * is none.
	 */
	public static String getGuidDirOuter(Context context) {
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir != null && Environment.isExternalStorageRemovable(dir)) {
				return dir.getAbsolutePath() + File.separator + GUID_DIR;
			}
		}
		return null;
	}

	/**
	 * The app's private folder that holds guid.origin.
	 */
	public static String getGuidOriginDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + GUID_DIR;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}
}
