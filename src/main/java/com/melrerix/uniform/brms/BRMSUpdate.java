/*
 * Manages a downloaded replacement of the native brms library, kept in BRMUStorage as a checksum
 * plus a status string of the form "<checksum>_<status>". extractLibrary unpacks a zip into
 * <dataDir>/brms/update/<checksum> and marks it ready. tryToLoadLibrary then loads libbrms.so from
 * that folder only while the status is ready or lock, marking it try first. If the update is
 * missing, not allowed, or fails to link, the bundled library "brms" is loaded instead.
 */
package com.melrerix.uniform.brms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.melrerix.uniform.utils.BRMULogger;
import com.melrerix.uniform.utils.BRMUStorage;
import com.melrerix.uniform.utils.BRMUZipUtils;

import java.io.File;
import java.util.zip.ZipEntry;

public class BRMSUpdate {
    /**
     * Status suffixes; only ready and lock permit loading an update, see isValidStatus.
     */
    static String sUpdateStatusClose = "close";
    static String sUpdateStatusReady = "ready";
    static String sUpdateStatusLock = "lock";
    static String sUpdateStatusDefault = "default";
    static String sUpdateStatusTry = "try";

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    static String loadLibrary(String path) {
        try {
            final File file = new File(path);
            if (file.exists()) {
                // 只有ready或lock状态才会去加载新的Lib
                if (isValidStatus()) {
                    // The status becomes try before System.load. If loading kills the process, the
                    // stored value then holds neither ready nor lock, so the next start chooses
                    // the bundled library until ready or lock is stored again.
                    setCurrentStatus(sUpdateStatusTry);
                    System.load(path);
                    Log.d("BRMS", "start to run new path " + path);
                }else {
                    throw new Exception("invalid status");
                }
            } else {
                throw new Exception(path + " not exists");
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            BRMULogger.LoggerPrint(e.getMessage());
            // Clearing path sends every failure to the bundled fallback below.
            path = "";
        }
        if (path.isEmpty()) {
            path = "brms";
            System.loadLibrary("brms");
        }

        return path;
    }

    public static boolean extractLibrary(String sourcePath, String checksum) throws Exception {
        // A checksum already recorded (case-insensitive) counts as extracted, and the disk is not
        // touched.
        if (checksum.equalsIgnoreCase(getCurrentZipChecksum())){
            return true;
        }
        Log.d("BRMS", "start extract...");

        final String sourceFilePath = BRMUZipUtils.unzip(
                sourcePath, getUpdateFolder() + File.separator + checksum,
                new BRMUZipUtils.Filter() {
                    @Override
                    public boolean pass(ZipEntry entry) {
                        // Entries are unpacked only if their name contains "brms" and ends in
                        // ".so"; getUpdateLibrary later looks for the exact name libbrms.so.
                        return entry.getName().contains("brms") && entry.getName().endsWith(".so");
                    }
                });
        boolean isExtract = new File(sourceFilePath).exists();
        if (isExtract) {
            // 当文件本地已经存在的时候记住他的版本
            setCurrentZipChecksum(checksum);
            setCurrentStatus(sUpdateStatusReady, checksum);
        }
        return isExtract;
    }

    public static String tryToLoadLibrary() {
        // The path is empty when no update file exists; new File("") does not exist, so
        // loadLibrary falls back to "brms".
        String autoPatchPath = getUpdateLibrary();
        return loadLibrary(autoPatchPath);
    }

    // <dataDir>/brms/update
    private static String getUpdateFolder() {
        Context context = BRMSContext.getContext();
        if (context == null) return "";
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return "";
        }
        return String.format("%s/brms/update", info.dataDir);
    }

    private static String getUpdateLibrary() {
        if (BRMSContext.getContext() == null) return "";

        // With no stored checksum this is "unknown", so the folder becomes <update>/unknown.
        String checksum = getCurrentZipChecksum();
        String autoPatchPath = getUpdateFolder() + File.separator + checksum;

        final File file = new File(autoPatchPath, "libbrms.so");
        if (file.exists()) {
            autoPatchPath = file.getAbsolutePath();
        } else {
            autoPatchPath = "";
        }
        return autoPatchPath;
    }

    private static String getCurrentStatus() {
        Context context = BRMSContext.getContext();
        if (context == null)
            return "unknown";

        return BRMUStorage.getString(BRMUStorage.sKeyUpdateLibStatus, "unknown", context);
    }

    private static String getCurrentZipChecksum() {
        Context context = BRMSContext.getContext();
        if (context == null)
            return "unknown";

        return BRMUStorage.getString(BRMUStorage.sKeyUpdateLibCheckSum, "unknown", context);
    }

    public static void setCurrentStatus(String status, String checksum) {
        Context context = BRMSContext.getContext();
        if (context == null)
            return;
        // Writes are dropped unless checksum equals the stored one, so a status can only be
        // attached to the current extracted version.
        if (!getCurrentZipChecksum().equalsIgnoreCase(checksum))
            return;
        // For example, checksum "a1" with status ready is stored as "a1_ready".
        String statusStr = String.format("%s_%s", checksum, status);
        Log.d("brms", "set status: " + statusStr);
        BRMUStorage.putString(BRMUStorage.sKeyUpdateLibStatus, statusStr, context);
    }

    public static void setCurrentStatus(String status) {
        // Tags the status with whatever checksum is stored now.
        String checksum = getCurrentZipChecksum();
        setCurrentStatus(status, checksum);
    }

    public static void setCurrentZipChecksum(String checksum) {
        Context context = BRMSContext.getContext();
        if (context == null)
            return;
        BRMUStorage.putString(BRMUStorage.sKeyUpdateLibCheckSum, checksum, context);
    }

    static boolean isValidStatus() {
        String currentStatus = getCurrentStatus();
        // A substring test on "<checksum>_<status>"; the default "unknown" and values ending in
        // "_try" or "_close" give false.
        if (currentStatus.contains(sUpdateStatusReady) || currentStatus.contains(sUpdateStatusLock)) {
            return true;
        }
        return false;
    }
}
