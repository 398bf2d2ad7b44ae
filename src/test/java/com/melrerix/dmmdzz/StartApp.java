/*
 * Runs one new-user start end to end and prints what happens without asserting anything. A local
 * HttpServer prints each report's msg part, the consent screen's texts are printed, and start is
 * tapped. Whatever activity the resulting intent names is then built and run. After a 1.5 s pause
 * and a looper idle, it prints the UnitySendMessage lines that TestDevice gathers from the log.
 */
package com.melrerix.dmmdzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.melrerix.mufAdapter.MufPermissionActivity;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a new user would (mvn -q test -Dtest=StartApp): the consent screen, a tap on
 * start, and the game activity that opens. Prints what the screen shows, what Unity is told and
 * the launch reports, which go to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // 10 is the length of name="msg", so the substring starts just after it. Trimming
                // drops the blank line, and the first CRLF-separated line left is the value.
                int at = body.indexOf("name=\"msg\"");
                System.out.println("report received: " + body.substring(at + 10).trim().split("\r\n")[0]);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Points the app's report address at this server's port.
        System.setProperty("launch.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/zgame/");
        TestDevice.giveAndroidId("5f3e2a91c07d4b68");
        try {
            PermissionActivity first = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();
            System.out.println("== consent screen");
            System.out.println("text: " + ((TextView) first.findViewById(R.id.serviceBtn)).getText());
            System.out.println("button: " + ((TextView) first.findViewById(R.id.quitBtn)).getText());
            System.out.println("button: " + ((TextView) first.findViewById(R.id.startBtn)).getText());
            System.out.println("== tap start");
            first.findViewById(R.id.startBtn).performClick();
            Intent next = shadowOf(first).getNextStartedActivity();
            System.out.println("opens: " + next.getComponent().getClassName() + ", first screen finishing: " + first.isFinishing());
            // The class is loaded from the intent rather than named in the code, so the run
            // follows wherever start leads.
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity game = Robolectric.buildActivity(target, next).setup().get();
            System.out.println("running: " + game.getClass().getName() + ", resumed: " + !game.isFinishing());
            // Gives background reports and messages time to happen, then runs posted main-thread
            // work before the log is read.
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            System.out.println("== sent to Unity");
            for (String message : TestDevice.unityMessages()) {
                System.out.println(message);
            }
        } finally {
            // The server stops even when a step throws.
            server.stop(0);
        }
    }
}
