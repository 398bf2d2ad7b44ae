/*
 * Starts the game activity under Robolectric and checks what its start does in the app's external
 * files folder. Patch folders older than the patch base are removed, and patch.json goes when the
 * native patch is not used. A test.xml can turn the native update off. The clipboard reads empty
 * for a second after resume, and finishing writes the Android log.
 */
package com.melrerix.dmmdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.CALRIDOR.BDemo.UnityPlayerEx;
import com.melrerix.mufAdapter.MufAdapter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game activity's start. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityStartTest {
    /**
     * Every file the tests set up or check lies in the app's external files folder.
     */
    private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");

    @After
    public void tearDown() {
        // Static flags live on between tests, so the one that test.xml turns on is reset here.
        UnityPlayerActivity.disableNativeUpdate = false;
    }

    private void write(String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("utf-8"));
    }

    @Test
    public void startClearsOldPatchesAndTellsUnity() throws Exception {
        // the app is 10200011: patches below 10200000 are old
        new File(dir, "Patch/10199000").mkdirs();
        // 10200000 is the base named in patch.json, so this folder must survive while 10199000
        // must go.
        new File(dir, "Patch/10200000").mkdirs();
        write("patch.json", "{\"baseVersionCode\":10200000}");

        ActivityController<MufAdapter> game = Robolectric.buildActivity(MufAdapter.class).setup();

        assertFalse(new File(dir, "Patch/10199000").exists());
        assertTrue(new File(dir, "Patch/10200000").exists());
        // the native bootstrap is not there, so the patch is not used and its json goes
        assertFalse(game.get().IsNativePatchSuccess());
        assertFalse(new File(dir, "patch.json").exists());
        assertTrue(((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayerEx);
        assertTrue(TestDevice.unityMessages().contains("Intro.FinishedPermissionCheck()"));
    }

    @Test
    public void testXmlTurnsOffTheNativeUpdate() throws Exception {
        new File(dir, "Patch/10199000").mkdirs();
        write("test.xml", "<test><disableNativeUpdate>true</disableNativeUpdate></test>");
        // Clearing this makes the start read test.xml again instead of keeping an earlier result.
        UnityPlayerActivity.isLoadedTestXml = false;

        Robolectric.buildActivity(MufAdapter.class).setup();

        assertTrue(UnityPlayerActivity.disableNativeUpdate);
        // With the native update off, the old patch folder is left in place.
        assertTrue(new File(dir, "Patch/10199000").exists());
    }

    @Test
    public void clipboardIsFrozenForOneSecondOnResume() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "ROOM-42"));
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        // getClipboardText is not public, so the test calls it by reflection on the player that
        // fills the content view.
        Method read = UnityPlayerEx.class.getDeclaredMethod("getClipboardText");
        read.setAccessible(true);
        UnityPlayerEx player = (UnityPlayerEx) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

        // Right after the start the text is withheld. Once the main looper's clock moves on 1000
        // ms, the real clip comes back.
        assertEquals("", read.invoke(player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("ROOM-42", read.invoke(player));
    }

    @Test
    public void finishingWritesTheAndroidLog() throws Exception {
        ActivityController<MufAdapter> game = Robolectric.buildActivity(MufAdapter.class).setup();
        File log = new File(OutputLogTool.getInstance().getAndroidLogPath());
        log.delete();

        game.get().finish();
        // Pausing an activity that is already finishing is the step expected to write the log.
        game.pause();

        // getAndroidLog writes on its own thread, so the test polls up to 50 × 20 ms, one second
        // in all.
        for (int i = 0; i < 50 && !log.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(log.exists());
    }
}
