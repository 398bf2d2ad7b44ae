package com.melrerix.dmmdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrivia.newinstall.DMMLaunchUtility;
import com.alrivia.newinstall.HttpUtility;
import com.melrerix.mufAdapter.MufAdapter;
import com.melrerix.mufAdapter.MufPermissionActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launch reports of a start, posted to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LaunchReportsTest {
    /**
     * Once consent is given, the expected deviceID is this string written twice; the test never
     * derives it from the id set in setUp.
     */
    private static final String MD5_OF_ID = "92fba370167b47a99df22378ad367d10";
    /**
     * The server's handler thread fills this queue and the test thread reads it, hence a blocking
     * queue; polling with a timeout lets a missing report fail instead of hang.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private HttpServer server;
    /**
     * The earlier launch.report.url value, put back in tearDown.
     */
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // Static values left by an earlier test would otherwise carry into this launch.
        newProcess();
        // Port 0 lets the system pick a free port, read back below through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The first line records the method and Content-Type for reports() to check, and
                // the raw body follows after the newline.
                bodies.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        savedUrl = System.setProperty("launch.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/zgame/");
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
    }

    @After
    public void tearDown() {
        System.setProperty("launch.report.url", savedUrl);
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    /** What a process start leaves unset; preferences and files stay. */
    private static void newProcess() {
        // Resets the statics that one launch sets, so the device id is read afresh and
        // IsTransformPlayer, the last time and isOpenUrl start as they would after a real process
        // start.
        HttpUtility.setDeviceID("");
        DMMLaunchUtility.IsTransformPlayer = false;
        DMMLaunchUtility.setLastTime(0);
        PermissionActivity.isOpenUrl = false;
    }

    /** Launcher icon, start tapped where the consent screen shows, then the game activity. */
    private static MufAdapter launch() {
        PermissionActivity first = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();
        // With consent already stored, the activity finishes during setup and shows no start
        // button; otherwise the click gives consent.
        if (!first.isFinishing()) {
            first.findViewById(R.id.startBtn).performClick();
        }
        // On either path, the next started activity must be MufAdapter, and it is built from that
        // intent so it sees the same extras.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MufAdapter.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MufAdapter.class, next).setup().get();
    }

    /** The reports received, by event number (param1), as the JSON of their msg field. */
    private Map<String, JSONObject> reports(int count) throws Exception {
        Map<String, JSONObject> byEvent = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // Each report gets five seconds. A null means fewer than count reports arrived, and
            // the message says which one was missing.
            String body = bodies.poll(5, TimeUnit.SECONDS);
            assertNotNull("report " + (i + 1) + " of " + count, body);
            // This is the line the server handler built: the method, then Content-Type with its
            // multipart boundary.
            assertEquals("POST multipart/form-data; boundary=----------HV2ymHFg03ehbqgZCaKO6jyH",
                    body.substring(0, body.indexOf('\n')));
            assertEquals("30047", field(body, "msg_id"));
            JSONObject msg = new JSONObject(field(body, "msg"));
            // Reports are keyed by param1[0], so a duplicate event number overwrites the earlier
            // one and the map can hold fewer than count entries.
            byEvent.put(msg.getJSONArray("param1").getString(0), msg);
        }
        return byEvent;
    }

    private static String field(String body, String name) {
        // Skips the part's header and the blank line after it, then reads up to the next CRLF, so
        // only single-line values come back whole.
        String head = "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
        int at = body.indexOf(head) + head.length();
        return body.substring(at, body.indexOf("\r\n", at));
    }

    @Test
    public void startSendsIconClickPrivacyConfirmAndNewIClick() throws Exception {
        launch();
        // Three reports are expected, with event numbers 27, 28 and 10000.
        Map<String, JSONObject> sent = reports(3);
        // The number stored under IconClickRandomNum must equal param3 of every report, which ties
        // all three reports to one launch.
        String randomId = String.valueOf(RuntimeEnvironment.getApplication()
                .getSharedPreferences("share", 0).getLong("IconClickRandomNum", -1));
        for (String event : new String[] {"27", "28", "10000"}) {
            JSONObject msg = sent.get(event);
            assertNotNull("event " + event, msg);
            assertEquals(81, msg.getJSONArray("eventID").getInt(0));
            assertEquals(randomId, msg.getJSONArray("param3").getString(0));
            assertEquals(1, msg.getInt("pfID"));
            // The device id is read only after consent.
            assertEquals(event.equals("27") ? "" : MD5_OF_ID + MD5_OF_ID, msg.getString("deviceID"));
        }
        // Event 27's param2 is expected to read 0.0.
        assertEquals("0.0", sent.get("27").getJSONArray("param2").getString(0));
        // Nothing arriving for another 200 ms shows that no fourth report was sent.
        assertNull(bodies.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    @Config(qualifiers = "ar-rEG") // a phone set to Arabic
    public void reportsKeepAsciiNumbersInAnyLanguage() throws Exception {
        launch();
        for (int i = 0; i < 3; i++) {
            String msg = field(bodies.poll(5, TimeUnit.SECONDS), "msg");
            assertTrue(msg, msg.startsWith("{\"eventID\":[81],") && msg.contains(",\"pfID\":1,"));
        }
    }

    @Test
    public void deviceIdFileNamesTheDeviceAndTransferredPlayerSendsNoReports() throws Exception {
        // The file goes in the app's external files directory before launch, and its content
        // without the trailing newline is expected as deviceID.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        try (FileWriter out = new FileWriter(new File(dir, "VirtualUniqueDeviceID.txt"))) {
            out.write("virtual-7\n");
        }
        MufAdapter game = launch();
        // All three reports carry the file's id, including event 27, which otherwise sends an
        // empty id.
        for (JSONObject msg : reports(3).values()) {
            assertEquals("virtual-7", msg.getString("deviceID"));
        }
        // Marks login done and ends the game; newProcess then acts as a restart that keeps
        // preferences and files.
        game.AlriViaSetLoginDone();
        game.finish();

        newProcess();
        launch();
        // 500 ms of silence on the second launch counts as no report sent.
        assertNull("no report for a transferred player", bodies.poll(500, TimeUnit.MILLISECONDS));
    }
}
