/*
 * Exercises BRMSHandleJavaMethod.invokeStaticJavaCall, which dispatches on an action number with
 * loose Object arguments and answers either a value or an error string. The first test walks init
 * (6), user info (7), installed apps (1), a package's certificate (2), device facts (3, 4, 5 and
 * 8) and action 12, which answers null. The second covers an update zip (9), lock (10) and close
 * (11), together with the status each stores. The third maps wrong argument counts to
 * ERROR_ARGUMENT, unknown numbers to ERROR_ACTION and bad values to ERROR_RUNTIME.
 */
package com.melrerix.uniform.brms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.melrerix.dmmdzz.TestDevice;
import com.melrerix.uniform.utils.BRMUStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSigningInfo;

@RunWith(RobolectricTestRunner.class)
public class BRMSHandleJavaMethodTest {
    /** A self-signed EC certificate, serial 6337270720a5c6e7. */
    private static final String CERT = "MIIBNTCB26ADAgECAghjNycHIKXG5zAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRHYW1lMB4XDTI2MTIxNzE3MzkzNFoXDTM2MTIxNDE3MzkzNFowDzENMAsGA1UEAxMER2FtZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABKcXBY0rjmwXvOwc/cuccC1UGQ72x1/O+pwwAkZLeJLrdzTW5AzBL7R4xqcSVJg7RRcYr4CbcbGAYM8BO0vVlM+jITAfMB0GA1UdDgQWBBRy4poPClZbc/viYGptaQ7ZQHqe0DAKBggqhkjOPQQDAgNJADBGAiEA8DXvR2AghhSjro+EyAiMFbCHuzLyyVP8lJMjvoggcb0CIQDPn5OVw2dG1aXXtAlinx7h1aiR+vgZt/52xkMHLlhCOg==";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The params array reaches the handler exactly as given, so tests can pass wrong counts and
     * types on purpose.
     */
    private static Object call(int action, Object... params) {
        return BRMSHandleJavaMethod.invokeStaticJavaCall(action, params);
    }

    /** The device's settings provider answers call(method, key) with the value under "value". */
    public static class DeviceSettings extends ContentProvider {
        @Override public Bundle call(String method, String key, Bundle extras) {
            Bundle answer = new Bundle();
            // Reads the value back from Settings.System, so action 4 sees what the test stored
            // there.
            answer.putString("value", Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), key));
            return answer;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void initThenUserInfoAndDeviceFactsAnswer() throws Exception {
        // Sets the Android id that action 3 must answer later.
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
        assertEquals("Success", call(6, "10086", "proj-7f2c", "1.2.0"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The work thread registers the network observer through the UI thread.
        for (int i = 0; i < 500 && shadowOf(cm).getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(2);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals("Success", call(7, "uid-42", "30", "12", "asia-1"));

        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.tool.helper";
        tool.applicationInfo = new ApplicationInfo();
        tool.applicationInfo.packageName = tool.packageName;
        tool.applicationInfo.sourceDir = "/data/app/com.tool.helper/base.apk";
        tool.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(tool.signingInfo)).setSignatures(new Signature[]{new Signature(Base64.decode(CERT, 0))});
        shadowOf(app.getPackageManager()).installPackage(tool);
        // Action 1 with TRUE answers a map from package name to APK path, and the map includes the
        // app itself.
        Map<?, ?> apps = (Map<?, ?>) call(1, "TRUE");
        assertEquals("/data/app/com.tool.helper/base.apk", apps.get("com.tool.helper"));
        assertTrue(apps.containsKey("com.melrerix.dmmdzz"));
        Map<?, ?> signature = (Map<?, ?>) call(2, "com.tool.helper");
        // The serial is answered in lower-case hex, and the algorithm by its standard Java
        // signature name.
        assertEquals("6337270720a5c6e7", signature.get("serial"));
        assertEquals("SHA256withECDSA", signature.get("algorithm"));

        assertEquals("5f3e2a91c07d4b68", call(3));
        // Action 4 goes through the settings provider, so the fake provider must be registered
        // under that authority before GET_system can read screen_brightness.
        ShadowContentResolver.registerProviderInternal("settings", new DeviceSettings());
        Settings.System.putString(app.getContentResolver(), "screen_brightness", "128");
        assertEquals("128", call(4, "GET_system", "screen_brightness"));
        // Action 5 answers the build serial.
        ShadowBuild.setSerial("R58M12ABCDE");
        assertEquals("R58M12ABCDE", call(5));
        // Action 8 answers a UUID string, and the same one on the second call, so it is kept
        // rather than made anew.
        String adId = (String) call(8);
        UUID.fromString(adId);
        assertEquals(adId, call(8));
        assertNull(call(12));
    }

    private File zip(String name, String... entries) throws Exception {
        File zip = new File(app.getCacheDir(), name);
        // Each entry's content is its own name in UTF-8, enough to make it a real file in the zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes("utf-8"));
            }
        }
        return zip;
    }

