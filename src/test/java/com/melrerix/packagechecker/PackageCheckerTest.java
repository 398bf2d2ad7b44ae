/*
 * Checks PackageChecker.Initialize, which compares the running package, its signer's MD5, the
 * target SDK and the launch mode against expected values and toasts a notice on a mismatch. The
 * constructor gives the app a known signer so that MD5 matches. check resets toasts, runs one
 * Initialize and returns the latest toast text, which is null when nothing was shown. In these
 * cases the process is killed only after the signature mismatch.
 */
package com.melrerix.packagechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Process;

import com.melrerix.mufAdapter.MufAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {
    private static final String PKG = "com.melrerix.dmmdzz";
    /** MD5 of the signer bytes 01 02 03 04, as PackageChecker prints it. */
    private static final String MD5 = "08:D6:C0:5A:21:51:2A:79:A1:DF:EB:9D:2A:8F:26:2F";

    private final MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();

    /**
     * JUnit builds a new instance for each test method, so every check sees the four-byte signer.
     */
    public PackageCheckerTest() {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    private String check(String pkg, String md5, String targetSdk, String launchMode) {
        ShadowToast.reset();
        new PackageChecker().Initialize(game, pkg, md5, targetSdk, launchMode);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void matchingAppPassesQuietlyAndWrongPackageIsToasted() {
        assertNull(check(PKG, MD5, "34", "0"));
        // An expected target of 21 passes quietly while 35 is toasted below, so the app's own
        // target must be at least the value given.
        assertNull(check(PKG, MD5, "21", "0"));
        assertEquals("包名错误", check("com.melrerix.other", MD5, "34", "0"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachMismatchToastsItsNoticeAndOnlyWrongSignatureEndsTheProcess() {
        assertEquals("targetSdkVersion低于当前版本", check(PKG, MD5, "35", "0"));
        assertEquals("启动模式设置错误", check(PKG, MD5, "34", "2"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The package name is checked first, the signature second.
        assertEquals("包名错误", check("com.melrerix.other", "00", "35", "2"));
        // A lower-case MD5 is taken as a wrong signature, so the comparison is case-sensitive.
        assertEquals("签名错误", check(PKG, MD5.toLowerCase(), "35", "2"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
