/*
 * Drives the launcher and the game activity under Robolectric. It checks the start-up times that
 * RecordTimeUtils collects and StartGameTime reports, and the consent screen the launcher shows as
 * the game sets protocol versions or closes the account. It also checks the game's window,
 * media-scan, settings, quit and restart calls. The first two tests leave the launcher through its
 * start button and build the game from the intent it started.
 */
package com.melrerix.dmmdzz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.alrivia.newinstall.RecordTimeUtils;
import com.melrerix.mufAdapter.MufAdapter;
import com.melrerix.mufAdapter.MufPermissionActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Start-up timing, consent state set from the game, and app control. */
@RunWith(RobolectricTestRunner.class)
public class GameControlTest {

    @Test
    public void startUpTiming() throws Exception {
        // A new process: no times recorded yet. The launcher opens, the player taps start.
        ReflectionHelpers.setStaticField(RecordTimeUtils.class, "m_recordTimeUtils", new RecordTimeUtils());
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
        long opened = System.currentTimeMillis();
        ActivityController<MufPermissionActivity> launcher = Robolectric.buildActivity(MufPermissionActivity.class).setup();
        // Keeps at least 30 ms between the launcher's Create and the game's, which enterUnity
        // checks below.
        Thread.sleep(30);
        launcher.get().findViewById(R.id.startBtn).performClick();
        ActivityController<MufAdapter> controller = Robolectric.buildActivity(MufAdapter.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
        launcher.pause().stop().destroy(); // the launcher finished itself
        MufAdapter game = controller.get();
        controller.pause().stop(); // the player leaves for a while
        // Leaves 50 ms between stop and restart; the time-away field must show at least this.
        Thread.sleep(50);
        controller.restart().resume();
        game.SetEnterIntorTime(System.currentTimeMillis());
        long entered = System.currentTimeMillis();
        float intro = game.GetTime();
        // intro leaves out the time away: with 200 ms from opened to entered, it may be at most
        // 150 ms.
        assertTrue(intro + " ms", intro >= 0 && intro <= entered - opened - 50);
        Thread.sleep(20);
        game.SetEnterIntorTime(System.currentTimeMillis()); // only the first is kept
        assertEquals(intro, game.GetTime(), 0);
        String times = game.StartGameTime();
        assertEquals(times, game.StartGameTime());
        String[] parts = times.split("&");
        // Six fields joined by &; the test checks fields 0, 1, 2, 4 and 5 and leaves field 3
        // alone.
        assertEquals(6, parts.length);
        // Field 1 is intro in seconds, so 1234 ms reads as about 1.234.
        assertEquals(intro / 1000, Float.parseFloat(parts[1]), 0.0015);
        Map<String, Map<String, Long>> recorded = ReflectionHelpers.getField(RecordTimeUtils.Instent(), "m_timeMap");
        Map<String, Long> first = recorded.get("MufPermissionActivity");
        // Times are kept per activity class name and label. Field 2 is the gap from the launcher's
        // Create to the game's, so 42 ms reads as 0.042.
        long enterUnity = recorded.get("MufAdapter").get("Create") - first.get("Create");
        assertTrue(times, enterUnity >= 30);
        assertEquals(enterUnity / 1000f, Float.parseFloat(parts[2]), 0.0005);
        // Field 4 is how long the launcher lived, from Create to Destroy.
        long onScreen = first.get("Destroy") - first.get("Create");
        assertTrue(times, onScreen >= 30);
        assertEquals(onScreen / 1000f, Float.parseFloat(parts[4]), 0.0005);
        assertTrue(times, Float.parseFloat(parts[5]) >= 0.05f); // the time away
        // The run time is from the start to the home screen, less all the time away.
        long run = (long) ReflectionHelpers.getField(RecordTimeUtils.Instent(), "m_enterIntorTime")
                - (long) ReflectionHelpers.getField(RecordTimeUtils.Instent(), "m_appStartTime");
        // With 400 ms from start to home screen and 0.06 s away, field 0 reads 0.34.
        assertEquals(run / 1000f - Float.parseFloat(parts[5]), Float.parseFloat(parts[0]), 0.0015);
    }

    @Test
    public void consentStateSetFromTheGame() {
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
        PermissionActivity first = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();
        first.findViewById(R.id.startBtn).performClick();
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class, shadowOf(first).getNextStartedActivity()).setup().get();
        game.SetProtocolVersion(3); // the first version is only recorded
        // Recording only means the next launcher finishes itself at once.
        assertEquals("skipped", firstScreen(false));
        game.SetProtocolVersion(5);
        // A version higher than the recorded one shows consent with the update notice, and tapping
        // start accepts it.
        assertEquals("consent, update notice", firstScreen(true));
        game.SetProtocolVersion(5); // consent given again; the same version is no update
        assertEquals("skipped", firstScreen(false));
        // A lower version after 5 brings no screen either.
        game.SetProtocolVersion(4);
        assertEquals("skipped", firstScreen(false));
        // Closing the account brings the consent back, without the notice.
        game.CloseAccount();
        assertEquals("consent", firstScreen(false));
    }

