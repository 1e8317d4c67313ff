/*
 * Watches page loads in a WebView and turns certain URLs into EventBus events, while toggling an
 * optional progress bar and reload button. In fast-track mode, any URL that lacks the fast-track
 * resource string is reported as external. Otherwise, a URL that matches the white-list array is
 * reported as external. A URL containing the finish string reports registration finished with its
 * "token" query parameter, and one containing the login string reports an expired session. The
 * loader shows when a page starts and hides on finish or error, and the reload button does the
 * opposite.
 */
package net.norlanex.mwc15.badge.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.events.UIThreadExternalUrlEvent;
import net.norlanex.mwc15.badge.events.UIThreadRecievedErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadRegisterFinishedEvent;
import net.norlanex.mwc15.badge.events.UIThreadSessionExpiredEvent;

public class CustomWebViewClient extends WebViewClient {
	private ProgressBar loader;
	private ImageButton reloadButton;
    private Context context;
	private String usrToken;
    /**
     * Set only by the four-argument constructor that takes it, so the other constructors leave
     * fast-track mode off.
     */
    private boolean fastTrackURL;
    private boolean isTab = false;

    public CustomWebViewClient(Context context, boolean isTab){
        this.context = context;
        this.isTab = isTab;
    }
    
    public CustomWebViewClient(ProgressBar loader, Context context, boolean isTab){
    	this.loader = loader;
    	this.context = context;
        this.isTab = isTab;
    }

    /**
     * Only this constructor sets the reload button; with the others, every reload-button line is
     * skipped by its null check.
     */
    public CustomWebViewClient(ProgressBar loader, ImageButton reloadButton,
			Context context, boolean isTab) {
		this.loader = loader;
		this.context = context;
        this.isTab = isTab;
		this.reloadButton = reloadButton;
	}
    
    public CustomWebViewClient(ProgressBar loader,boolean fastTrackURL, Context context, boolean isTab){
    	this.loader = loader;
        this.fastTrackURL = fastTrackURL;
        this.context = context;
        this.isTab = isTab;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	super.onPageStarted(view, url, favicon);
        // In fast-track mode the loader and reload button are not touched at page start, only
        // hidden or shown when the load ends.
        if(fastTrackURL){
            if(!url.contains(context.getString(R.string.myreg_fast_track))){
                EventBus.getDefault().post(new UIThreadExternalUrlEvent(url));
            }
        }else{
            // The checks run in order and at most one event is posted. A URL that contains both a
            // white-list entry and the finish string is therefore reported as external, not as a
            // finished registration.
            if(isInWhiteList(url)){
                EventBus.getDefault().post(new UIThreadExternalUrlEvent(url));
            }else if(url.contains(context.getString(R.string.myreg_finish))){
                String tokenValue = null;
                // getQueryParameter returns null when the URL has no token, so the event may carry
                // null. A URL ending in "?token=abc" yields "abc".
                Uri uri = Uri.parse(url);
                if(uri != null){
                    tokenValue = uri.getQueryParameter("token");
                }

                EventBus.getDefault().post(new UIThreadRegisterFinishedEvent(tokenValue));
            }else if(url.contains(context.getString(R.string.myreg_login))){
                EventBus.getDefault().post(new UIThreadSessionExpiredEvent());
            }

    		// Runs for every non-fast-track page, including those that just posted an event.
    		if(loader != null) loader.setVisibility(View.VISIBLE);
            if(reloadButton != null) reloadButton.setVisibility(View.INVISIBLE);
        }
	}
    
    @Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(loader != null) loader.setVisibility(View.GONE);
        if(reloadButton != null) reloadButton.setVisibility(View.VISIBLE);
	}

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(loader != null) loader.setVisibility(View.GONE);
        if(reloadButton != null) reloadButton.setVisibility(View.VISIBLE);
        
        EventBus.getDefault().post(new UIThreadRecievedErrorEvent());
    }

    /**
     * Uses substring matching against each entry of the resource array and returns on the first
     * hit. An empty array matches nothing.
     */
    private boolean isInWhiteList(String url){
        String[] whiteListArray = context.getResources().getStringArray(R.array.myreg_white_list);

        for (int i = 0; i < whiteListArray.length; i++) {
            if(url.contains(whiteListArray[i])){
                return true;
            }
        }

        return false;
    }
    
}
