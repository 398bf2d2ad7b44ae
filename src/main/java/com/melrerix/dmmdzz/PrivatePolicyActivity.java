/*
 * Shows one policy page whose URL and title arrive as intent extras. WGet fetches the HTML on a
 * worker thread, and a message to mHandler on the main looper then loads the stored text into the
 * WebView. The original URL is used as the base, so relative links and resources resolve against
 * the site. Links tapped in the page load in the same WebView. The close button clears
 * PermissionActivity.isOpenUrl before finishing, so another policy link can be opened.
 */
package com.melrerix.dmmdzz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivatePolicyActivity extends Activity {
    public static String mDefaultEncoding = "UTF-8";
    /**
     * Message code posted by the loading thread once mPage holds the fetched HTML.
     */
    private static int ON_WEB_LOADED = 1;
    WebView webView;
    TextView mTitle;
	Handler mHandler ;
	private String mUrl;
    private String mPage;
    private String mCss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(PrivatePolicyActivity.this.getApplicationContext(),"activity_privatepolicy_layout"));

		mHandler = new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// mUrl serves as the base URL, and a null MIME type makes the WebView treat the
				// text as HTML decoded with mDefaultEncoding.
				if (msg.what == ON_WEB_LOADED && webView != null) {
					webView.loadDataWithBaseURL(mUrl, mPage, null, mDefaultEncoding, null);
				}
			}
		};

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(PrivatePolicyActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
        }

        mTitle=findViewById(ResourceUtil.getId(PrivatePolicyActivity.this.getApplicationContext(),"title"));
        mTitle.setText(title);
        webView = findViewById(ResourceUtil.getId(PrivatePolicyActivity.this.getApplicationContext(),"webview"));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        ImageView close = findViewById(ResourceUtil.getId(PrivatePolicyActivity.this.getApplicationContext(),"close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PermissionActivity.isOpenUrl=false;
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Scripts and file access are off, and the three interface names removed below are
        // JavaScript bridges that some older WebView versions add on their own; removing them
        // leaves no Java objects reachable from the page.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
        loadUrl(url);
    }
    /**
     * Downloads on a new thread, because network access on the main thread throws
     * NetworkOnMainThreadException. mPage is assigned before the message is sent, so the handler
     * sees the finished text. The replace drops one inline padding style; a page without that
     * exact text is left unchanged.
     */
    public void loadUrl(String url) {
            mUrl = url;
            Runnable run = new Runnable() {
                public void run() {
                    String page = WGet(url);
                    Log.d("privatePolicy",page);
                    mPage = page.replace("style=\"padding: 4em 15em 10em;\"","");
                    mHandler.sendMessage(mHandler.obtainMessage(ON_WEB_LOADED));
                }
            };
            new Thread(run).start();
    }

    private String injectCss(String page, String css) {
        int and = page.indexOf("</head>");
        if (and > 0) {
            return page.substring(0, and) + css + page.substring(and, page.length());
        } else {
            return "<head>" + css + "</head>" + page;
        }
    }

    /**
     * Reads the whole response body as text, using the charset from the Content-Type header. On an
     * IOException it returns whatever was read so far, usually an empty string, which leaves the
     * page blank.
     */
    private String WGet(String url) {
        String rString = "";
        StringBuilder ret = new StringBuilder();
        try {
			URL pageUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) pageUrl.openConnection();
            InputStream insStream = connection.getInputStream();
            // The charset parameter of the content type (the content encoding names a compression,
            // not a charset); mDefaultEncoding when there is none. An unsupported name throws an
            // IOException, and the result is an empty string.
            Matcher type = Pattern.compile("charset=\"?([\\w.:+-]+)", Pattern.CASE_INSENSITIVE).matcher(String.valueOf(connection.getContentType()));
            String charSet = type.find() ? type.group(1) : null;
            if(charSet == null){
				charSet = mDefaultEncoding;
			}
            BufferedReader read = new BufferedReader(new InputStreamReader(insStream, charSet));
            // readLine strips line terminators, so each line is given back its "\n".
            while ((rString = read.readLine()) != null) {
                ret.append(rString).append("\n");
            }
            read.close();
            connection.disconnect();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return ret.toString();
    }

    private String buildCss( String css) {
        StringBuilder values = new StringBuilder();
        values.append("<style>" );
        values.append(css);
        values.append("</style>");
        return values.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
