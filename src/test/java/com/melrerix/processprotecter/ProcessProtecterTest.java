/*
 * Runs ProcessProtecter's background watch against a fake installed app and checks what it reports
 * to Unity. Before each test a package labelled Speed Gear is installed and Initialize is called.
 * ProtectProcess takes a JSON switch and package list and starts m_ProtectThread, which checks
 * each listed package and posts the labels of installed ones to the UI thread. reports waits for
 * one pass and drains the UI looper. stop switches the watch off and waits for the thread, so
 * IS_STARTED is clear between tests.
 */
package com.melrerix.processprotecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.melrerix.dmmdzz.TestDevice;
import com.melrerix.mufAdapter.MufAdapter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProcessProtecterTest {
    private final MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
    private final ProcessProtecter protecter = new ProcessProtecter();

    @Before
    public void installCheatApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.cheat.speed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Speed Gear";
        shadowOf(game.getPackageManager()).installPackage(info);
        protecter.Initialize(game);
    }

    /** onOff 0 stops the watch; the interrupt only cuts its 10 s sleep short. */
    @After
    public void stop() throws InterruptedException {
        protecter.ProtectProcess("{\"onOff\":0,\"cheat_list\":[]}");
        // The thread is null when no list ever started a watch.
        if (protecter.m_ProtectThread != null) {
            protecter.m_ProtectThread.interrupt();
            // join returns only once the thread has ended, so IS_STARTED is checked after the
            // watch has really stopped.
            protecter.m_ProtectThread.join();
        }
        assertFalse(ProcessProtecter.IS_STARTED);
    }

    /** Waits for the watch's first pass (it then sleeps), and runs what it posted to the UI thread. */
    private String reports() throws InterruptedException {
        // TIMED_WAITING is taken as the watch sleeping after a pass, and TERMINATED covers a
        // thread that ended. Polling every millisecond avoids a fixed wait.
        for (Thread.State s; (s = protecter.m_ProtectThread.getState()) != Thread.State.TIMED_WAITING
                && s != Thread.State.TERMINATED; ) Thread.sleep(1);
        ShadowLooper.idleMainLooper();
        // Concatenates every AndroidProcessProtecter message: an empty string means nothing was
        // reported, and two reports would show as one joined string.
        return TestDevice.unityMessages().stream().filter(m -> m.startsWith("AndroidProcessProtecter"))
                .reduce("", String::concat);
    }

    @Test
    public void installedCheatAppIsReportedByItsLabel() throws Exception {
        // The uninstalled and empty entries are skipped, and the installed package is reported by
        // its label after "0&".
        protecter.ProtectProcess("{\"onOff\":1,\"cheat_list\":[{\"list\":\"com.not.installed\"},{\"list\":\"\"},"
                + "{\"list\":\"com.cheat.speed\"}]}");
        assertEquals("AndroidProcessProtecter.OnProtectProcess(0&Speed Gear)", reports());
    }

    @Test
    public void switchedOffOrMalformedOrUninstalledListReportsNothing() throws Exception {
        // Neither onOff 0 nor a list without cheat_list starts a thread.
        protecter.ProtectProcess("{\"onOff\":0,\"cheat_list\":[{\"list\":\"com.cheat.speed\"}]}");
        protecter.ProtectProcess("{\"onOff\":1}");
        assertNull(protecter.m_ProtectThread);
        protecter.ProtectProcess("{\"onOff\":1,\"cheat_list\":[{\"list\":\"com.not.installed\"}]}");
        assertEquals("", reports());
    }

    /** A new list while a pass walks the old one: the pass ends and the watch goes on. */
    @Test
    public void newListDuringAPassKeepsTheWatch() throws Exception {
        StringBuilder list = new StringBuilder("{\"onOff\":1,\"cheat_list\":[");
        // 20000 uninstalled names make one pass long enough to be caught inside CheckInstalledApk
        // before the installed package is reached.
        for (int i = 0; i < 20000; i++) list.append("{\"list\":\"com.not.installed").append(i).append("\"},");
        protecter.ProtectProcess(list + "{\"list\":\"com.cheat.speed\"}]}");
        while (!Arrays.toString(protecter.m_ProtectThread.getStackTrace()).contains("CheckInstalledApk")) Thread.sleep(1);
        // Replaces the list mid-pass; the joined reports must still equal exactly one message for
        // the label.
        protecter.ProtectProcess("{\"onOff\":1,\"cheat_list\":[{\"list\":\"com.cheat.speed\"}]}");
        assertEquals("AndroidProcessProtecter.OnProtectProcess(0&Speed Gear)", reports());
    }
}
