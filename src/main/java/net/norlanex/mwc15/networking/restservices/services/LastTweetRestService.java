/*
 * Fetches the latest tweet as XML through an authenticated AQuery request when online, and
 * otherwise reads AQuery's cached copy of that URL. The constructor registers the instance on the
 * default EventBus so onEventAsync receives AsyncLastTweetRestErrorEvent. Failures are counted per
 * URL and retried through getLastTweet while the count is below the RETRIES resource, after which
 * a UI error event is posted.
 */
package net.norlanex.mwc15.networking.restservices.services;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.networking.restservices.callbacks.LastTweetCallback;
import net.norlanex.mwc15.networking.restservices.events.AsyncLastTweetRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadLastTweetErrorEvent;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;

import org.xml.sax.SAXException;

public class LastTweetRestService {
    private AQuery aq;
    private Context context;
    private final BasicHandle restAuth;
    /**
     * Failure count per request URL. getLastTweet seeds an entry with 0 only when none exists, so
     * counts carry over between calls.
     */
    private HashMap<String, Integer> networkErrors = new HashMap<>();

    public LastTweetRestService(Context context) {
        this.context = context;
        this.aq = new AQuery(context);
        this.restAuth = new BasicHandle(context.getString(R.string.USER), context.getString(R.string.PASSWORD));
        EventBus.getDefault().register(this);
    }

    public synchronized void getLastTweet() {
        String lastTweetUrl = context.getString(R.string.LAST_TWEET_URL);
        if (ConnectionUtils.isOnline(context)) {
            Integer errors = networkErrors.get(lastTweetUrl);
            if (errors == null) {
                networkErrors.put(lastTweetUrl, 0);
            }
            // The reply is parsed in LastTweetCallback, and this method returns before it arrives.
            aq.auth(restAuth).ajax(lastTweetUrl, XmlDom.class, new LastTweetCallback(context));
        } else {
            getCache(lastTweetUrl);
        }
    }

    private void notifyError(String url) {
        EventBus.getDefault().post(new UIThreadLastTweetErrorEvent());
    }

    public void retryRestService(String url) {
        if (url.contains(context.getString(R.string.LAST_TWEET_URL))) {
            getLastTweet();
        }
    }

    private void getCache(String url) {
        String cache = readCache(url);
        // Nothing cached yet for this url
        if (cache == null) {
            return;
        }
        XmlDom json = null;

        try {
            json = new XmlDom(cache);
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    private String readCache(String url) {
        File file = aq.getCachedFile(url);
        String json = null;

        if (file != null) {
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            try {
                String sCurrentLine;
                br = new BufferedReader(new FileReader(file));

                // Lines are joined without separators, so line breaks in the cached file are
                // dropped.
                while ((sCurrentLine = br.readLine()) != null) {
                    sb.append(sCurrentLine);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // This runs even after a read error, so a partial read yields whatever text was
                // appended. Null is returned only when AQuery has no cached file.
                json = sb.toString();
            }
        }
        return json;
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(AsyncLastTweetRestErrorEvent event) {
        int errors = networkErrors.get(event.getEndPointUrl()) + 1;
        // Example with RETRIES at 3: the first failure gives 1 and retries, the second gives 2 and
        // retries, and the third gives 3 and posts the UI error instead.
        if (errors < context.getResources().getInteger(R.integer.RETRIES)) {
            retryRestService(event.getEndPointUrl());
            // The count is stored after the retry call. getLastTweet leaves an existing entry
            // untouched, so this order does not reset the count.
            networkErrors.put(event.getEndPointUrl(), errors);
        } else {
            notifyError(event.getEndPointUrl());
        }
    }

}
