/*
 * Shows the page named by the "url" intent extra in a WebView, using the same layout and view ids
 * as MwLiveWebViewActivity. onCreate wires the header arrow to close the screen and binds the
 * toolbar back, home and reload buttons to onClick. It then calls setWebView, which enables
 * JavaScript and storage, installs CustomPartnerAppWebViewClient with the progress bar and reload
 * button, and loads the url. Links followed inside the page stay in this WebView, and the home
 * button reloads the url passed in at launch.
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

public class MwcInfoWebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton reloadButton;
    private ImageView buttonBackHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwlive_in_web_view);

        buttonBackHeader = (ImageView) findViewById(R.id.back_header_webview);
        // Closing the activity here differs from the toolbar back button, which only navigates
        // within the page history.
        buttonBackHeader.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });
        // Binds the views setWebView depends on, so the order of these two calls matters.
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
        webView.setWebViewClient(new CustomPartnerAppWebViewClient(progressBar, reloadButton,this) {

            /*
             * (non-Javadoc)
             *
             * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
             * java.lang.String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the url here keeps navigation inside this
                // activity's WebView.
                MwcInfoWebViewActivity.this.webView.loadUrl(url);
                return true;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);
        // The start page always comes from the intent's "url" extra; this class sets no default.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mwc_mwlive_app_activity_register_back) {
            // With no earlier page in history, the back button does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }else if (v.getId() == R.id.mwc_mwlive_app_activity_register_reload) {
            webView.reload();
            showWebView();
        }else if (v.getId() == R.id.mwc_mwlive_app_activity_register_home) {
            // Rebuilds the settings and client and loads the launch url again, acting as a return
            // to the start page.
            setWebView();
            showWebView();
        }
    }

    private void showWebView(){
        // Clears what is shown and makes the WebView visible again after a reload or home action.
        webView.clearView();
        webView.setVisibility(View.VISIBLE);
    }
}
