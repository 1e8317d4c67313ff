package net.norlanex.mwc15.badge.components;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the registration site's WebView: passes the pages' console messages to the log.
 */
public class CustomWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("MyReg", consoleMessage.message());
        return true;
    }
}
