/*
 * Checks how MufAdapter.ToShare hands Unity's share calls to Share. The first argument names the
 * method and the second carries its argument. DoShare opens a system chooser that wraps an
 * ACTION_SEND intent. sharedIntent reads the next started activity, checks that it is the chooser
 * and unwraps the inner intent. The last test loads ShareImpl through a class loader that hides
 * Share, to check that ShareImpl copes when that class is absent.
 */
package com.melrerix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrerix.dmmdzz.ShareImpl;
import com.melrerix.mufAdapter.MufAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();

    private Intent sharedIntent() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Unity names the Share method in ToShare's first argument; DoShare opens the share sheet. */
    @Test
    public void toShareSendsImageAndTitleThroughShareSheet() throws Exception {
        // The image sits in the external files dir, which the expected content URI maps under
        // external_files of the app's file provider.
        File image = new File(game.getExternalFilesDir(null), "shot.png");
        Files.write(image.toPath(), new byte[]{7, 8, 9});
        // The init calls come before DoShare, as Unity sends them; the share that follows must
        // still work.
        game.ToShare("InitWeChatshare", "wx1234");
        game.ToShare("SetIsPermissionGranted", "true");
        game.ToShare("DoShare", "{\"imagePath\":\"" + image + "\",\"title\":\"Come play\"}");

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.melrerix.dmmdzz.fileprovider/external_files/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking the flags checks that read permission on the URI is granted to the receiving
        // app, whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void withoutImageTitleIsSharedAsTextAndUnknownMethodsAreIgnored() {
        // A path to no file falls back to a text/plain share with no stream.
        game.ToShare("DoShare", "{\"imagePath\":\"/nowhere/shot.png\",\"title\":\"Just text\"}");
        Intent send = sharedIntent();
        assertEquals("text/plain", send.getType());
        assertEquals("Just text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An unknown method name and a non-JSON argument both start nothing.
        game.ToShare("ShareToFriends", "{\"title\":\"x\"}");
        game.ToShare("DoShare", "not json");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** A build without the Share class: ToShare and an activity result do nothing, and nothing crashes. */
    @Test
    public void withoutShareClassNothingCrashes() throws Exception {
        String impl = ShareImpl.class.getName();
        // Child loader: Share fails to load, ShareImpl is defined anew from its class bytes, and
        // every other class comes from the parent.
        Class<?> withoutShare = new ClassLoader(ShareTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(Share.class.getName())) throw new ClassNotFoundException(name);
                if (!name.equals(impl)) return super.loadClass(name, resolve);
                try {
                    // Defining the bytes in this loader makes it, not the parent, resolve Share
                    // for ShareImpl; plain delegation would find the real Share.
                    byte[] code = getParent().getResourceAsStream(impl.replace('.', '/') + ".class").readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass(impl);
        // Static calls go through reflection because this ShareImpl is a different class from the
        // one the test was compiled against.
        withoutShare.getMethod("DoSomething", Activity.class, String.class, String.class).invoke(null, game, "DoShare", "{}");
        withoutShare.getMethod("OnUnityPlayerActivityResult", int.class, int.class, Intent.class).invoke(null, 1, 0, null);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
