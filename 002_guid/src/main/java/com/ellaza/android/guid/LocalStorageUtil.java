/*
 * Persists a device GUID record (guid, sign, callerId) and a separate check record across four
 * stores: the system Settings table, a folder on shared internal storage, a folder on removable
 * storage, and a private SharedPreferences file. The SharedPreferences file is written only when
 * the other three writes all fail. saveGuidInfo fills sign with an MD5 over guid, callerId and a
 * built-in salt before any write. Each GUID reader consults one store and, on success, passes a
 * tag to saveGuidOrigin, which shares the static originSaved flag with immediate appends to a
 * guid.origin log. Check records are XOR-encoded JSON arrays kept in the same four places and
 * looked up in the order Settings, inner, outer, SharedPreferences. Settings reads and saves
 * happen only when targetSdkVersion is below 23, while the two clear methods write Settings
 * without that test.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class LocalStorageUtil {

    /**
     * Set to true after an immediate append to guid.origin succeeds. While it is true,
     * saveGuidOrigin returns before touching the file system, for immediate and non-immediate
     * calls alike.
     */
    private static boolean originSaved = false;

    /**
     * The caller's object is changed in place: sign is overwritten before any store is tried, so
     * afterwards it holds the new sign. guid must not be null, because its fields are read right
     * away. The Settings, inner and outer writes are each attempted whatever the earlier ones
     * returned; the boolean results only decide whether the SharedPreferences fallback runs.
     */
    protected static void saveGuidInfo(Context context, GuidInfo guid) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid  guid=" + guid);
        }

        // A null callerId is treated as empty, so callerId null and callerId "" give the same
        // sign. For example, guid "abc" with a null callerId signs the text "abc" followed
        // directly by the salt.
        guid.sign = Md5Encrypt.md5(guid.guid + (null == guid.callerId ? "" : guid.callerId) + getSalt());

        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid  after guid=" + guid);
        }

        // This returns false when targetSdkVersion is 23 or higher, when guid.guid is empty, or
        // when the Settings write throws. Any of these leaves the later stores to carry the
        // record.
        boolean saveGuid2Setting = saveGuid2Setting(context, guid);

        // 写入内置SD卡
        boolean saveGuid2InnerSD = false;
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2InnerSD  SDCardUtil.isExternalStorageUsable()=" + SDCardUtil.isExternalStorageUsable());
            GuidLogger.log("LocalStorageUtil", "saveGuid2InnerSD  SDCardUtil.getGuidDir_inner(context)=" + SDCardUtil.getGuidDirInner(context));
        }
        // When external storage is not usable, the inner store counts as failed without any
        // attempt, which pushes the fallback decision toward SharedPreferences.
        if (SDCardUtil.isExternalStorageUsable()) {
            saveGuid2InnerSD = saveGuidInfo(SDCardUtil.getGuidDirInner(context), guid);
        }
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2InnerSD  flag=" + saveGuid2InnerSD);
            GuidLogger.log("LocalStorageUtil", "saveGuid2InnerSD  将GUID写入内置SD卡" + (saveGuid2InnerSD ? "成功" : "失败"));
        }

        // 写入外置SD卡
        boolean saveGuid2OuterSD = false;
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2OuterSD  SDCardUtil.getGuidDir_outer(context)=" + SDCardUtil.getGuidDirOuter(context));
        }
        // The outer path is skipped when it is empty or contains the text "null". In Java,
        // concatenating a null value into a string produces that text, so the test rejects paths
        // assembled from a missing root.
        if (!TextUtils.isEmpty(SDCardUtil.getGuidDirOuter(context)) && !SDCardUtil.getGuidDirOuter(context).contains("null")) {
            saveGuid2OuterSD = saveGuidInfo(SDCardUtil.getGuidDirOuter(context), guid);
        }
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2OuterSD  flag=" + saveGuid2OuterSD);
            GuidLogger.log("LocalStorageUtil", "saveGuid2OuterSD  将GUID写入外置SD卡" + (saveGuid2OuterSD ? "成功" : "失败"));
        }

        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid  Contants.IS_SAVE_SP=false");
            GuidLogger.log("LocalStorageUtil", "saveGuid  saveGuid2Setting=" + saveGuid2Setting);
            GuidLogger.log("LocalStorageUtil", "saveGuid  saveGuid2InnerSD=" + saveGuid2InnerSD);
            GuidLogger.log("LocalStorageUtil", "saveGuid  saveGuid2OuterSD=" + saveGuid2OuterSD);
        }
        // 前三种方式都失败时，保存到SharedPreference中
        if (!saveGuid2Setting && !saveGuid2InnerSD && !saveGuid2OuterSD) {
            SharedPreferences sp = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("guid", guid.guid);
            editor.putString("sign", guid.sign);
            // When callerId is empty, no callerId key is written, so a value stored there by an
            // earlier save stays in place.
            if (!TextUtils.isEmpty(guid.callerId)) {
                editor.putString("callerId", guid.callerId);
            }
            // commit() writes synchronously. Its boolean result is not checked.
            editor.commit();
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "将保存guid到SharedPreference中");
            }
        }
    }

    /**
     * Returns null when the guid key is missing or empty. clearGuidFile stores "" rather than
     * removing the key, and this test treats that as absent. The sign and callerId fields may be
     * null when their keys were never written.
     */
    protected static GuidInfo readGuidFromSP(Context context) {
        GuidInfo guidInfo = null;
        SharedPreferences sp = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
        String strGUID = sp.getString("guid", null);
        String strSign = sp.getString("sign", null);
        String strFirstUse = sp.getString("callerId", null);
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "readGuidFromSP  get sp guid=" + strGUID + "  strSign=" + strSign + "  strFirstUse=" + strFirstUse);
        }
        if (!TextUtils.isEmpty(strGUID)) {
            guidInfo = new GuidInfo(strGUID, strSign, strFirstUse);
        }
        if (TextUtils.isEmpty(strGUID)) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从SharedPreference获取GUID失败");
            }
        } else {
            // This is a non-immediate call, so nothing is appended to guid.origin here.
            saveGuidOrigin(context, "readfromsp_" + strGUID, false);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从SharedPreference获取GUID成功，GUID=" + strGUID);
            }
        }
        return guidInfo;
    }

    /**
     * The outer folder is read whenever its path is non-empty. Unlike the save path, there is no
     * "null" text test here, so a missing card simply leads to a missing guid.cache and a null
     * result.
     */
    protected static GuidInfo readGuidFromOuterSD(Context context) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "readGuidFromOuterSD  SDCardUtil.getGuidDir_outer(context)=" + SDCardUtil.getGuidDirOuter(context));
        }
        GuidInfo guidInfo = null;
        if (!TextUtils.isEmpty(SDCardUtil.getGuidDirOuter(context))) {
            // readDeviceInfo returns null only when guid.cache is absent or holds no guidInfo
            // element. A partly parsed record can still come back non-null.
            guidInfo = readDeviceInfo(SDCardUtil.getGuidDirOuter(context));
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readGuidFromOuterSD  info=" + guidInfo);
            }
        }

        if (guidInfo != null) {
            saveGuidOrigin(context, "readfromouttersdcard_" + guidInfo.guid, false);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从外置存储卡获取GUID成功，GUID=" + guidInfo.guid);
            }
        } else {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从外置存储卡获取GUID失败");
            }
        }
        return guidInfo;
    }

    /**
     * Reads the inner folder without the external-storage usability test that saveGuidInfo applies
     * before writing. When the storage is not mounted, the missing file just produces null.
     */
    protected static GuidInfo readGuidFromInnerSD(Context context) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "readGuidFromInnerSD  SDCardUtil.getGuidDir_inner(context)=" + SDCardUtil.getGuidDirInner(context));
        }
        GuidInfo guidInfo = null;
        if (!TextUtils.isEmpty(SDCardUtil.getGuidDirInner(context))) {
            guidInfo = readDeviceInfo(SDCardUtil.getGuidDirInner(context));
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readGuidFromInnerSD  info=" + guidInfo);
            }
        }

        if (guidInfo != null) {
            saveGuidOrigin(context, "readfrominnersdcard_" + guidInfo.guid, false);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从内置存储卡获取GUID成功，GUID=" + guidInfo.guid);
            }
        } else {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "从内置存储卡获取GUID失败");
            }
        }
        return guidInfo;
    }

    /**
     * Only an immediate call with originSaved false appends origin to the guid.origin file. After
     * one such write, every later call returns at once until a non-immediate call clears the flag.
     */
    protected static void saveGuidOrigin(Context context, String origin, boolean immediate) {
        // Once an immediate append has succeeded, every later call stops here, whatever its
        // immediate argument.
        if (originSaved) {
            return;
        }
        if (originSaved && !immediate) {
            return;
        }
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGUIDOrigin  save info=" + origin);
        }
        // 记录获取guid的方式
        File originDir = new File(SDCardUtil.getGuidOriginDir(context));
        if (!originDir.exists()) {
            originDir.mkdirs();
        }
        // The trailing newline keeps each recorded origin on its own line of the log.
        origin = origin + "\n";
        File originFile = new File(SDCardUtil.getGuidOriginDir(context), "guid.origin");
        if (immediate) {
            try {
                // The log is capped at 1024 * 1024 = 1,048,576 bytes. A larger file is deleted and
                // recreated empty, so the new entry becomes its first line.
                if (originFile.exists() && originFile.length() > 1024 * 1024) {
                    originFile.delete();
                    // 从新创建
                    originFile = new File(SDCardUtil.getGuidOriginDir(context), "guid.origin");
                }
                if (!originFile.exists()) {
                    originFile.createNewFile();
                }
                // Mode "rw" combined with a seek to the current length turns this into an append.
                // writeBytes keeps only the low eight bits of each char, so origin text outside
                // ASCII is not stored as written.
                RandomAccessFile logFileRaf = new RandomAccessFile(originFile, "rw");
                try {
                    long fileLength = logFileRaf.length();
                    logFileRaf.seek(fileLength);
                    logFileRaf.writeBytes(origin);
                } finally {
                    logFileRaf.close();
                }
                // The flag is set only after the write and close complete. If an exception occurs,
                // it stays false and the next immediate call tries again.
                originSaved = true;
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveGUIDOrigin err:", e);
                }
            }
        } else {
            // A non-immediate call gets here only when originSaved is already false, so this
            // assignment leaves the state as it was.
            originSaved = false;
        }
    }

    /**
     * Writes one record as XML to path/guid.cache and returns true once the document has been
     * serialized and flushed. An exception during creation or writing gives false, but a failure
     * on close is only logged, and the method still returns true.
     */
    private static boolean saveGuidInfo(String path, GuidInfo guidInfo) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGUIDInfo path=" + path);
            GuidLogger.log("LocalStorageUtil", "saveGUIDInfo info=" + guidInfo);
        }
        if (guidInfo == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File pathFolder = new File(path);
            // A plain file at the folder's path would block mkdirs, so it is deleted first.
            if (pathFolder.isFile()) {
                pathFolder.delete();
            }
            if (!pathFolder.exists()) {
                pathFolder.mkdirs();
            }
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveGUIDInfo GUID_FILE=guid.cache");
            }
            File file = new File(path, "guid.cache");
            // FileOutputStream truncates any existing guid.cache, so each save replaces the
            // earlier record completely.
            fos = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "guidInfo");
            serializer.startTag(null, "guid");
            serializer.text(guidInfo.guid);
            serializer.endTag(null, "guid");

            serializer.startTag(null, "sign");
            serializer.text(guidInfo.sign);
            serializer.endTag(null, "sign");

            // The callerId element is written only when callerId is non-empty. readDeviceInfo then
            // leaves callerId unset, which matches the SharedPreferences path.
            if (!TextUtils.isEmpty(guidInfo.callerId)) {
                serializer.startTag(null, "callerId");
                serializer.text(guidInfo.callerId);
                serializer.endTag(null, "callerId");
            }
            serializer.endTag(null, "guidInfo");
            serializer.endDocument();
            fos.flush();
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveGUIDInfo err:", e);
            }
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    if (GuidLogger.isEnabled()) {
                        GuidLogger.log("LocalStorageUtil", "saveGUIDInfo err2:", e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Pull-parses path/guid.cache into a GuidInfo. Child tags count only after a guidInfo start
     * tag has created the object, and a second guidInfo tag starts a fresh object. If parsing
     * throws partway, the partly filled object is still returned. For example, a file cut off
     * after <guidInfo><guid>x</guid> yields guid "x" with the other fields as the no-arg
     * constructor left them.
     */
    private static GuidInfo readDeviceInfo(String path) {
        GuidInfo guid = null;
        InputStream in = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readDeviceInfo path=" + path);
                GuidLogger.log("LocalStorageUtil", "readDeviceInfo GUID_FILE=guid.cache");
            }
            File file = new File(path, "guid.cache");
            if (!file.exists()) {
                // A missing file returns null before any stream is opened, so the finally block
                // has nothing to close.
                return null;
            }
            in = new FileInputStream(file);
            parser.setInput(in, "UTF-8");
            int next = parser.getEventType();
            // Only START_TAG events are acted on. Text, end tags and other events just advance the
            // parser.
            while (next != XmlPullParser.END_DOCUMENT) {
                switch (next) {
                    case XmlPullParser.START_TAG:
                        if ("guidInfo".equals(parser.getName())) {
                            guid = new GuidInfo();
                        } else if (guid != null) {
                            if ("guid".equals(parser.getName())) {
                                // nextText() consumes the element's text and leaves the parser on
                                // its END_TAG, so the following next() moves past the element.
                                guid.guid = parser.nextText();
                            } else if ("sign".equals(parser.getName())) {
                                guid.sign = parser.nextText();
                            } else if ("callerId".equals(parser.getName())) {
                                guid.callerId = parser.nextText();
                            }
                        }
                        break;
                }
                next = parser.next();
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readDeviceInfo err:", e);
            }
            // ignore
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    if (GuidLogger.isEnabled()) {
                        GuidLogger.log("LocalStorageUtil", "readDeviceInfo err2:", e);
                    }
                }
            }
        }
        return guid;
    }

    /**
     * Built lazily by getSalt on first use and reused after that.
     */
    private static String cachedSalt;
    /**
     * These 16 values are UTF-16 code units. getSalt casts each one to a char in array order to
     * form the salt text used when computing the sign.
     */
    private static final short[] saltChars = {0x0053, 0x0041, 0x004C, 0x0054, 0x005F, 0x0050, 0x004C, 0x0041,
            0x0043, 0x0045, 0x0048, 0x004F, 0x004C, 0x0044, 0x0045, 0x0052};

    /**
     * The salt is assembled once and cached. Concurrent first calls may each build it, but they
     * produce the same string, so the cached value does not depend on which one wins.
     */
    protected static String getSalt() {
        if (TextUtils.isEmpty(cachedSalt)) {
            StringBuilder sb = new StringBuilder();
            for (short i : saltChars) {
                // short 转 char
                sb.append((char) i);
            }
            cachedSalt = sb.toString();
        }
        return cachedSalt;
    }

    /**
     * 将GUID写入系统设置DB中
     */
    private static boolean saveGuid2Setting(Context context, GuidInfo guid) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  guid=" + guid);
        }
        // A null record or an empty guid is refused before any Settings access, so callers get
        // false without a permission exception.
        if (guid == null || TextUtils.isEmpty(guid.guid)) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  将guid写入系统设置DB中失败,参数有不符合要求的：guid=" + guid);
            }
            return false;
        }
        // The array order is [guid, callerId, sign], with null fields stored as "".
        // readGuidFromSetting reads indexes 0, 1 and 2 in the same order. For example, guid "g1",
        // no callerId and sign "s" is stored as ["g1","","s"].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(guid.guid);
        jsonArray.put(guid.callerId ==null ? "":guid.callerId);
        jsonArray.put(guid.sign == null ? "": guid.sign);
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  context.getApplicationInfo().targetSdkVersion=" + context.getApplicationInfo().targetSdkVersion);
        }
        //在23以下的系统可以正常写入
        if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            try {
                // The Settings key is the MD5 of a fixed string. readGuidFromSetting and
                // clearGuidFile compute the same key, so all three address one entry.
                boolean save_sg = Settings.System.putString(context.getContentResolver(),
                        Md5Encrypt.md5("com_ellaza_android_guid"), jsonArray.toString());
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  System.putString是否成功=" + save_sg);
                }
                // Settings.System.putString reports whether the value was stored, and that result
                // is passed straight back to saveGuidInfo.
                return save_sg;
            } catch (Exception e) { // 程序无写入setting权限后，直接报错了
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  err=", e);
                }
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  将guid写入系统设置DB中成功");
                }
                return false;
            }
        }
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveGuid2Setting  targetSdkVersion>=23,不进行setting的操作");
        }
        // Targets at API 23 or above reach this point and report failure without touching
        // Settings.
        return false;
    }

    /**
     * 从设置的DB中将GUID读取出来
     */
    protected static GuidInfo readGuidFromSetting(Context context) {
        // On targets at API 23 or above, json_guid stays null and the method returns null.
        GuidInfo guid = null;
        String json_guid = null;
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "readGuidFromSetting  context.getApplicationInfo().targetSdkVersion=" + context.getApplicationInfo().targetSdkVersion);
        }
        if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            try {
                json_guid = Settings.System.getString(context.getContentResolver(), Md5Encrypt.md5("com_ellaza_android_guid"));
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "readGuidFromSetting  json_guid=" + json_guid);
                }
            } catch (Exception e) {
                // 程序无权限，不做任何处理。
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "readGuidFromSetting err:", e);
                }
            }
        }
        // An empty value, such as the "" that clearGuidFile writes, is treated as no record.
        if (!TextUtils.isEmpty(json_guid)) {
            try {
                // The object is created before parsing. A malformed or short array still returns a
                // non-null GuidInfo with only the fields read so far. A record saved with no
                // callerId comes back with callerId "" here, whereas the XML and SharedPreferences
                // readers give null.
                guid = new GuidInfo();
                JSONArray jsonArray = new JSONArray(json_guid);
                guid.guid = jsonArray.getString(0);
                guid.callerId = jsonArray.getString(1);
                guid.sign = jsonArray.getString(2);
            } catch (Exception e2) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "readGuidFromSetting err2:", e2);
                }
                // 不用处理
            }

        }

        if (guid != null) {
            // Like the other readers, this passes a tagged origin to saveGuidOrigin with immediate
            // false.
            saveGuidOrigin(context, "readfromsetting_" + guid.guid, false);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readGuidFromSetting 从系统setting获取guid成功");
            }
        } else {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "readGuidFromSetting 从系统setting获取guid失败");
            }
        }
        return guid;
    }

    /**************** 以下为校验文件的处理逻辑部分 **********************/
    public static CheckInfo isCheckFileExist(Context context) {
        // Returns the first record found in the order Settings, inner folder, outer folder,
        // SharedPreferences. If none is found, it returns a new CheckInfo as its no-arg
        // constructor builds it. Because SharedPreferences is checked last, a stale prefs copy
        // left by an earlier fallback save never shadows a record in a primary store.
        CheckInfo info = null;
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "isCheckFileExist  start");
        }
        try {
            info = isCheckFileExistInSetting(context);
            if (info.found) { // 有校验文件
                return info;
            }
            // 存储设备  内置SD卡中
            String checkFilePath_innerSD = SDCardUtil.getGuidDirInner(context) + File.separator + "check.cache";
            info = isCheckFileExistInFilePath(checkFilePath_innerSD);
            if (info.found) { // 有校验文件
                return info;
            }
            // 存储设备  外置SD卡中
            String checkFilePath_outerSD = SDCardUtil.getGuidDirOuter(context) + File.separator + "check.cache";
            info = isCheckFileExistInFilePath(checkFilePath_outerSD);
            if (info.found) { // 有校验文件
                return info;
            }
            // SP中
            info = isCheckFileExistInSP(context);
            if (info.found) { // 有校验文件
                return info;
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExist  err:", e);
            }
        }
        // 没有找到校验字段
        return new CheckInfo();
    }

    /**
     * Writes the check record to Settings, the inner folder and, when a card path is present, the
     * outer folder. It returns true if any of these, or the prefs fallback, succeeds. Unlike
     * saveGuidInfo, the inner write is attempted without a storage-state test, and a failure there
     * just counts as false.
     */
    public static boolean saveCheckInfo(Context context, CheckInfo info) {
        try {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckFiles  start--保存校验信息--，checkInfo=" + info);
            }
            boolean saveCheckInfo2Setting = saveCheckInfo2Setting(context, info);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckFiles  saveCheckInfo2Setting=" + saveCheckInfo2Setting);
            }
            // 内置SD卡
            String checkFilePath_innerSD = SDCardUtil.getGuidDirInner(context) + File.separator + "check.cache";
            boolean saveCheckInfo2Inner = saveCheckInfo2FilePath(checkFilePath_innerSD, info);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckFiles  saveCheckInfo2Inner=" + saveCheckInfo2Inner);
            }
            // 外置SD卡
            String checkFilePath_outerSD = SDCardUtil.getGuidDirOuter(context) + File.separator + "check.cache";
            // Skipped like saveGuidInfo's outer store when there is no removable card, so the
            // record lands neither in the working folder nor in the file-system root.
            boolean saveCheckInfo2Outer = false;
            if (!TextUtils.isEmpty(SDCardUtil.getGuidDirOuter(context)) && !SDCardUtil.getGuidDirOuter(context).contains("null")) {
                saveCheckInfo2Outer = saveCheckInfo2FilePath(checkFilePath_outerSD, info);
            }

            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckFiles  saveCheckInfo2Outer=" + saveCheckInfo2Outer);
            }
            // SP
            boolean saveCheckInfo2SP = false;
            // The prefs copy is written only when every primary store failed, matching the GUID
            // save policy and the lookup order in isCheckFileExist.
            if (!saveCheckInfo2Setting && !saveCheckInfo2Inner && !saveCheckInfo2Outer) {
                saveCheckInfo2SP = saveCheckInfo2SP(context, info);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckFiles  saveCheckInfo2SP=" + saveCheckInfo2SP);
                }
            }
            if (saveCheckInfo2Setting || saveCheckInfo2Inner || saveCheckInfo2Outer || saveCheckInfo2SP) {
                return true;
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckFiles  err:", e);
            }
        }
        return false;
    }

    /*****************  操作校验文件的代码 ***************************/
    // 检测校验文件是否存在
    private static CheckInfo isCheckFileExistInSP(Context context) {
        // found is set to true only when both checkKey and guid decode to non-empty values.
        // createInfo may be empty. Any decode or JSON error leaves the default, not-found
        // CheckInfo.
        CheckInfo checkInfo = new CheckInfo();
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
            // The empty default makes a missing key take the not-found branch without any
            // decoding.
            String xorEncryptData = sharedPreferences.getString("mapbar_guid_checkKey", "");
            if (SDCardUtil.isEmpty(xorEncryptData)) { // 不存在校验信息
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSP  SP中不存在校验信息");
                }
                return checkInfo;
            }
            // 存在校验文件，解密
            String xorDecryptData = CheckFileUtil.xorDecrypt(xorEncryptData, "101");
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSP  xorDecryptData=" + xorDecryptData);
            }
            // The array layout is [checkKey, guid, createInfo]. An array with fewer than three
            // entries makes getString throw, which is caught and reported as not found.
            JSONArray ja = new JSONArray(xorDecryptData);
            String checkKey = ja.getString(0);
            String checkGuid = ja.getString(1);
            String checkGuidCreateInfo = ja.getString(2);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil",
                        "isCheckFileExistInSP  get sp checkKey=" + checkKey + "  checkGuid=" + checkGuid + "  checkGuidCreateInfo=" + checkGuidCreateInfo);
            }
            if (SDCardUtil.isEmpty(checkKey) || SDCardUtil.isEmpty(checkGuid)) { // 值不全
                return checkInfo;
            }
            checkInfo.checkKey = checkKey;
            checkInfo.guid = checkGuid;
            checkInfo.createInfo = checkGuidCreateInfo;
            checkInfo.found = true;
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSP  有校验文件,并且获取值不为空");
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSP  err:", e);
            }
        }
        return checkInfo;
    }

    // 根据文件路径，检测校验文件是否存在
    private static CheckInfo isCheckFileExistInFilePath(String filePath) {
        // Same decode and validation as the prefs variant, but the encoded text comes from the
        // file at filePath.
        CheckInfo checkInfo = new CheckInfo();
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath  filePath=" + filePath);
        }
        try {
            // A blank path or a missing file returns not-found without reading anything.
            if (SDCardUtil.isBlank(filePath) || !SDCardUtil.fileExists(filePath)) { // 不存在
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath    filePath=" + filePath + "不存在校验文件");
                }
                return checkInfo;
            }
            String checkJSON = CheckFileUtil.readFile(filePath);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath  checkJSON =" + checkJSON);
            }
            // An empty file is reported as not found instead of being passed to the XOR decoder.
            if (SDCardUtil.isEmpty(checkJSON)) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath    文件内容为空，filePath=" + filePath);
                }
                return checkInfo;
            }
            // 存在校验文件，解密
            String xorDecryptData = CheckFileUtil.xorDecrypt(checkJSON, "101");
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath  xorDecryptData=" + xorDecryptData);
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath  有校验文件");
            }
            JSONArray ja = new JSONArray(xorDecryptData);
            String checkKey = ja.getString(0);
            String checkGuid = ja.getString(1);
            String checkGuidCreateInfo = ja.getString(2);

            if (SDCardUtil.isEmpty(checkKey) || SDCardUtil.isEmpty(checkGuid)) { // 值不全
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil","isCheckFileExistInFilePath  有校验文件，但是有值为空，checkKey=" + checkKey + "  guid=" + checkGuid + "  checkGuidCreateInfo=" + checkGuidCreateInfo);
                }
                return checkInfo;
            }
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSDInner  有校验文件,并且获取值不为空");
            }
            checkInfo.checkKey = checkKey;
            checkInfo.guid = checkGuid;
            checkInfo.createInfo = checkGuidCreateInfo;
            checkInfo.found = true;
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInFilePath  err:", e);
            }
        }
        return checkInfo;
    }

    // 检测校验文件是否存在
    private static CheckInfo isCheckFileExistInSetting(Context context) {
        // The Settings key is the MD5 of the same check-key name that the prefs store uses
        // directly as its key.
        CheckInfo checkInfo = new CheckInfo();
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  start");
            GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  Md5Encrypt.md5(CHECK_KEY)=" + Md5Encrypt.md5("mapbar_guid_checkKey"));
        }
        try {
            // On targets at API 23 or above, Settings is not read and the result stays not found.
            if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                String checkJSON = Settings.System.getString(context.getContentResolver(),
                        Md5Encrypt.md5("mapbar_guid_checkKey"));
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  checkJSON=" + checkJSON);
                }
                if (SDCardUtil.isEmpty(checkJSON)) {
                    if (GuidLogger.isEnabled()) {
                        GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  setting不存在校验文件");
                    }
                    return checkInfo;
                }
                // 存在校验文件，解密
                String xorDecryptData = CheckFileUtil.xorDecrypt(checkJSON, "101");
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  xorDecryptData=" + xorDecryptData);
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  setting有校验文件");
                }
                JSONArray ja = new JSONArray(xorDecryptData);
                String checkKey = ja.getString(0);
                String checkGuid = ja.getString(1);
                String checkGuidCreateInfo = ja.getString(2);

                // Both checkGuid and checkKey must be present. A record missing either one is
                // ignored so the next store can be tried.
                if (SDCardUtil.isEmpty(checkGuid) || SDCardUtil.isEmpty(checkKey)) { // 值不全
                    if (GuidLogger.isEnabled()) {
                        GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  setting有校验文件，但是有值为空，checkKey=" + checkKey + "  guid=" + checkGuid + "  checkGuidCreateInfo=" + checkGuidCreateInfo);
                    }
                    return checkInfo;
                }
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting  setting有校验文件,并且获取值不为空");
                }
                checkInfo.checkKey = checkKey;
                checkInfo.guid = checkGuid;
                checkInfo.createInfo = checkGuidCreateInfo;
                checkInfo.found = true;
            }else{
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting targetSdkVersion >=23,setting不执行");
                }
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "isCheckFileExistInSetting err:", e);
            }
        }
        return checkInfo;
    }

    // 将校验文件保存到setting中
    private static boolean saveCheckInfo2Setting(Context context, CheckInfo checkInfo) {
        if (GuidLogger.isEnabled()) {
            GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  checkInfo=" + checkInfo);
        }
        try {
            // Requires a non-null record with a non-empty guid and checkKey. createInfo is not
            // checked and goes into the array as it is.
            if(checkInfo == null
                    || SDCardUtil.isEmpty(checkInfo.guid) || SDCardUtil.isEmpty(checkInfo.checkKey) ) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  将guid写入系统设置DB中失败,参数有空的情况 checkInfo=" + checkInfo);
                }
                return false;
            }
            // The array layout [checkKey, guid, createInfo] matches what isCheckFileExistInSetting
            // reads back.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(checkInfo.checkKey);
            jsonArray.put(checkInfo.guid);
            jsonArray.put(checkInfo.createInfo);

            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  targetSdkVersion=" + context.getApplicationInfo().targetSdkVersion);
            }
            // Targets at API 23 or above skip Settings and return false, which leaves the file
            // stores and the prefs fallback to hold the record.
            if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                String jsonStr = jsonArray.toString();
                if (SDCardUtil.isEmpty(jsonStr)) {
                    if (GuidLogger.isEnabled()) {
                        GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  Setting 保存数据为空");
                    }
                    return false;
                }
                // The value is XOR-encoded with the shared key before storage, and
                // isCheckFileExistInSetting decodes it with the same key.
                String xorEncryptData = CheckFileUtil.xorEncrypt(jsonStr, "101");
                boolean saveCheckInfo2Setting = Settings.System
                        .putString(context.getContentResolver(),
                                Md5Encrypt.md5("mapbar_guid_checkKey"), xorEncryptData);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  Setting save 是否成功=" + saveCheckInfo2Setting);
                }
                return saveCheckInfo2Setting;
            }else {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  将guid写入系统设置DB中失败,targetSdkVersion>=23,不进行setting的操作");
                }
                return false;
            }

        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2Setting  err=", e);
            }
        }
        return false;
    }

    //将校验文件保存到指定路径中
    private static boolean saveCheckInfo2FilePath(String filePath, CheckInfo checkInfo) {
        try {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath  filePath=" + filePath);
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath  checkInfo=" + checkInfo);
            }
            // A blank path or an incomplete record returns false before anything is encoded or
            // written.
            if(SDCardUtil.isBlank(filePath) || checkInfo == null
                    || SDCardUtil.isEmpty(checkInfo.guid) || SDCardUtil.isEmpty(checkInfo.checkKey) ) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath  将GUID校验文件写入文件中失败,文件路径或者参数有空的情况 checkInfo=" + checkInfo + "filePath=" + filePath);
                }
                return false;
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(checkInfo.checkKey);
            jsonArray.put(checkInfo.guid);
            jsonArray.put(checkInfo.createInfo);

            String jsonStr = jsonArray.toString();
            // Encoded with the same key and layout as the Settings copy, so one reader routine
            // decodes records from any folder.
            String xorEncryptData = CheckFileUtil.xorEncrypt(jsonStr, "101");
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath save jsonStr=" + jsonStr);
            }
            // The method returns whatever CheckFileUtil.writeFile reports. Exceptions from
            // encoding or writing end in the catch below and yield false.
            boolean saveCheckInfo2File = CheckFileUtil.writeFile(filePath, xorEncryptData, false);
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath  将GUID校验文件写入文件是否成功=" + saveCheckInfo2File);
            }
            return saveCheckInfo2File;
        } catch (Exception e2) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2FilePath  err:", e2);
            }
        }
        return false;
    }

    // 将校验文件保存到SP中
    private static boolean saveCheckInfo2SP(Context context, CheckInfo checkInfo) {
        try {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2SP    checkInfo=" + checkInfo);
            }
            // A null context is refused here as well, because it is needed to open the prefs file.
            if (context == null || checkInfo == null
                    || SDCardUtil.isEmpty(checkInfo.checkKey) || SDCardUtil.isEmpty(checkInfo.guid)) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "saveCheckInfo2SP  SP保存失败，字段有空值 checkInfo=" + checkInfo);
                }
                return false;
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(checkInfo.checkKey);
            jsonArray.put(checkInfo.guid);
            jsonArray.put(checkInfo.createInfo);

            String jsonStr = jsonArray.toString();
            String xorEncryptData = CheckFileUtil.xorEncrypt(jsonStr, "101");
            SharedPreferences sp = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The prefs key is the plain check-key name, whereas Settings stores the record under
            // its MD5.
            editor.putString("mapbar_guid_checkKey", xorEncryptData);
            editor.commit();
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2SP    将校验字段保存到SharedPreference中");
            }
            // Returns true regardless of commit()'s own result.
            return true;
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "saveCheckInfo2SP  err:", e);
            }
        }
        return false;
    }

    /**
     * Each store is cleared in its own try block, so a failure in one does not stop the others.
     * The Settings entry and prefs keys are overwritten with "" rather than removed, and every
     * reader treats an empty value as absent. Check records and the origin log are left untouched.
     */
    public static void clearGuidFile(Context context) {
        try {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "clearGuidFile  start");
            }
            //Setting
            try {
                // Unlike the save and read paths, this write has no targetSdkVersion test. Any
                // exception it raises is caught and logged.
                boolean deleteFileSetting = Settings.System.putString(context.getContentResolver(),
                        Md5Encrypt.md5("com_ellaza_android_guid"), "");
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  deleteFileSetting=" + deleteFileSetting);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  clear setting err:", e);
                }
            }
            //删除内存卡
            try {
                // 内置SD卡
                String innerPath = SDCardUtil.getGuidDirInner(context) + File.separator+ "guid.cache";
                // Only guid.cache is deleted. The folder itself and any check.cache beside it stay
                // in place.
                boolean deleteFileInner = SDCardUtil.deleteFile(innerPath);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  deleteFileInner=" + deleteFileInner);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  clear inner err:", e);
                }
            }
            try {
                // 外置SD卡
                String outerPath = SDCardUtil.getGuidDirOuter(context) + File.separator+ "guid.cache";
                boolean deleteFileOuter = SDCardUtil.deleteFile(outerPath);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  deleteFileOuter=" + deleteFileOuter);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  clear outer err:", e);
                }
            }
            //删除SP
            try {
                // All three GUID keys are blanked. The check-record key in the same prefs file is
                // kept.
                SharedPreferences.Editor editor = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE).edit();
                editor.putString("guid", "");
                editor.putString("sign", "");
                editor.putString("callerId", "");
                editor.commit();
                // The value is read back only to log whether the blanking took effect. The result
                // does not change what the method does.
                SharedPreferences sp = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
                String ret = sp.getString("guid", "");
                boolean deleteFileSP = SDCardUtil.isEmpty(ret);

                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  deleteFileSP=" + deleteFileSP);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidFile  clear sp err:", e);
                }
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "clearGuidFile  err:", e);
            }
        }
    }

    /**
     * Mirrors clearGuidFile for the check record: Settings is blanked, check.cache is deleted from
     * both folders, and the prefs key is blanked, each step in its own try. guid.cache and the
     * GUID prefs keys remain.
     */
    public static void clearGuidCheckFile(Context context) {
        try {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  start");
            }
            //Setting
            try {
                // This write uses the MD5 key shared with saveCheckInfo2Setting, with no
                // targetSdkVersion test. Exceptions are caught so that the file and prefs steps
                // still run.
                boolean deleteFileSetting = Settings.System.putString(context.getContentResolver(),
                        Md5Encrypt.md5("mapbar_guid_checkKey"), "");
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  deleteFileSetting=" + deleteFileSetting);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  clear setting err:", e);
                }
            }
            //删除内置SD卡
            try {
                String innerPath = SDCardUtil.getGuidDirInner(context) + File.separator+ "check.cache";
                boolean deleteFileInner = SDCardUtil.deleteFile(innerPath);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  SDInner_filePath=" + innerPath);
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  deleteFileInner=" + deleteFileInner);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  clear inner err:", e);
                }
            }
            //删除外置SD卡
            try {
                String outerPath = SDCardUtil.getGuidDirOuter(context) + File.separator+ "check.cache";
                boolean deleteFileOuter = SDCardUtil.deleteFile(outerPath);
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  SDOuter_filePath=" + outerPath);
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  deleteFileOuter=" + deleteFileOuter);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  clear outer err:", e);
                }
            }
            //删除SP
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE).edit();
                // Blanking instead of removing is enough, because isCheckFileExistInSP reports not
                // found for an empty value.
                editor.putString("mapbar_guid_checkKey", "");
                editor.commit();
                SharedPreferences sp = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
                // Read back only so the log shows whether the key is now empty.
                String ret = sp.getString("mapbar_guid_checkKey", "");
                boolean deleteFileSP = SDCardUtil.isEmpty(ret);

                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  deleteFileSP=" + deleteFileSP);
                }
            } catch (Exception e) {
                if (GuidLogger.isEnabled()) {
                    GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  clear sp err:", e);
                }
            }
        } catch (Exception e) {
            if (GuidLogger.isEnabled()) {
                GuidLogger.log("LocalStorageUtil", "clearGuidCheckFile  err:", e);
            }
        }
    }



}
