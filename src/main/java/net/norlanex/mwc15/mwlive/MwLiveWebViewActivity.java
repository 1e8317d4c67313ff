/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript, DOM storage and
 * caching enabled, and keeps every link it follows inside that view. onCreate binds the header
 * back button, which closes the screen, and the toolbar back, home and reload buttons, then calls
 * setWebView to configure the view and load the page. CustomPartnerAppWebViewClient receives the
 * progress bar and reload button. The home button runs setWebView again, which loads the starting
 * url once more.
 */
package net.norlanex.mwc15.mwlive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.components.CustomPartnerAppWebViewClient;

public class MwLiveWebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton reloadButton;
    private ImageView buttonBackHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwlive_in_web_view);

        buttonBackHeader = (ImageView) findViewById(R.id.back_header_webview);
        // The header arrow closes the activity, while the toolbar back button only steps back
        // through WebView history.
        buttonBackHeader.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });
        // Must run before setWebView, which needs webView, progressBar and reloadButton to be
        // bound.
        getViews();

        setWebView();
    }

    private void getViews(){
        webView = (WebView) findViewById(R.id.login_webview);
        progressBar = (ProgressBar) findViewById(R.id.mwc_mwlive_activity_register_progress_bar);
        ImageButton button_back = (ImageButton) findViewById(R.id.mwc_mwlive_app_activity_register_back);
        ImageButton button_home = (ImageButton) findViewById(R.id.mwc_mwlive_app_activity_register_home);
        reloadButton = (ImageButton) findViewById(R.id.mwc_mwlive_app_activity_register_reload);

        button_back.setOnClickListener(this);
        button_home.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void setWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The client receives the progress bar and reload button along with this activity.
        webView.setWebViewClient(new CustomPartnerAppWebViewClient(progressBar, reloadButton,this) {

            /*
             * (non-Javadoc)
             *
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
             * java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this same WebView and returning true keeps every followed
                // link inside the app instead of handing it to another app.
                MwLiveWebViewActivity.this.webView.loadUrl(url);
                return true;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);
        // Reads the url extra supplied by the launcher, for example MwLiveActivity's onClick.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mwc_mwlive_app_activity_register_back) {
            // At the first page there is no history, so the button does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }else if (v.getId() == R.id.mwc_mwlive_app_activity_register_reload) {
            webView.reload();
            showWebView();
        }else if (v.getId() == R.id.mwc_mwlive_app_activity_register_home) {
            // Reapplies the settings and client and reloads the url from the launching intent,
            // returning to the starting page.
            setWebView();
            showWebView();
        }
    }

    private void showWebView(){
        // Clears the current content and makes the WebView visible again, undoing any earlier
        // hiding.
        webView.clearView();
        webView.setVisibility(View.VISIBLE);
    }
}
