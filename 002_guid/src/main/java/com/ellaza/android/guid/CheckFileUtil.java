package com.ellaza.android.guid;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The check record's stored form and its file access. The UTF-8 bytes of the text are XORed with
 * the key's and kept as Base64, so the record comes back unchanged from a file, the settings
 * table or SharedPreferences.
 */
public final class CheckFileUtil {

	public static String xorEncrypt(String text, String key) {
		return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	public static String xorDecrypt(String text, String key) {
		return new String(xor(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= keyBytes[i % keyBytes.length];
		}
		return data;
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes text to path, making its folder first. Returns false on any I/O error.
	 */
	public static boolean writeFile(String path, String text, boolean append) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			if (GuidLogger.isEnabled()) {
				GuidLogger.log("CheckFileUtil", "writeFile err:", e);
			}
			return false;
		}
	}
}
