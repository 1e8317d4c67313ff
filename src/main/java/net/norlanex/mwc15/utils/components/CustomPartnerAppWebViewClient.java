/*
 * Drives a progress spinner and a reload button from WebView page events. When a page starts, the
 * spinner shows and the button hides; when the page finishes or an error is reported, the reverse
 * happens. Both views are fields set by the constructor used, and each callback touches both of
 * them, so only the three-argument constructor supplies everything they reach.
 */
package net.norlanex.mwc15.utils.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public class CustomPartnerAppWebViewClient extends WebViewClient {

    private ProgressBar loader;
    private Context context;
    private ImageButton reloadButton;
    private String usrToken;



    public CustomPartnerAppWebViewClient(Context context) {
        this.context = context;
    }

    public CustomPartnerAppWebViewClient(ProgressBar loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    public CustomPartnerAppWebViewClient(ProgressBar loader, ImageButton reloadButton, Context context) {
        this.loader = loader;
        this.context = context;
        this.reloadButton = reloadButton;
    }



    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loader.setVisibility(View.VISIBLE);
        //Hide button while loading
        reloadButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loader.setVisibility(View.GONE);
        //Show button once loading has finished
        reloadButton.setVisibility(View.VISIBLE);

   }

    /**
     * Sets the same end state as onPageFinished without calling the superclass, so a failed load
     * leaves the spinner hidden and the reload button available for a retry.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loader.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
    }

}
