package net.norlanex.mwc15.utils.components;

import android.webkit.WebChromeClient;

/**
 * The partner apps' chrome client: with it set, the page's JavaScript dialogs, titles and progress
 * are handled by the WebView's defaults instead of being dropped.
 */
public class CustomPartnerAppWebChromeClient extends WebChromeClient {
}