    private String status() {
        // The stored status is the checksum followed by _ready, _lock, _try or _close.
        return BRMUStorage.getString(BRMUStorage.sKeyUpdateLibStatus, "", app);
    }

    @Test
    public void updateZipIsExtractedOnceAndItsStatusFollowsLockAndClose() throws Exception {
        BRMSContext.init(); // process-wide: point it at this test's application
        // nanoTime makes the checksum, and so its folder, new on each run, since an already
        // extracted checksum is answered without extracting.
        String checksum = "c0ffee" + System.nanoTime();
        File folder = new File(app.getApplicationInfo().dataDir, "brms/update/" + checksum);
        File library = new File(folder, "libbrms.so");
        File update = zip("update.zip", "lib/arm64-v8a/libbrms.so", "assets/readme.txt");
        assertEquals("TRUE", call(9, update.getPath(), checksum));
        // Only the lib/arm64-v8a entry lands in the checksum folder, flattened to its file name;
        // the asset is left out.
        assertEquals("[libbrms.so]", java.util.Arrays.toString(folder.list()));
        assertEquals(checksum + "_ready", status());

        // A path inside the checksum folder sets _lock. A path in another folder still answers
        // TRUE but leaves the status as it was.
        assertEquals("TRUE", call(10, new File(folder, "info.json").getPath()));
        assertEquals(checksum + "_lock", status());
        assertEquals("TRUE", call(10, new File(folder.getParent(), "other/info.json").getPath()));
        assertEquals(checksum + "_lock", status());
        // The extracted library does not load (it is no library): the bundled one is loaded instead.
        assertEquals("brms", BRMSUpdate.tryToLoadLibrary());
        assertEquals(checksum + "_try", status());
        assertEquals("TRUE", call(11));
        assertEquals(checksum + "_close", status());

        // The checksum already extracted answers at once, in any case.
        library.delete();
        assertEquals("TRUE", call(9, update.getPath(), checksum.toUpperCase()));
        assertFalse(library.exists());
        // A zip with no library answers FALSE and leaves the status unchanged.
        assertEquals("FALSE", call(9, zip("assets.zip", "assets/readme.txt").getPath(), "beef01"));
        assertEquals(checksum + "_close", status());
    }

    @Test
    public void wrongArgumentsUnknownActionsAndBadValuesAnswerErrors() {
        // Each call here has too few or too many arguments for its action.
        assertEquals("ERROR_ARGUMENT", call(6, "10086"));
        assertEquals("ERROR_ARGUMENT", call(7, "uid-42", "30", "12"));
        assertEquals("ERROR_ARGUMENT", call(1));
        assertEquals("ERROR_ARGUMENT", call(2, "com.a", "com.b"));
        assertEquals("ERROR_ARGUMENT", call(4, "GET_system"));
        // 0 and 13 lie outside the actions 1 to 12.
        assertEquals("ERROR_ACTION", call(0));
        assertEquals("ERROR_ACTION", call(13));
        // The counts are right but the values fail: a non-String id, "asia" where a number stood,
        // a missing file, or action 9 with only a path.
        assertEquals("ERROR_RUNTIME", call(6, 10086, "proj-7f2c", "1.2.0"));
        assertEquals("ERROR_RUNTIME", call(7, "uid-42", "30", "asia", "asia-1"));
        assertEquals("ERROR_RUNTIME", call(9, "/nowhere/update.zip"));
        assertEquals("ERROR_RUNTIME", call(9, "/nowhere/update.zip", "beef02"));
        assertEquals("ERROR_RUNTIME", call(10, "info.json"));
    }
}
