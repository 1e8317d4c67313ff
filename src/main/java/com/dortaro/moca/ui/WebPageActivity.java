package com.dortaro.moca.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page (extra ACTION_URL) or the HTML (extra ACTION_EMBEDDED_HTML) of a proximity
 * action, with JavaScript, links opening in the same view.
 */
public class WebPageActivity extends Activity {

    private static final String ACTION_URL = "com.dortaro.moca.ui.ACTION_URL";
    private static final String ACTION_EMBEDDED_HTML = "com.dortaro.moca.ui.ACTION_EMBEDDED_HTML";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        String url = getIntent().getStringExtra(ACTION_URL);
        String html = getIntent().getStringExtra(ACTION_EMBEDDED_HTML);
        if (url != null) {
            web.loadUrl(url);
        } else if (html != null) {
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
