/*
 * Exercises the consent screen built from MufPermissionActivity. On a first launch it shows three
 * policy links and waits for start. A stored isReaded flag skips straight to the game, quit kills
 * the process, and dismissing the permission notice continues. assertGameOpens is the shared
 * ending: the next started activity is MufAdapter and the consent activity is finishing.
 */
package com.melrerix.dmmdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melrerix.mufAdapter.MufAdapter;
import com.melrerix.mufAdapter.MufPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The first screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Before
    public void setUp() {
        // Each test's device gets an android id before the activity reads it.
        TestDevice.giveAndroidId("0a1b2c3d4e5f6071");
    }

    private static void assertGameOpens(PermissionActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MufAdapter.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newUserConsentsAndTheGameOpens() {
        PermissionActivity activity = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();

        TextView links = activity.findViewById(R.id.serviceBtn);
        // The link text must hold three clickable spans, p0 starts hidden, and nothing starts
        // until the user acts.
        assertEquals(3, ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class).length);
        assertEquals(View.GONE, activity.findViewById(R.id.p0).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.startBtn).performClick();

        assertGameOpens(activity);
        // Tapping start stores isReaded=true in the share preferences, which is the flag
        // returningUserGoesStraightOn sets up front.
        assertTrue(activity.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isReaded", false));
    }

    @Test
    public void returningUserGoesStraightOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean("isReaded", true).commit();

        PermissionActivity activity = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();

        // With consent stored, no start button is shown and the game opens during setup.
        assertNull(activity.findViewById(R.id.startBtn));
        assertGameOpens(activity);
    }

    @Test
    public void quitEndsTheProcess() {
        PermissionActivity activity = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();

        activity.findViewById(R.id.quitBtn).performClick();

        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dismissingThePermissionNoticeGoesOn() {
        PermissionActivity activity = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();

        // Called directly to show the notice; the activity stays open until the notice is
        // dismissed.
        activity.SetRequestPermissionView();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertFalse(activity.isFinishing());
        notice.dismiss();
        // Work queued by the dismissal runs on the main looper, which is idled before the next
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertGameOpens(activity);
    }
}
