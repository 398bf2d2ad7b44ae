/*
 * Checks under Robolectric that AndroidUpdater reads the app's version code through the activity
 * it is given. It also checks that run answers false for a full set of update arguments.
 */
package com.CALRIDOR.androidupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.melrerix.mufAdapter.MufAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUpdaterTest {
    @Test
    public void versionCodeIsTheManifestsAndRunDoesNothing() {
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        AndroidUpdater updater = new AndroidUpdater();
        // The expected number is the versionCode in the app's manifest.
        assertEquals(10200011, updater.getVersionCode(game));
        assertFalse(updater.run(game, 7, "https://cdn.example/game.apk", "d41d8cd98f00b204e9800998ecf8427e", true, "", 1024));
        // An activity not yet attached has no package manager: the lookup fails and gives 0.
        assertEquals(0, updater.getVersionCode(new Activity()));
    }
}
