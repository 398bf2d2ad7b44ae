/*
 * Plays Unity's calls into UnityPermissionChecker and ImagePickerTools against a MufAdapter built
 * before each test, and acts as the system wherever the app waits on it. opened() takes the next
 * activity the game started, checks its class and builds it from that intent. answer() plays the
 * system permission dialog by granting or refusing and then calling onRequestPermissionsResult.
 * told() reads back, in order, what was sent to a Unity object.method, from the log TestDevice
 * collects. Permission results come back as "1" when held and "0" when refused.
 */
package com.melrerix.dmmdzz;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.CALRIDOR.BDemo.*;
import com.melrerix.mufAdapter.MufAdapter;

import java.io.*;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** What Unity asks of UnityPermissionChecker and ImagePickerTools. */
@RunWith(RobolectricTestRunner.class)
public class UnityPermissionTest {
    /**
     * One checker per test; its methods take the activity on each call.
     */
    private final UnityPermissionChecker checker = new UnityPermissionChecker();
    private MufAdapter game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(MufAdapter.class).setup().get();
    }

    @Test
    public void onePermissionAsksTheSystemAtOnce() {
        // RequestOnePermission with 5 asks for ACCESS_FINE_LOCATION straight away, with no
        // explanation dialog first.
        checker.RequestOnePermission(game, 5);
        PermissionManager manager = opened(PermissionManager.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, shadowOf(manager).getLastRequestedPermission().requestedPermissions);
        answer(manager, true);
        checker.RequestOnePermission(game, 3);
        // Permission 3 is refused, which gives the "0" in the middle of the results.
        answer(opened(PermissionManager.class), false);
        checker.RequestOnePermission(game, 5); // already granted: no question
        manager = opened(PermissionManager.class);
        // For a permission already held, PermissionManager still opens, asks nothing and finishes
        // by itself, and the result is still "1".
        assertNull(shadowOf(manager).getLastRequestedPermission());
        assertTrue(manager.isFinishing());
        assertEquals(Arrays.asList("1", "0", "1"), told("PermissionListener.OnRequestPermissionResult"));
    }

    @Test
    public void otherChannelsExplainBeforeAsking() {
        CommonApplication.mChannelName = "TMGP"; // each test's application reads MUF again
        // On this channel, permission 2 (RECORD_AUDIO) first gets a dialog with its description,
        // and the system is asked only after the positive button is clicked.
        checker.RequestOnePermission(game, 2);
        PermissionManager manager = opened(PermissionManager.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UnityPermissionChecker.sPermissionDecriptions.get(RECORD_AUDIO), shadowOf(dialog).getMessage());
        assertNull(shadowOf(manager).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effect runs on the main looper.
        ShadowLooper.idleMainLooper();
        answer(manager, true);
        checker.RequestOnePermission(game, 4); // contacts have no explanation: straight to the system
        manager = opened(PermissionManager.class);
        assertArrayEquals(new String[]{READ_CONTACTS}, shadowOf(manager).getLastRequestedPermission().requestedPermissions);
        answer(manager, true);
        // Both permissions were granted, so the results are two "1"s.
        assertEquals(Arrays.asList("1", "1"), told("PermissionListener.OnRequestPermissionResult"));
    }

    @Test
    public void batchRequestAndTheStartUpChecks() {
        // Location is already held and is left out, so of 0, 1 and 5 only phone state and storage
        // are asked. The request goes directly from the game activity with request code 99.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        checker.RequestPermission(game, new int[]{0, 1, 5});
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The game's start counted one refusal; with no rationale to show, nothing more is asked.
        SharedPreferences share = game.getSharedPreferences("permission_share", 0);
        assertEquals(1, share.getInt("permission_deny_count", 0));
        // With no rationale flag, CheckRequestNeedPermission reports that no request is needed.
        assertFalse(UnityPermissionChecker.CheckRequestNeedPermission(game, false));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // Once the system would show a rationale for phone state, a request is needed again.
        assertTrue(UnityPermissionChecker.CheckRequestNeedPermission(game, false));
        assertFalse(UnityPermissionChecker.CheckRequestNeedPermission(game, true)); // not a channel whose system asks
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        // With the preferences cleared, the permission counts as never asked, so a request is
        // needed.
        share.edit().clear().commit();
        assertTrue(UnityPermissionChecker.CheckRequestNeedPermission(game, false)); // never asked
        // Three updates with 1 after clearing leave the count at 2, not 3.
        for (int i = 0; i < 3; i++)
            UnityPermissionChecker.UpdatePermissionDenyShare(game, 1);
        assertEquals(2, share.getInt("permission_deny_count", 0));
    }

    @Test
    public void appListTargetAndMicrophone() {
        // An unknown permission name starts no activity.
        checker.allowGetAppListPermission(game, "NO_SUCH_PERMISSION");
        assertNull(shadowOf(game).getNextStartedActivity());
        // On this device a system app defines the app-list permission as dangerous.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.systemapps";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(game.getPackageManager()).installPackage(system);
        PermissionInfo appList = new PermissionInfo();
        appList.name = "com.android.permission.GET_INSTALLED_APPS";
        appList.packageName = system.packageName;
        appList.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(game.getPackageManager()).addPermissionInfo(appList);
        // The name now resolves to a dangerous permission, so PermissionManager opens to ask for
        // it.
        checker.allowGetAppListPermission(game, "GET_INSTALLED_APPS");
        answer(opened(PermissionManager.class), true);
        assertTrue(checker.isGetAppListPermission());
        UnityPermissionChecker.is_getAppListPermission = false; // the app's next run: already granted
        checker.allowGetAppListPermission(game, "GET_INSTALLED_APPS");
        // The permission is already held, so nothing opens and the flag is set again.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(checker.isGetAppListPermission());
        // The app's target SDK is expected to be 34.
        assertEquals(34, checker.TargetVersion(game));

        // Robolectric's minimum buffer leaves out the channel count, which at 44100 Hz stereo gives
        // no whole number of frames; 48000 Hz does.
        int rate = UnityPermissionChecker.sampleRateInHz;
        UnityPermissionChecker.sampleRateInHz = 48000;
        try {
            // The first check, with Robolectric's default manufacturer, reports "1".
            checker.CheckAudioPermission(game);
            ShadowBuild.setManufacturer("Xiaomi"); // MIUI also wants sound; this microphone is silent
            checker.CheckAudioPermission(game);
        } finally {
            // Restored in finally because the field is static and other tests read it.
            UnityPermissionChecker.sampleRateInHz = rate;
        }
        assertEquals(Arrays.asList("1", "0"), told("PermissionListener.OnRequestPermissionResult"));
    }

    @Test
    public void imagePickerPicksCropsSavesAndDeletes() throws Exception {
        ImagePickerTools picker = new ImagePickerTools();
        // openPhoto first asks for storage; refusing it shows a toast and opens no picker.
        picker.TakePhoto(game, "openPhoto");
        answer(opened(PermissionManager.class), false);
        assertEquals("未申请储存权限，无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        picker.TakePhoto(game, "openPhoto");
        answer(opened(PermissionManager.class), true);
        // The crop side asked depends on the photo: 800 for a 1000x600 photo and 256 for 200x150.
        assertEquals(800, pickAndCrop(1000, 600));
        picker.TakePhoto(game, "openPhoto"); // storage granted now: straight to the picker
        assertEquals(256, pickAndCrop(200, 150));
        // The cropped image is saved as Pictures/image.jpg under external files, and its width
        // matches the last crop side.
        File saved = new File(game.getExternalFilesDir(null), "Pictures/image.jpg");
        assertEquals(256, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        picker.TakePhoto(game, "openPhoto");
        WebViewActivity page = opened(WebViewActivity.class);
        // Cancelling the picker finishes the page without sending an image message, so only the
        // two completed picks reported the path.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("Pictures/image.jpg", "Pictures/image.jpg"), told("PickerEventListener.OnImageLoadCallByPlugin"));

        // deletePhoto opens a page that removes the saved file and then finishes.
        picker.TakePhoto(game, "deletePhoto");
        assertTrue(opened(WebViewActivity.class).isFinishing());
        assertFalse(saved.exists());
        picker.TakePhoto(game, "deletePhoto"); // nothing left to delete
        assertTrue(opened(WebViewActivity.class).isFinishing());
    }

    /** Plays the system picker with a w x h photo, then the cropper; returns the crop size asked. */
    private int pickAndCrop(int w, int h) {
        WebViewActivity page = opened(WebViewActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Each width gives its own content uri with its own registered JPEG.
        Uri photo = Uri.parse("content://media/external/images/media/" + w);
        shadowOf(game.getContentResolver()).registerInputStream(photo, jpeg(w, h));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The picker result leads to a crop request. Its outputX is the square side this method
        // returns, and its output uri gets a JPEG of that side to read back.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        int side = crop.getIntExtra("outputX", 0);
        shadowOf(game.getContentResolver()).registerInputStream(crop.getParcelableExtra("output"), jpeg(side, side));
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        return side;
    }

    private static ByteArrayInputStream jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap compressed at quality 90 gives a decodable JPEG of the given size.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Takes the next start off the game's queue, so successive calls consume the game's starts
        // in order.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The system's dialog: the user allows or refuses what the activity asked for. */
    private static void answer(Activity asking, boolean allow) {
        // The request is read before the permission screen is dropped from the asking activity's
        // queue.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        shadowOf(asking).getNextStartedActivity(); // the system's permission screen
        if (allow)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Granting happens first, so later checks see the permission held. A single grant result
        // is passed whatever was asked.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** What Unity's object.method was told, in order. */
    static List<String> told(String objectMethod) {
        // Keeps messages starting with "object.method(" and cuts off that prefix and the closing
        // parenthesis; for example, "PermissionListener.OnRequestPermissionResult(1)" gives "1".
        return TestDevice.unityMessages().stream().filter(m -> m.startsWith(objectMethod + "("))
                .map(m -> m.substring(objectMethod.length() + 1, m.length() - 1)).collect(Collectors.toList());
    }
}
