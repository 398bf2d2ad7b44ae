/*
 * Checks the logging paths. A LogReceiver broadcast creates a per-channel file under external
 * storage and turns debug on, and TemporaryActivity writes the Android log to a given path and
 * then finishes. Uncaught exceptions must reach OutputLogTool's game log, and a channel that
 * points outside the log folder is refused. Each test gets a fresh MufAdapter from the field
 * initializer, because the broadcast's effect is checked on it. The @After hook clears the static
 * dmm_Debug flag so one test's debug state does not reach the next.
 */
package com.melrerix.dmmdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.melrerix.mufAdapter.MufAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();

    @After
    public void debugOff() {
        LogReceiver.dmm_Debug = false;
    }

    private File sendLogBroadcast(String channel) {
        app.sendBroadcast(new Intent(app, LogReceiver.class).putExtra("channel", channel));
        // The broadcast is delivered on the main looper, which must be idled before the file can
        // exist.
        ShadowLooper.idleMainLooper();
        // The test expects the file at Dmmdzz_Logs/<channel>_DmmAndroidLog.txt under external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), "Dmmdzz_Logs/" + channel + "_DmmAndroidLog.txt");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "utf-8");
    }

    /** Starts TemporaryActivity for the Android log and waits for it to end. */
    private boolean logcatOutputEnds(Intent extras) throws Exception {
        Intent intent = new Intent(app, TemporaryActivity.class).putExtra(TemporaryActivity.FUN_TYPE, 1).putExtras(extras);
        Activity temporary = Robolectric.buildActivity(TemporaryActivity.class, intent).setup().get();
        // Polls up to 500 times with 2 ms sleeps, idling the looper each time, and returns whether
        // the activity finished within that limit.
        for (int i = 0; i < 500 && !temporary.isFinishing(); i++) {
            Thread.sleep(2);
            ShadowLooper.idleMainLooper();
        }
        return temporary.isFinishing();
    }

    @Test
    public void logBroadcastMakesLogFileAndLogThreadEndsWithoutLogcat() throws Exception {
        assertTrue(sendLogBroadcast("MUF").isFile());
        assertTrue(LogReceiver.dmm_Debug);
        assertTrue(((UnityPlayerActivity) game).hadStartDebug);
        // Joins each thread whose class is nested in UnityPlayerActivity and gives it 5 s; with no
        // logcat available, the thread must end by itself.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == UnityPlayerActivity.class) {
                t.join(5000);
                assertFalse("log thread still running", t.isAlive());
            }
        }
        // StartLogOut appearing exactly once shows the log output started a single time.
        long runs = ShadowLog.getLogsForTag(UnityPlayerActivity.TAG).stream().filter(i -> i.msg.equals("StartLogOut")).count();
        assertEquals(1, runs);
    }

    @Test
    public void temporaryActivityWritesAndroidLogThenEnds() throws Exception {
        File out = new File(app.getFilesDir(), "AndroidLog.txt");
        assertTrue(logcatOutputEnds(new Intent().putExtra("pid", Process.myPid()).putExtra("path", out.getPath())));
        // Robolectric has no logcat to run, so the file must hold the failure text. The file's
        // content serves as the assertion message.
        assertTrue(read(out), read(out).startsWith("logcat failed: "));
    }

    @Test
    public void uncaughtCrashLandsInGameLog() throws Exception {
        // The exception goes uncaught on a plain thread, and the test expects it to be appended to
        // the game log.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("patch list empty");
        }, "LogsTest-crash");
        worker.start();
        worker.join();
        String log = read(new File(OutputLogTool.getInstance().getGameLogPath()));
        assertTrue(log, log.contains("java.lang.IllegalStateException: patch list empty"));
    }

    @Test
    public void channelLeavingLogFolderIsRefusedAndTemporaryActivityWithoutPathStillEnds() throws Exception {
        // A channel containing ../ must create no file and must leave debug off.
        assertFalse(sendLogBroadcast("../../escape").exists());
        assertFalse(LogReceiver.dmm_Debug);
        // With neither pid nor path given, the activity must still finish within the polling
        // limit.
        assertTrue(logcatOutputEnds(new Intent()));
    }
}
