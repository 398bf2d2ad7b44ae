/*
 * Checks what a Robolectric game activity reports to Unity from the device: location results,
 * battery temperature and bluetooth connect and disconnect messages. It also covers free storage,
 * a device id, CPU figures, network interface names and the screen size on rotation. Messages to
 * Unity are read back with told, keyed by the Unity method they were sent to.
 */
package com.melrerix.dmmdzz;

import static com.melrerix.dmmdzz.UnityPermissionTest.told;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.melrerix.mufAdapter.MufAdapter;
import com.welridex.CheckResolution;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Location, battery, bluetooth, and the device and screen facts Unity reads. */
@RunWith(RobolectricTestRunner.class)
public class GameDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locate() {
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        // Without location permission, the answer is 0.
        game.StartNativeLocate(); // no location permission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager places = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        places.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.25, 121.5, 12));
        // A last known fix is answered at once as 1 with latitude, longitude and altitude, so
        // altitude 12 reads as 12.0.
        game.StartNativeLocate();
        places.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // With no last known fix, the activity listens for updates.
        game.StartNativeLocate();
        game.StartNativeLocate(); // already locating: one answer
        // After 1.2 s it is still waiting, and the simulated fix is what answers these two calls.
        wait(1200);
        places.simulateLocation(fix(-33.5, 151.25, 0));
        wait(600);
        assertTrue(places.getLocationUpdateListeners().isEmpty()); // located: updates end
        places.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        game.StartNativeLocate();
        // Seven seconds with no fix end the attempt, answered 3.
        wait(7000); // nothing comes
        assertTrue(places.getLocationUpdateListeners().isEmpty());
        game.StartNativeLocate();
        wait(600);
        // Stopping sends no answer, so this attempt adds nothing to the list.
        game.StopNativeLocate(); // as onPause does
        assertTrue(places.getLocationUpdateListeners().isEmpty());
        // With GPS off, the answer is 0 and the location settings screen is opened.
        places.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        game.StartNativeLocate();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        // In order: no permission, the last known fix, the simulated fix, the timeout, then GPS
        // off.
        assertEquals(Arrays.asList("0", "1&latitude=31.25,longitude=121.5,altitude=12.0",
                        "1&latitude=-33.5,longitude=151.25,altitude=0.0", "3", "0"),
                told("PlayerLocationManager.OnNativeLocationResult"));
    }

    @Test
    public void batteryTemperature() {
        MufAdapter game = Robolectric.buildActivity(MufAdapter.class).setup().get();
        game.startBatteryListening();
        // The temperature extra is in tenths of a degree, so 365 gives 36.5.
        app.sendBroadcast(battery(365));
        ShadowLooper.idleMainLooper();
        assertEquals(36.5f, game.GetTemperature(), 0.001f);
        app.sendBroadcast(battery(412)); // one reading, then it stops listening
        ShadowLooper.idleMainLooper();
        assertEquals(36.5f, game.GetTemperature(), 0.001f);
        // Listening again takes the next reading, so 412 gives 41.2.
        game.startBatteryListening();
        app.sendBroadcast(battery(412));
        ShadowLooper.idleMainLooper();
        assertEquals(41.2f, game.GetTemperature(), 0.001f);
    }

    @Test
    public void bluetoothDevicesComingAndGoing() throws Exception {
        ActivityController<MufAdapter> game = Robolectric.buildActivity(MufAdapter.class).setup();
        assertTrue(toldOfBluetooth(BluetoothDevice.ACTION_ACL_CONNECTED));
        game.pause().resume(); // stops the count of messages the first event started
        assertFalse(toldOfBluetooth(BluetoothAdapter.ACTION_STATE_CHANGED)); // not a device
        assertTrue(toldOfBluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        toldOfBluetooth(BluetoothDevice.ACTION_ACL_CONNECTED); // two more in the same count: one timer
        toldOfBluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        game.pause();
        int sent = told("AndroidSDKAdapter.OnBluetoothState").size();
        // No tick of the timer adds a message after the pause, so the pause stopped it.
        Thread.sleep(1100); // a timer's next tick
        assertEquals(sent, told("AndroidSDKAdapter.OnBluetoothState").size());
        // While paused, a connect event brings no message.
        assertFalse(toldOfBluetooth(BluetoothDevice.ACTION_ACL_CONNECTED));
    }

    @Test
    public void deviceAndScreenFacts() {
        ActivityController<MufAdapter> controller = Robolectric.buildActivity(MufAdapter.class).setup();
        MufAdapter game = controller.get();
        ShadowStatFs.registerStats(game.getExternalFilesDir(""), 1000, 600, 500);
        // The stats are registered as 1000 total, 600 free and 500 available blocks. The answer is
        // the available blocks times the 4096-byte block size the shadow uses.
        assertEquals(500L * 4096, game.GetAvailableStorage());
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
        String first = game.getUUID();
        // The same android id gives the same id twice, and another android id gives a different
        // one.
        assertEquals(first, game.getUUID());
        TestDevice.giveAndroidId("0c7d1b2e3f4a5968");
        assertNotEquals(first, game.getUUID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertNotNull(game.getUUID()); // no android id: a fixed stand-in
        // An index of -1 gives null, and CPU 0's highest current frequency reads 0 in this
        // environment.
        assertNull(game.GetCpuTimeInState(-1));
        assertEquals(0, game.GetHighestCurFreqCpu(0));
        game.CheckVPNproxy();
        String names = told("AndroidSDKAdapter.CheckVPNproxyResult").get(0);
        // Names come joined by |, so prefixing one more | lets lo match even as the first name, as
        // in |lo|eth0.
        assertTrue(names, ("|" + names).contains("|lo|"));
        assertEquals(0, CheckResolution.java_CheckResolution(game)); // no cut-out on this screen
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Each turn sends width x height for the new orientation, landscape first.
        assertEquals(Arrays.asList("470x320", "320x470"), told("AndroidSDKAdapter.ChangeScreen"));
    }

    private static void wait(int ms) {
        // Moves the main looper's clock on by ms and runs what falls due, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Location fix(double latitude, double longitude, double altitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        return fix;
    }

    private static Intent battery(int tenthsOfDegree) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
    }

    /** Whether the event brings an OnBluetoothState message, which comes from a timer thread. */
    private boolean toldOfBluetooth(String event) throws InterruptedException {
        // Counts the messages before sending, then polls up to 20 × 10 ms for the count to grow.
        int before = told("AndroidSDKAdapter.OnBluetoothState").size();
        app.sendBroadcast(new Intent(event));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 20 && told("AndroidSDKAdapter.OnBluetoothState").size() == before; i++)
            Thread.sleep(10);
        return told("AndroidSDKAdapter.OnBluetoothState").size() > before;
    }
}
