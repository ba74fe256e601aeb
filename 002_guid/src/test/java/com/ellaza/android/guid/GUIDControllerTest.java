/*
 * Drives GUIDController under Robolectric and checks the results by reading and editing the stores
 * directly: the mapbar_guid preferences, guid.cache and check.cache in the GUID folders,
 * guid.origin and the settings table. setUp resets the library's static state before each test.
 * restart drops only the GUID held in memory, so the next getRandomGUID must read a stored copy
 * and verify it. Tests fake tampering or another device by rewriting a stored value or the
 * ANDROID_ID setting and then calling restart.
 */
package com.ellaza.android.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.adayo.api.CarIF;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GUIDControllerTest {

    /**
     * Upper-case hex in 8-4-4-4-12 groups, the same shape that formatted builds.
     */
    private static final String GUID_FORM = "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The library keeps its state in statics, which outlive one test in Robolectric.
        setStatic(GUIDController.class, "guidInfo", null);
        // disableCheckKeepsTheStoredGuidOnAnotherDevice turns the check off, and without this
        // reset the tests after it would skip the hardware check.
        setStatic(GUIDController.class, "enableCheck", true);
        setStatic(LocalStorageUtil.class, "originSaved", false);
        // Clearing both ids keeps the fixed GUID of uniqueIdAndHeadUnitSerialGiveAFixedGuid out of
        // the other tests, which expect the stored, random path.
        GUIDController.setUniqueID(null);
        GUIDController.setShowLog(false);
        // logSwitchesAndSdkVersion turns logging on at Log.WARN, and these two calls put the
        // switch and the priority back to their defaults.
        GUIDController.setCode(Log.DEBUG);
        CarIF.huSN = null;
    }

    /**
     * Writes a private static field by reflection. If a field is renamed, getDeclaredField throws,
     * and setUp then fails every test.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What a new process sees: the stores, with no GUID in memory. */
    private static void restart() throws Exception {
        // The stores, the check switch and the ids are left as they are.
        setStatic(GUIDController.class, "guidInfo", null);
    }

    private SharedPreferences prefs() {
        // The fallback store, whose guid, sign and callerId keys the tests read and edit.
        return context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
    }

    @Test
    public void getRandomGUIDIsStoredVerifiedAndReplacedWhenTampered() throws Exception {
        String guid = GUIDController.getRandomGUID(context);
        assertTrue(guid, guid.matches(GUID_FORM));
        assertEquals(guid, GUIDController.getRandomGUID(context));
        // Storage reports removed and the settings table is off at this target, so the copy is in
        // SharedPreferences.
        assertEquals(guid, prefs().getString("guid", null));

        // After restart, the copy in the preferences is read back and still verifies, so the GUID
        // is unchanged.
        restart();
        assertEquals(guid, GUIDController.getRandomGUID(context));

        // Only guid is rewritten, so the old sign no longer matches. The copy is then rejected and
        // a new random GUID is made.
        prefs().edit().putString("guid", "00000000-0000-0000-0000-000000000000").commit();
        restart();
        String replaced = GUIDController.getRandomGUID(context);
        assertNotEquals(guid, replaced);
        assertTrue(replaced.matches(GUID_FORM));

        // A copy without its sign is not verified either.
        prefs().edit().putString("guid", guid).remove("sign").commit();
        restart();
        assertNotEquals(guid, GUIDController.getRandomGUID(context));
    }

    @Test
    public void aSecondCallerWaitsWhileTheStoredCopyIsVerified() throws Exception {
        GUIDController.getRandomGUID(context);
        String tampered = "00000000-0000-0000-0000-000000000000";
        prefs().edit().putString("guid", tampered).commit();
        restart();
        // The first caller stops in its device lookup once the tampered copy is read, before it
        // gives it up for a new GUID.
        final Field guidInfo = GUIDController.class.getDeclaredField("guidInfo");
        guidInfo.setAccessible(true);
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // This context blocks in getSystemService for wifi, one of the device lookups. It blocks
        // only once guidInfo is set, which is after the tampered copy was loaded, and only the
        // first time, because reached then drops to zero.
        final Context stopping = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                try {
                    if ("wifi".equals(name) && guidInfo.get(null) != null && reached.getCount() > 0) {
                        reached.countDown();
                        release.await();
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return super.getSystemService(name);
            }
        };
        final String[] got = new String[2];
        // The second thread uses the plain context, so only the first thread stops.
        Thread first = new Thread(() -> got[0] = GUIDController.getRandomGUID(stopping));
        Thread second = new Thread(() -> got[1] = GUIDController.getRandomGUID(context));
        first.start();
        // Fails if the first thread does not reach the lookup within ten seconds.
        assertTrue(reached.await(10, TimeUnit.SECONDS));
        second.start();
        // Gives the second thread up to 500 ms to enter getRandomGUID while the first thread is
        // held. join(500) returns without failing whether or not the thread has finished.
        second.join(500);
        release.countDown();
        first.join();
        second.join();
        assertNotEquals(tampered, got[0]);
        // If the second thread had returned the tampered copy in memory or made its own GUID, the
        // two results would differ.
        assertEquals(got[0], got[1]);
    }

    @Test
    public void hardwareCheckRecordIsSavedAndAnotherDeviceGetsANewGuid() throws Exception {
        String guid = GUIDController.getRandomGUID(context);
        // isCheckFileExist reads the check record back. The test expects found to be set, the key
        // to be this device's hardware id and the last GUID to be the one just returned.
        CheckInfo record = LocalStorageUtil.isCheckFileExist(context);
        assertTrue(record.isFileExists());
        assertEquals(MarparSign.getHardwareId(context), record.getMarparSign());
        assertEquals(guid, record.guid);

        // The stores are copied to a device with another id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        restart();
        String cloned = GUIDController.getRandomGUID(context);
        // The record's key no longer equals the new hardware id, so the test expects a new GUID
        // and a record rewritten with the new key.
        assertNotEquals(guid, cloned);
        assertEquals(MarparSign.getHardwareId(context), LocalStorageUtil.isCheckFileExist(context).getMarparSign());
    }

    @Test
    public void disableCheckKeepsTheStoredGuidOnAnotherDevice() throws Exception {
        String guid = GUIDController.getRandomGUID(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        // With the check off, the stored GUID is kept even though the record's key and the new
        // hardware id differ.
        GUIDController.disableCheck();
        restart();
        assertEquals(guid, GUIDController.getRandomGUID(context));
    }

    @Test
    public void firstUseIsKeptPerCallerWithTheGuid() throws Exception {
        // An empty caller id is never reported as a first use.
        assertFalse(GUIDController.isFirstUsed(context, ""));
        assertTrue(GUIDController.isFirstUsed(context, "navi"));
        GUIDController.firstUse(context, "navi");
        assertFalse(GUIDController.isFirstUsed(context, "navi"));
        assertTrue(GUIDController.isFirstUsed(context, "music"));
        GUIDController.firstUse(context, "music");
        // Repeating firstUse for navi adds nothing: each id is kept once, in the order of its
        // first use.
        GUIDController.firstUse(context, "navi");
        assertEquals("navi,music", prefs().getString("callerId", null));

        // The caller list is part of the sign, so it survives a restart and the GUID stays.
        String guid = GUIDController.getRandomGUID(context);
        restart();
        // music is still recorded after restart, so the caller list is read back from the stores
        // and not only from memory.
        assertFalse(GUIDController.isFirstUsed(context, "music"));
        assertEquals(guid, GUIDController.getRandomGUID(context));

        // A caller list changed outside the library breaks the sign.
        prefs().edit().putString("callerId", "navi").commit();
        restart();
        // Once the sign is broken, the stored copy is dropped together with its caller list, so
        // music counts as new again.
        assertTrue(GUIDController.isFirstUsed(context, "music"));
        assertNotEquals(guid, GUIDController.getRandomGUID(context));
    }

    @Test
    public void generateNewGuidAndClearGuidFileDropTheOldGuid() throws Exception {
        String guid = GUIDController.getRandomGUID(context);
        String fresh = GUIDController.generateNewGuid(context);
        assertNotEquals(guid, fresh);
        assertEquals(fresh, GUIDController.getRandomGUID(context));

        assertTrue(GUIDController.clearGuidFile(context));
        // clearGuidFile leaves the preference key as an empty string instead of removing it, and
        // it removes the check record.
        assertEquals("", prefs().getString("guid", null));
        assertFalse(LocalStorageUtil.isCheckFileExist(context).isFileExists());
        assertNotEquals(fresh, GUIDController.getRandomGUID(context));
    }

    @Test
    public void uniqueIdAndHeadUnitSerialGiveAFixedGuid() throws Exception {
        CarIF.huSN = "HU-SERIAL-1";
        String fromSerial = GUIDController.getRandomGUID(context);
        // The GUID is the serial's digest, upper-cased and split 8-4-4-4-12, with no random part.
        assertEquals(formatted(Md5Encrypt.md5("HU-SERIAL-1")), fromSerial);

        // An id that the app sets wins over the head unit's serial.
        GUIDController.setUniqueID("car-42");
        assertEquals("car-42", GUIDController.getUniqueID());
        assertEquals(formatted(Md5Encrypt.md5("car-42")), GUIDController.getRandomGUID(context));
        GUIDController.setUniqueID("car-42");
        assertEquals(formatted(Md5Encrypt.md5("car-42")), GUIDController.getRandomGUID(context));

        // With neither, the normal path runs.
        CarIF.huSN = null;
        // An empty id counts as no id, the same as null.
        GUIDController.setUniqueID("");
        String normal = GUIDController.getRandomGUID(context);
        assertNotEquals(fromSerial, normal);
        assertEquals(normal, prefs().getString("guid", null));
    }

    private static String formatted(String md5) {
        // For example, the digest 0123456789abcdef0123456789abcdef becomes
        // 01234567-89AB-CDEF-0123-456789ABCDEF: characters 0-7, 8-11, 12-15, 16-19 and 20-31,
        // joined by dashes.
        String s = md5.toUpperCase();
        return s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                + s.substring(16, 20) + "-" + s.substring(20);
    }

    @Test
    public void theFlowLogIsWrittenToGuidOrigin() throws Exception {
        String guid = GUIDController.getRandomGUID(context);
        File origin = new File(SDCardUtil.getGuidOriginDir(context), "guid.origin");
        // The flow log is written on a background thread; each record ends with a line break.
        String text = "";
        // Polls every 25 ms for up to 200 rounds, about 5 s in all, and stops as soon as the file
        // ends in a line break. A missing file counts as empty.
        for (int i = 0; i < 200 && !text.endsWith("\n"); i++) {
            Thread.sleep(25);
            text = origin.exists() ? new String(Files.readAllBytes(origin.toPath()), "UTF-8") : "";
        }
        // The record starts with the SDK version, the package name and then the OS version, and
        // its body holds a new section with the GUID just returned.
        assertTrue(text, text.startsWith("v1.4.7_pack:" + context.getPackageName() + "_osv:"));
        assertTrue(text, text.contains("\"new\":{"));
        assertTrue(text, text.contains("\"guid\":\"" + guid + "\""));
    }

    @Test
    public void getSidJoinsTheDeviceIdsInOrder() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // split with limit -1 keeps empty trailing parts, so the count stays five even when the
        // last ids are empty. An id that holds an underscore would raise the count.
        String[] parts = AndroidUtils.getSid(context).split("_", -1);
        assertEquals(5, parts.length);
        assertEquals(AndroidUtils.getLocalMacAddress(context), parts[0]);
        // String.valueOf lets an id that the lookup returns as null compare as the text null.
        assertEquals(String.valueOf(AndroidUtils.getIMEI(context)), parts[1]);
        assertEquals(String.valueOf(AndroidUtils.getIMSI(context)), parts[2]);
        assertEquals(String.valueOf(AndroidUtils.getSerialno()), parts[3]);
        assertEquals("a1b2c3", parts[4]);
        assertEquals(Md5Encrypt.md5(MarparSign.getSid(context)), MarparSign.getHardwareId(context));
    }

    @Test
    public void logSwitchesAndSdkVersion() throws Exception {
        assertEquals("v1.4.7", GUIDController.getSDKVersion());
        GUIDController.getRandomGUID(context);
        // Logging is off by default, so a full GUID load writes nothing under the GUIDController
        // tag.
        assertTrue(ShadowLog.getLogsForTag("GUIDController").isEmpty());

        GUIDController.enableDebug();
        GUIDController.setCode(Log.WARN);
        // restart makes the next call load from the stores again, so that there is a flow to log.
        restart();
        GUIDController.getRandomGUID(context);
        assertFalse(ShadowLog.getLogsForTag("GUIDController").isEmpty());
        // setCode moves the plain lines to Log.WARN. The loop also passes when LocalStorageUtil
        // logs nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LocalStorageUtil")) {
            assertEquals(Log.WARN, item.type);
        }
        assertFalse(ShadowLog.getLogsForTag("AndroidUtils").isEmpty());
    }

    @Test
    public void storesAreTriedInOrderAndPreferencesAreTheFallback() throws Exception {
        // With the built-in card mounted, guid.cache is written to the GUID folder there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String guid = GUIDController.getRandomGUID(context);
        // With the built-in card usable, the preferences are not written.
        assertTrue(new File(SDCardUtil.getGuidDirInner(context), "guid.cache").isFile());
        assertEquals(null, prefs().getString("guid", null));

        // A valid copy on the card wins over a valid one in the preferences.
        LocalStorageUtil.clearGuidFile(context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // A null sign is passed, yet the test expects the copy that saveGuidInfo stores to verify
        // later.
        GuidInfo inPrefs = new GuidInfo("11111111-1111-1111-1111-111111111111", null, null);
        LocalStorageUtil.saveGuidInfo(context, inPrefs);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalStorageUtil.saveGuidInfo(context, new GuidInfo(guid, null, null));
        restart();
        assertEquals(guid, GUIDController.getRandomGUID(context));

        // A copy with a wrong sign on the card is passed over for the valid one in the preferences.
        File cache = new File(SDCardUtil.getGuidDirInner(context), "guid.cache");
        String xml = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        // Only the GUID text in the file changes, so its stored sign no longer matches.
        Files.write(cache.toPath(), xml.replace(guid, "22222222-2222-2222-2222-222222222222").getBytes("UTF-8"));
        restart();
        assertEquals(inPrefs.getGuid(), GUIDController.getRandomGUID(context));
    }

    @Test
    public void aRemovableCardHoldsCopiesAndNoCardWritesNothingOutside() throws Exception {
        // With no removable card, the outer folder is null, and no file may appear at a path built
        // from it, such as null or /check.cache.
        GUIDController.getRandomGUID(context);
        assertFalse(new File("null").exists());
        assertFalse(new File("/check.cache").exists());

        File card = context.getExternalFilesDirs(null)[0];
        // Marks the app's first external files folder as removable, so getGuidDirOuter returns a
        // folder under it.
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        String outer = SDCardUtil.getGuidDirOuter(context);
        assertEquals(new File(card, "ellaza_guid").getAbsolutePath(), outer);
        restart();
        GUIDController.clearGuidFile(context);
        String guid = GUIDController.getRandomGUID(context);
        assertTrue(new File(outer, "guid.cache").isFile());
        assertTrue(new File(outer, "check.cache").isFile());
        // The preferences keep the empty string that clearGuidFile left, because the new copies
        // went to the card.
        assertEquals("", prefs().getString("guid", null));
        restart();
        assertEquals(guid, GUIDController.getRandomGUID(context));
    }

    @Test
    public void belowTarget23TheSettingsTableHoldsTheGuidAndCheckRecord() throws Exception {
        // Lowers the app's target SDK on its ApplicationInfo. Below 23, the settings table is
        // written instead of the preferences.
        context.getApplicationInfo().targetSdkVersion = 22;
        String guid = GUIDController.getRandomGUID(context);
        // The settings key is the digest of a fixed name, and the value is a JSON array whose
        // first element is the GUID.
        String stored = Settings.System.getString(context.getContentResolver(), Md5Encrypt.md5("com_ellaza_android_guid"));
        assertTrue(stored, stored.startsWith("[\"" + guid + "\""));
        assertEquals(null, prefs().getString("guid", null));
        String check = Settings.System.getString(context.getContentResolver(), Md5Encrypt.md5("mapbar_guid_checkKey"));
        // The check record there is XOR-encoded with key 101. Once decoded, it starts with this
        // device's hardware id.
        assertTrue(CheckFileUtil.xorDecrypt(check, "101").startsWith("[\"" + MarparSign.getHardwareId(context) + "\""));
        restart();
        assertEquals(guid, GUIDController.getRandomGUID(context));
    }

    @Test
    public void theCheckRecordComesBackUnchangedFromEveryStore() throws Exception {
        // The text holds quotes, a backslash, colons, an underscore and a non-ASCII character, and
        // all of them must survive UTF-8, XOR and Base64 unchanged.
        String text = "[\"key:01\\n\",\"G-1\",\"sid:0:0.1_日\"]";
        String stored = CheckFileUtil.xorEncrypt(text, "101");
        assertFalse(stored.contains(text));
        // The folder x does not exist yet, so writeFile has to create it.
        String path = new File(context.getFilesDir(), "x/check.cache").getPath();
        assertTrue(CheckFileUtil.writeFile(path, stored, false));
        assertEquals(text, CheckFileUtil.xorDecrypt(CheckFileUtil.readFile(path), "101"));
        Settings.System.putString(context.getContentResolver(), "k", stored);
        assertEquals(text, CheckFileUtil.xorDecrypt(Settings.System.getString(context.getContentResolver(), "k"), "101"));
        prefs().edit().putString("k", stored).commit();
        assertEquals(text, CheckFileUtil.xorDecrypt(prefs().getString("k", null), "101"));
    }
}
