/*
 * Starts file logging when a broadcast with a channel extra arrives. onReceive builds a
 * per-channel file path under the Dmmdzz_Logs folder of external storage and refuses names that
 * resolve outside that folder. It then recreates the file empty, sets dmm_Debug and asks the
 * running activity to start its log-out thread. GetAndroidLog appends logcat output to outPath,
 * the static path that onReceive sets, so onReceive must run first.
 */
package com.melrerix.dmmdzz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogReceiver extends BroadcastReceiver {

    String TAG = "LogReceiver";
    /**
     * Becomes true once a valid log file has been prepared; nothing here sets it back to false.
     */
    public static boolean dmm_Debug = false;
    static String ChannelName = "";
    public static String outPath = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        // A missing extra makes the name the text null, giving null_DmmAndroidLog.txt.
        ChannelName = intent.getStringExtra("channel");
        File logDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Dmmdzz_Logs/");
        File logFile = new File(logDir, ChannelName + "_DmmAndroidLog.txt");
        // Blocks names such as ../x that would place the file outside the log folder.
        if (!isInsideDir(logDir, logFile)) {
            Log.w(TAG, "onReceive: invalid channel name");
            return;
        }
        outPath = Environment.getExternalStorageDirectory().getPath()+"/Dmmdzz_Logs/"+ChannelName+"_DmmAndroidLog.txt";
        try {
            File file = new File(outPath);
            // Deleting before createNewFile starts each session with an empty file.
            if (file.exists()) {
                file.delete();
            }
            logDir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dmm_Debug = true;
        // Without a running activity the flag is still set, but no logging thread starts.
        if (UnityPlayerActivity.unityPlayerActivity != null) {
            UnityPlayerActivity.unityPlayerActivity.StartLogOutThread();
        }

    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling such as Dmmdzz_Logs2 from matching the
            // Dmmdzz_Logs prefix.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static void  GetAndroidLog(){
        ArrayList<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-d");

        ArrayList<String> commanddel = new ArrayList<>();
        commanddel.add("logcat");
        commanddel.add("-c");

        File logFile = new File(outPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String newLine = System.getProperty("line.separator");
        // Once the file opens this never returns, so the caller's thread is occupied for good.
        // Each pass dumps the buffered log with -d and clears it with -c, so the next pass appends
        // only newer lines.
        while(true) {
            try {
                Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                //del loginfo
                Runtime.getRuntime().exec(commanddel.toArray(new String[commanddel.size()]));
                String line;
                while ((line = reader.readLine()) != null) {
                    out.write(line.getBytes());
                    out.write(newLine.getBytes());
                }
                reader.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
