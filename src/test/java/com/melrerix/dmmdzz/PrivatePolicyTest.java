package com.melrerix.dmmdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.melrerix.mufAdapter.MufPermissionActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The policy page, opened from the consent screen's links, fetched from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePolicyTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        PermissionActivity.isOpenUrl = false;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body tag carries a padding style that the test expects to be removed when the
            // page is shown, while the paragraph's style stays.
            byte[] page = ("<html><head></head>\n<body style=\"padding: 4em 15em 10em;\">\n"
                    + "<p style=\"padding: 1em;\">隐私政策</p></body></html>").getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the char count, because the Chinese
            // text takes several bytes per char.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void consentLinkOpensFetchedPageAndCloseAllowsAnother() throws Exception {
        PermissionActivity consent = Robolectric.buildActivity(MufPermissionActivity.class).setup().get();
        TextView links = consent.findViewById(R.id.serviceBtn);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, spans.length);
        // Span 1 covers the privacy-policy title, and span 0 later opens the agreement url.
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(links);
        Intent opened = shadowOf(consent).getNextStartedActivity();
        assertEquals(PrivatePolicyActivity.class.getName(), opened.getComponent().getClassName());
        // The title and url extras come from PermissionActivity's static fields.
        assertEquals(PermissionActivity.protocolTitle, opened.getStringExtra("title"));
        assertEquals(PermissionActivity.protocol, opened.getStringExtra("url"));
        // While a page is open, another link starts nothing.
        spans[2].onClick(links);
        assertNull("a second page while one is open", shadowOf(consent).getNextStartedActivity());

        // The given address is the publisher's; this machine's server stands in for it.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hide/protocol.html";
        // Built from a copy of the opened intent with only the url replaced by this server's
        // address, so the title extra stays as sent.
        PrivatePolicyActivity page = Robolectric.buildActivity(PrivatePolicyActivity.class,
                new Intent(opened).putExtra("url", url)).setup().get();
        assertEquals(PermissionActivity.protocolTitle, ((TextView) page.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The page arrives asynchronously, so this polls every 10 ms for up to 5 s and idles the
        // looper so the posted load can run.
        long deadline = System.currentTimeMillis() + 5000;
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowWebView.LoadDataWithBaseURL loaded = web.getLastLoadDataWithBaseURL();
        assertNotNull("page shown", loaded);
        assertEquals(url, loaded.baseUrl);
        // Expected shown data: the body style removed, leaving "<body >", and a newline added
        // after the last line.
        assertEquals("<html><head></head>\n<body >\n<p style=\"padding: 1em;\">隐私政策</p></body></html>\n", loaded.data);

        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
        // Closing cleared the block, so span 0 now opens a page with the agreement url.
        spans[0].onClick(links);
        opened = shadowOf(consent).getNextStartedActivity();
        assertNotNull("another page after close", opened);
        assertEquals(PermissionActivity.agreement, opened.getStringExtra("url"));
    }

    @Test
    public void emptyUrlToastsAndEnds() {
        PrivatePolicyActivity page = Robolectric.buildActivity(PrivatePolicyActivity.class,
                new Intent().putExtra("title", "t").putExtra("url", "")).setup().get();
        // An empty url is rejected at creation with a toast and the activity finishing.
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
