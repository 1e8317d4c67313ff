/*
 * Shows a partner web page inside a WebView framed by this app's menu layout, with back, home and
 * reload controls. The page address and whether the header shows a menu icon or a back icon come
 * from the launching intent extras "url" and "menu". Views are bound once in onCreate, while every
 * onResume reapplies the WebView settings and clients and loads the intent address again, so
 * returning to the screen restarts at that page. Clicks from every control land in the single
 * onClick, which routes by view id.
 */
package net.norlanex.mwc15.utils.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.utils.components.CustomPartnerAppWebChromeClient;
import net.norlanex.mwc15.utils.components.CustomPartnerAppWebViewClient;

public class WebViewPartnerAppActivity extends MenuManagerEvent implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;
    private ImageButton reloadButton;
    /**
     * Address read from the "url" extra; it keeps its earlier value when there is no intent.
     */
    private String partnerAppUrl;
    private ImageView backHeader;
    private ImageView menuHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before getViews, because the lookups there search this content.
        setMenu(R.layout.activity_web_view_partnerapp);
        getViews();
    }

    private void setData() {
        if (getIntent() != null) {
            partnerAppUrl = getIntent().getStringExtra("url");
        }
        // Runs on each resume and on Home, so the page starts over from the intent address every
        // time.
        webView.loadUrl(partnerAppUrl);
    }

    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The client gets the progress bar and reload button so it can update them as pages load.
        webView.setWebViewClient(new CustomPartnerAppWebViewClient(progressBar, reloadButton, this));
        webView.setWebChromeClient(new CustomPartnerAppWebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);
    }

    private void getViews() {
        webView = (WebView) findViewById(R.id.partner_app_web_view);
        progressBar = (ProgressBar) findViewById(R.id.mwc_partner_app_activity_register_progress_bar);
        ImageButton backButton = (ImageButton) findViewById(R.id.mwc_partner_app_activity_register_back);
        ImageButton homeButton = (ImageButton) findViewById(R.id.mwc_partner_app_activity_register_home);
        reloadButton = (ImageButton) findViewById(R.id.mwc_partner_app_activity_register_reload);
        backHeader = (ImageView) findViewById(R.id.back_header_webview);
        menuHeader = (ImageView) findViewById(R.id.menu_header_webview);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        backHeader.setOnClickListener(this);
        menuHeader.setOnClickListener(this);
        // With "menu" true the header offers the side menu; otherwise, including when the extra is
        // absent, it offers a back arrow that closes the screen.
        if (getIntent().getBooleanExtra("menu", false)) {
            menuHeader.setVisibility(View.VISIBLE);
            backHeader.setVisibility(View.GONE);
        } else {
            menuHeader.setVisibility(View.GONE);
            backHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initWebView();
    }

    private void initWebView() {
        configureWebView();
        setData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mwc_partner_app_activity_register_back) {
            // Steps back in page history only; with no history the press does nothing, unlike the
            // header arrow, which finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == R.id.mwc_partner_app_activity_register_reload) {
            webView.reload();
            showWebView();
        } else if (v.getId() == R.id.mwc_partner_app_activity_register_home) {
            initWebView();
            showWebView();
        } else if (v.getId() == R.id.back_header_webview) {
            finish();
        } else if (v.getId() == R.id.menu_header_webview) {
            toogleMenu();
        }
        else{
            // Ids not matched above go to the parent class's click handling.
            super.onClick(v);
        }
    }

    private void showWebView() {
        webView.clearView();
        webView.setVisibility(View.VISIBLE);
    }
}
