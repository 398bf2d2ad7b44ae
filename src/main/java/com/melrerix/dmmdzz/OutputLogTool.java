package com.melrerix.dmmdzz;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the game's error log and copies the Android log (logcat) of a process into a file.
 */
public class OutputLogTool {
    private static final String TAG = "OutputLogTool";
    private static final OutputLogTool mInstance = new OutputLogTool();
    private OutputPreCallback mCallback;

    /**
     * Called on the main thread once the Android log has been written.
     */
    public interface OutputPreCallback {
        void prefection();
    }

    public static OutputLogTool getInstance() {
        return mInstance;
    }

    public void setCallback(OutputPreCallback callback) {
        mCallback = callback;
    }

    public int getPid() {
        return android.os.Process.myPid();
    }

    public String getGameLogPath() {
        return getLogDir() + "/GameLog.txt";
    }

    public String getAndroidLogPath() {
        return getLogDir() + "/AndroidLog.txt";
    }

    private String getLogDir() {
        File dir = CommonApplication.mContext.getExternalFilesDir(null);
        if (dir == null)
            dir = CommonApplication.mContext.getFilesDir();
        return dir.getPath();
    }

    /**
     * Appends the time and the stack trace of e to the file at path.
     */
    public void getErrorLog(String path, Throwable e) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(path, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            e.printStackTrace(writer);
        } catch (Exception ex) {
            Log.e(TAG, "getErrorLog failed", ex);
        }
    }

    /**
     * On a new thread, writes what logcat holds for the process pid into the file at path, then
     * calls the callback. When logcat cannot run, the file gets the reason instead.
     */
    public void getAndroidLog(final int pid, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    try {
                        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + pid});
                        InputStream in = process.getInputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        process.waitFor();
                    } catch (Exception e) {
                        out.write(("logcat failed: " + e + "\n").getBytes("utf-8"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getAndroidLog failed", e);
                }
                final OutputPreCallback callback = mCallback;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.prefection();
                        }
                    });
                }
            }
        }).start();
    }
}