    /** Opens the first screen as the launcher does, says what it shows, and taps start if asked. */
    private static String firstScreen(boolean tapStart) {
        PermissionActivity first = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();
        if (first.isFinishing())
            return "skipped";
        boolean notice = first.findViewById(R.id.p0).getVisibility() == View.VISIBLE;
        // Only the update case taps start, so consent to version 5 is recorded before the same
        // version is set again.
        if (tapStart)
            first.findViewById(R.id.startBtn).performClick();
        return notice ? "consent, update notice" : "consent";
    }

    @Test
    public void appControl() {
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        // Passing false sets FLAG_SECURE on the window, and passing true clears it.
        game.SetSecure(false);
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        game.SetSecure(true);
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        File shot = new File(game.getExternalFilesDir(null), "shot.png");
        // scanFile broadcasts a media-scan intent carrying the file's file: Uri; the test checks
        // the last broadcast sent.
        game.scanFile(shot.getPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(shot), scan.getData());

        game.GotoSystemPrivacySetting();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
        // From here, starting an activity that nothing resolves throws, so the second call must
        // cope with a missing settings screen without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no settings screen here
        game.GotoSystemPrivacySetting();

        // QuitImmediately answers true, finishes the activity and kills the app's own process.
        assertTrue(game.QuitImmediately());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // Robolectric only records the kill
    }

    @Test
    public void restartUnityRelaunchesTheLauncher() throws Exception {
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        // RestartUnity finishes the activity, kills the process and starts the intent that
        // relaunched turns into a TemporaryActivity.
        game.RestartUnity();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(game).getNextStartedActivity();
        // The game's process is gone, then (second run) it lingers: the relaunch waits 1 s at most.
        ActivityManager manager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process named after the package plus :temporary remains, with pid 2, so the
        // game's own process has gone.
        RunningAppProcessInfo temporary = new RunningAppProcessInfo(game.getPackageName() + ":temporary", 2, null);
        shadowOf(manager).setProcesses(Arrays.asList(temporary));
        assertEquals(MufPermissionActivity.class.getName(), relaunched(restart));
        // Now the game's process, pid 1, still runs, and the launcher must be started all the
        // same.
        shadowOf(manager).setProcesses(Arrays.asList(temporary, new RunningAppProcessInfo(game.getPackageName(), 1, null)));
        assertEquals(MufPermissionActivity.class.getName(), relaunched(restart));
    }

    private static String relaunched(Intent restart) throws InterruptedException {
        TemporaryActivity temporary = Robolectric.buildActivity(TemporaryActivity.class, restart).setup().get();
        // Polls up to 300 × 10 ms, three seconds in all, idling the main looper each time until
        // TemporaryActivity finishes. It then returns the class that activity started.
        for (int i = 0; i < 300 && !temporary.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(temporary).getNextStartedActivity().getComponent().getClassName();
    }
}
