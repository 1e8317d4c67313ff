package net.norlanex.mwc15.badge.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.components.CustomWebViewClient;
import net.norlanex.mwc15.badge.events.UIThreadQrButtonClickEvent;
import net.norlanex.mwc15.utils.fragments.BusFragment;

/**
 * The fast-track information page of the final confirmation tab, laid over the QR until the
 * toolbar's QR button brings the QR back. Links away from the fast-track pages open outside.
 */
public class InfoFragment extends BusFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.badge_fragment_info, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.badge_info_webView);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.badge_info_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(progressBar, true, getActivity(), true));
        webView.loadUrl(getString(R.string.myreg_fast_track));
        return rootView;
    }

    public void onEventMainThread(UIThreadQrButtonClickEvent event) {
        // it was laid over the QR of FinalconfFragment, which shows again once it is gone
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
