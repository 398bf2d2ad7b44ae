package io.github.evvano;

import android.util.Log;

import com.melrerix.dmmdzz.CommonApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Loads the native bootstrap libraries and cleans up old patch directories.
 */
public class Boostrap {

    /**
     * Loads the native libraries and passes the version string to the native side.
     * @param versionName version string handed to {@link #init(String)}
     */
    public static void InitNativeLibBeforeUnityPlay(String versionName){
        // init is native, so these libraries must be loaded before it is called.
        System.loadLibrary("main");
        System.loadLibrary("bootstrap");
        System.loadLibrary("unity");
        init(versionName);

        return;
    }

    /**
     * Runs the native bootstrap before the Unity player starts.
     */
    public static boolean BoostrapBeforeUnityPlayer(){
        return boostrap();
    }

    /**
     * Deletes patch directories (named by version number) that are older than the
     * current app version or the newest patch, and reports whether any remain.
     */
    public static boolean TryDeleteOldPatch(String patch_root, int curPatchVersion)
    {
        File root = new File(patch_root);
        if (!root.exists()) {
            return false;
        }

        File[] files = root.listFiles();
        if (files.length <= 0) {
            return false;
        }
        int last_version = 0;
        Map<Integer, File> version_file = new HashMap<Integer, File>();
        for (File f : files) {
            try {
                // Entries whose trimmed name is not an integer are skipped, never deleted, and
                // still count as remaining below.
                int test_rev = Integer.parseInt(f.getName().trim());
                if (test_rev > last_version) {
                    last_version = test_rev;
                }
                // Names equal after trimming share one key; only the last one seen is considered
                // for deletion.
                version_file.put(test_rev, f);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // app version rounded down to a multiple of 1000
        int curAppVersion = CommonApplication.mVersionCode - (CommonApplication.mVersionCode % 1000);
        try {
            // a patch version that differs from the app version invalidates every patch
            if (curPatchVersion != curAppVersion && curAppVersion != 0 && curPatchVersion != 0) {
                // Forcing 0 here makes the loop below delete every numbered directory, including
                // those at or above the app version.
                last_version = 0;
            }
            Set<Map.Entry<Integer, File>> valueset = version_file.entrySet();
            Iterator<Map.Entry<Integer, File>> it = valueset.iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, File> me = it.next();
                Integer ikey = me.getKey();
                // Directories numbered below the app version rounded down to 1000 are always
                // deleted, e.g. version code 12345 gives 12000, so 11999 goes; a zero app version
                // disables this rule.
                if (curAppVersion > 0 && ikey < curAppVersion) {
                    File dir = me.getValue();
                    deleteDirectory(dir.getAbsolutePath());
                } else {
                    // Otherwise only the newest directory is kept. last_version 0 means every
                    // remaining numbered directory is deleted.
                    if (ikey < last_version || last_version == 0) {
                        File dir = me.getValue();
                        deleteDirectory(dir.getAbsolutePath());                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // Re-listing counts survivors, including skipped entries and directories whose deletion
        // failed.
        files = root.listFiles();
        Log.v("Boostrap", "RemainedFilesPatch:"+files.length);
        if (files.length > 0)
        {
            return true;
        }
        return false;
    }

    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        if (file.isFile() && file.exists())
        {
            return file.delete();
        }
        return false;
    }
    public static boolean deleteDirectory(String dir)
    {
        String newdir = dir;
        if (!newdir.endsWith(File.separator))
        {
            newdir = newdir + File.separator;
        }
        File f = new File(newdir);
        boolean flag = true;
        if (!f.exists() || !f.isDirectory())
        {
            return false;
        }
        File[] files = f.listFiles();
        // Stops at the first failure, leaving the rest and this directory in place.
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                {
                    break;
                }
            }
            else
            {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                {
                    break;
                }
            }
        }
        if (!flag)
        {
            return false;
        }
        // Only reached once every child is gone, since a directory must be empty to delete.
        return f.delete();
    }

    /**
     * Native initialisation.
     * @param version version string passed to the native library
     */
    static public native void init(String version);

    /**
     * Native bootstrap entry point.
     */
    static public native boolean boostrap();

}
