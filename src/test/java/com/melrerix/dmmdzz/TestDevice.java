package com.melrerix.dmmdzz;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests need of the device and of Unity: an android id, and the messages sent to Unity.
 */
public class TestDevice {
    /**
     * A device has an android id, and Settings.System reads it from Settings.Secure there;
     * Robolectric's has none until one is set in each.
     */
    public static void giveAndroidId(String id) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, id);
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, id);
    }

    /** Each UnitySendMessage so far, as "object.method(text)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
