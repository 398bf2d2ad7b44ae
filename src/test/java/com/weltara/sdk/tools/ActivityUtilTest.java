/*
 * Checks ActivityUtil's progress notifications, its toast and its end vibration.
 * UpdateNotification takes JSON with an id, title, content and progress, and posts or updates a
 * notification under that id on the app's channel. fromUnity runs a call on another thread and
 * then drains the UI looper, so any posted work has run before the asserts. The second test calls
 * without fromUnity.
 */
package com.weltara.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.melrerix.mufAdapter.MufAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {
    private final MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));

    /** As Unity does: from its own thread, so the work is posted to the resumed activity. */
    private static void fromUnity(Runnable call) throws InterruptedException {
        // join ensures the call has posted its work before idleMainLooper runs it.
        Thread unity = new Thread(call);
        unity.start();
        unity.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the JSON with string values, as Unity sends it. extra is spliced in before the
     * closing brace, so it must start with a comma.
     */
    private static String ntf(String id, String progress, String extra) {
        return "{\"ntf_id\":\"" + id + "\",\"ntf_title\":\"Download\",\"ntf_content\":\"Patch\","
                + "\"ntf_progress\":\"" + progress + "\"" + extra + "}";
    }

    @Test
    public void progressNotificationIsShownThenUpdatedAndToastShows() throws Exception {
        fromUnity(() -> ActivityUtil.getInstance().UpdateNotification(ntf("5", "40", "")));
        Notification shown = notifications.getNotification(5);
        assertEquals("Download", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(40, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // The channel id is the package name.
        assertEquals("com.melrerix.dmmdzz", shown.getChannelId());

        // The same id 5 updates the notification already shown rather than adding a second one.
        fromUnity(() -> ActivityUtil.getInstance().UpdateNotification(ntf("5", "100", "")));
        assertEquals(1, notifications.size());
        assertEquals(100, notifications.getNotification(5).extras.getInt(Notification.EXTRA_PROGRESS));

        fromUnity(() -> ActivityUtil.getInstance().ShowToast("Update finished"));
        assertEquals("Update finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressOutOfRangeShowsZeroBadJsonPostsNothingAndDoneVibrates() {
        // 150 lies outside 0 to 100 and is shown as 0.
        ActivityUtil.getInstance().UpdateNotification(ntf("6", "150", ""));
        assertEquals(0, notifications.getNotification(6).extras.getInt(Notification.EXTRA_PROGRESS));

        // Neither JSON without title or progress nor a non-numeric progress posts a notification,
        // so only notification 6 remains.
        ActivityUtil.getInstance().UpdateNotification("{\"ntf_id\":\"7\"}");
        ActivityUtil.getInstance().UpdateNotification("{\"ntf_id\":\"8\",\"ntf_progress\":\"half\"}");
        assertEquals(1, notifications.size());

        // ntf_vibrate_end true at progress 100 makes the device vibrate for 500 ms.
        ActivityUtil.getInstance().UpdateNotification(ntf("6", "100", ",\"ntf_vibrate_end\":\"true\""));
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }
}
