/*
 * Provides the built-in Android presentation of fired proximity actions. checkActionFire throttles
 * firing to one action per five seconds, measured from the time actionDidFired last stamped,
 * except when the user clicked a push. Each didFired method then chooses what to do from the
 * situation and the app state. When the app is in the foreground, or a push was clicked, it starts
 * an activity (the web page screen, a viewer intent or the wallet app) or shows a toast. Otherwise
 * it posts a local notification that carries the action's background alert. Sound playback keeps
 * at most one MediaPlayer and stops it after a fixed time limit.
 */
package com.dortaro.moca.proximity.handler;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.dortaro.moca.MOCA;
import com.dortaro.moca.core.ApplicationState;
import com.dortaro.moca.core.Instance;
import com.dortaro.moca.proximity.Action;
import com.dortaro.moca.proximity.ActionHandler;
import com.dortaro.moca.proximity.Situation;
import com.dortaro.moca.proximity.action.CardProvider;
import com.dortaro.moca.ui.WebPageActivity;
import com.dortaro.moca.utils.MLog;
import com.dortaro.moca.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultActionHandler implements ActionHandler {

    /**
     * Wall-clock milliseconds of the last fired action. It stays null until the first
     * actionDidFired, so the first action is never throttled.
     */
    private Long _lastActionTimestamp = null;

    /**
     * Throttle window of 5 seconds.
     */
    private long _delayAfterActionMs = 5 * 1000;

    private MOCA.LibContext _context;

    /**
     * Only the most recent player is referenced; starting a new sound stops and releases the
     * previous one.
     */
    private MediaPlayer _player;

    public DefaultActionHandler(MOCA.LibContext context) {
        _context = context;
    }


    @Override
    public boolean checkActionFire(Situation situation, Action action, Object content, Date timestamp) {
        boolean fireAllowed = true;
        // Nothing may fire before the library is initialized, not even a clicked push.
        if (!MOCA.initialized()) {
            fireAllowed = false;
        }
        else {
            // Very basic anti-spam check: actions fired within the delay
            // after the previous action are rejected, except when a push
            // is clicked by the user.
            if(_lastActionTimestamp != null && situation != Situation.PushClicked) {
                // For example, a last action at 10000 ms and a timestamp of 13000 ms give 3000,
                // which is under 5000, so the action is rejected; at 15000 ms the difference
                // equals 5000 and the action fires. The caller's timestamp is compared with a
                // value stamped by System.currentTimeMillis, so both must be wall-clock times.
                long sinceLastActionMs = timestamp.getTime() - _lastActionTimestamp;
                if (sinceLastActionMs < _delayAfterActionMs) {
                    fireAllowed = false;
                }
            }
        }
        return fireAllowed;
    }

    @Override
    public void actionDidFired(Situation situation, Action action, Object content) {
        MLog.d("ACTION fired: " + action.getCaption() + ", situation: " + situation  + ", content: " + action.getContent());
        // The timestamp is stamped here rather than in checkActionFire, so a check that passes but
        // is not followed by a fire does not start the window.
        _lastActionTimestamp = System.currentTimeMillis();
    }

    protected boolean isApplicationInForeground() {
        // Requires both the Active state and a known top activity, because showMessageBox and
        // getParentContext use that activity.
        return _context.getApplicationState() == ApplicationState.Active && _context.getTopLevelActivity() != null;
    }

    protected void showMessageBox(final String actionId, final String message) {
        String title = SystemInfo.getAppName();
        showMessageBox(actionId, title, message);
    }

    protected void showMessageBox(final String actionId, final String title, final String message) {
        Application app = _context.getApplication();
        final Activity topActivity = _context.getTopLevelActivity();

        // A toast must be shown from the UI thread, so the work is posted to the top activity;
        // only the message is displayed.
        topActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(topActivity, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    protected void showWebViewWithUrl(Context ctx, String actionId, String url) {
        Intent intent = new Intent(ctx, WebPageActivity.class);
        intent.putExtra("com.dortaro.moca.ui.ACTION_URL", url);
        intent.putExtra("com.dortaro.moca.ui.ACTION_ID", actionId);
        // NEW_TASK is needed because ctx may be the Application rather than an activity, which is
        // what getParentContext returns while the app is in the background.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(intent);
    }

    protected void showWebViewWithHtml(Context ctx, String actionId, String html) {
        Intent intent = new Intent(ctx, WebPageActivity.class);
        intent.putExtra("com.dortaro.moca.ui.ACTION_EMBEDDED_HTML", html);
        intent.putExtra("com.dortaro.moca.ui.ACTION_ID", actionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(intent);
    }

    protected void sendLocalPush(String actionId, String message, boolean autoDismiss) {
        // Passes no category, unlike the four-argument overload below.
        _context.getPushManager().sendLocalPush(actionId, message, autoDismiss, null, null);
    }

    protected void sendLocalPush(String actionId, String message, boolean autoDismiss, String category) {
        _context.getPushManager().sendLocalPush(actionId, message, autoDismiss, category, null);
    }

    protected void bringAppToFront() {
        Application app = _context.getApplication();
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            app.startActivity(intent);
        }
    }

    @Override
    public void didFiredShowLocalNotification(Situation situation, Action action, String content) {
        if(content != null) {
            if (situation == Situation.PushClicked) {
                // For a clicked push the content is not shown again; the launch intent only brings
                // the app forward.
                bringAppToFront();
            }
            else if (isApplicationInForeground()) {
                showMessageBox(action.getActionId(), content);
            }
            else {
                // In the background the message text itself becomes the notification, under the
                // "msg" category, whereas the other actions post their background alert with no
                // category.
                sendLocalPush(action.getActionId(), content, false, "msg");
            }
        }
    }

    private static Uri toUri(String uri) {
        return Uri.parse(uri);
    }

    @Override
    public void didFiredOpenUrl(Situation situation, Action action, String content) {
        if(content != null) {

            // The http(s) branch passes the original content. Other schemes are opened with the
            // trimmed content; the lower-cased string is only used for the scheme check.
            String pUrl = content.trim().toLowerCase();

            if(pUrl.startsWith("https") || pUrl.startsWith("http")) {
                // Open embedded WebView which supports javascript...
                didFiredOpenUrlViewer(situation, action, content);
            }
            else {
                // Other protocols, i.e. ????://
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.trim()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the Application context whatever the foreground state.
                    // Failures, such as no activity handling the scheme, are logged and not
                    // rethrown.
                    _context.getApplication().startActivity(intent);

                } catch (Exception ex) {
                    MLog.e("Invalid action URI: " + pUrl, ex);
                }
            }
        }
    }

    private void didFiredOpenUrlViewer(Situation situation, Action action, String content) {
        if(content != null) {
            if(canShowInForeground(situation)) {
                showWebViewWithUrl(getParentContext(situation), action.getActionId(), content);
            }
            else {
                // Open web browser via local notification
                sendLocalPush(action.getActionId(), action.getBackgroundAlert(), false, null);
            }
        }
    }

    @Override
    public void didFiredShowHtml(Situation situation, Action action, String content) {
        if(content != null) {
            if(canShowInForeground(situation)) {
                showWebViewWithHtml(getParentContext(situation), action.getActionId(), content);
            }
            else {
                // Open web browser via local notification
                sendLocalPush(action.getActionId(), action.getBackgroundAlert(), false, null);
            }
        }
    }

    @Override
    public void didFiredPlayVideo(Situation situation, Action action, String content) {
        if(content != null) {
            if(canShowInForeground(situation)) {
                // Links that the pattern recognizes open through an ACTION_VIEW intent, so the
                // system picks the handling app; any other URL loads in the web page screen.
                if(isYouTubeUri(content)) {
                    try {
                        final Context ctx = getParentContext(situation);
                        Intent intent = new Intent(Intent.ACTION_VIEW, toUri(content));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                    catch(Exception ex) {
                        MLog.e("Invalid action URL: " + content, ex);
                    }


                } else {
                    showWebViewWithUrl(getParentContext(situation), action.getActionId(), content);
                }
            }
            else {
                // Open web browser via local notification
                sendLocalPush(action.getActionId(), action.getBackgroundAlert(), false, null);
            }
        }
    }

    private static boolean isYouTubeUri(String link) {
        // The match is case-insensitive, and find() searches anywhere in the string, so a
        // recognized link inside longer text still counts; the pattern is compiled again on each
        // call.
        Pattern compiledPattern = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(link);
        return matcher.find();
    }

    // Top level activity when the app is in foreground, application otherwise.
    private Context getParentContext(Situation situation) {
        Context ctx;
        // After a clicked push while the app is in the background, this returns the Application,
        // which is why the started intents carry NEW_TASK.
        if (isApplicationInForeground()) {
            ctx = _context.getTopLevelActivity();
        }
        else {
            ctx = _context.getApplication();
        }
        return ctx;
    }

    // Activities may be started when the app is in foreground or a push was clicked.
    private boolean canShowInForeground(Situation situation) {
        boolean canShow = isApplicationInForeground();
        // PushClicked overrides the background state, so a clicked push opens the content directly
        // instead of posting another notification.
        if(situation == Situation.PushClicked) {
            canShow = true;
        }
        return canShow;
    }

    @Override
    public void didFiredShowImage(Situation situation, Action action, String content) {
        if(content != null) {
            if(canShowInForeground(situation)) {
                showWebViewWithUrl(getParentContext(situation), action.getActionId(), content);
            }
            else {
                // Open web browser via local notification
                sendLocalPush(action.getActionId(), action.getBackgroundAlert(), false, null);
            }
        }
    }

    @Override
    public void didFiredAddTag(Situation situation, Action action, String content, String value) {
        Instance i = _context.getInstance();
        // The tag is added directly to the library instance, with content and value passed through
        // as given.
        i.addTag(content, value);
    }

    @Override
    public void didFiredPlaySound(Situation situation, Action action, String content) {
        // Any sound still playing is stopped first, even when the new content turns out to be
        // empty.
        if (_player != null) {
            _player.stop();
            _player.release();
            _player = null;
        }

        if(content != null && content.length() != 0) {
            try {
                int resourceId = 0;
                int maxSeconds;
                try {
                    // Numeric content is a raw resource id, anything else a system setting name
                    resourceId = Integer.parseInt(content);

                    _player = MediaPlayer.create(_context.getApplication(), resourceId);
                    maxSeconds = 30;
                }
                catch(NumberFormatException e) {
                    Uri uriSound  = Settings.System.getUriFor(content);
                    _player = MediaPlayer.create(_context.getApplication(), uriSound);
                    maxSeconds = 3;
                }
                
                // MediaPlayer.create returns null when the source cannot be prepared; in that case
                // nothing plays and no timer is set.
                if(_player != null) {
                    _player.setLooping(false);
                    _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Release player resources
                            if (_player == mp) {
                                _player = null;
                            }
                            mp.stop();
                            mp.release();
                        }
                    });
                    
                    // The no-arg Handler binds to the calling thread's Looper, so this method must
                    // run on a thread that has one.
                    Handler mHandler = new Handler();
                    final MediaPlayer player = _player;
                    // Cap timer: after maxSeconds it stops this player, unless completion or a
                    // newer sound has already replaced the field, which the identity check
                    // detects.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (_player != player) {
                                return;
                            }
                            _player = null;
                            try {
                                player.stop();
                                player.release();
                            }
                            catch(Exception e) {
                                // Player may already be stopped or released
                            }
                        }
                    }, maxSeconds * 1000);

                    // Playback starts only after the completion listener and the cap timer are in
                    // place.
                    _player.start();
                }
            }
            catch(NumberFormatException e) {
                MLog.e("Invalid sound resource id: " + content + " Expecting uri or resourceid (int).");
            }
        }
    }


    // Card handling.
    // Defines internal implementation of showing card based in action payload
    // and system capabilities.
    @Override
    public void didFiredShowCard(Situation situation, Action action, String content, CardProvider provider) {
        if(content != null) {

            if(canShowInForeground(situation)) {
                // The Application context is used even in the foreground, which works because
                // launchPassWallet sets NEW_TASK.
                Context ctx = _context.getApplication();
                launchPassWallet(ctx, toUri(content), true);
            }
            else {
                // Show local notification
                sendLocalPush(action.getActionId(), action.getBackgroundAlert(), false, null);
            }
        }
    }

    @Override
    public void didFiredCustomAction(Situation situation, Action action, String content) {

    }

    /**
     * Launch the PassWallet application if it is installed, otherwise launch the Google Play Store
     * for the appropriate page displaying the app if it is not.
     *
     * @param context The context to perform this action in.
     * @param uri The pass uri; forwarded as Google Play referrer if no app is found
     * @param directToPlayStore Whether to open the Google Play Store when the app is missing
     * @return True if the app was launched.
     */
    private static boolean launchPassWallet(Context context, Uri uri, boolean directToPlayStore) {
        // The result is true only when the wallet app is installed and its ticket screen is
        // started. The store fallback, a null context and a missing package manager all return
        // false.
        if(context != null) {

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);

                Intent launchIntent = pm.getLaunchIntentForPackage("com.attidomobile.passwallet");
                if (launchIntent != null) {
                    // The pass URI is handed to a fixed activity of the wallet app with the pkpass
                    // MIME type.
                    intent.setClassName("com.attidomobile.passwallet", "com.attidomobile.passwallet.activity.TicketDetailActivity");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setDataAndType(uri, "application/vnd.apple.pkpass");
                    context.startActivity(intent);
                    return true;
                }
                // Launch Google Play Store
                else if (directToPlayStore) {
                    String referrerParam = "";
                    try {
                        // Encoding makes the pass URI safe as a query value; for example, ":"
                        // becomes "%3A" and "/" becomes "%2F". If encoding fails, the store opens
                        // without a referrer.
                        String encodedUri = URLEncoder.encode(uri.toString(), "UTF-8");
                        referrerParam = "&referrer=" + encodedUri;
                    } catch (UnsupportedEncodingException e) {
                        MLog.wtf("Wrong passbook url encoding", e);
                    }

                    try {
                        // The market scheme needs a store app on the device; without one,
                        // ActivityNotFoundException leads to the web store page with the same
                        // referrer.
                        intent.setData(Uri.parse("market://details?id=com.attidomobile.passwallet" + referrerParam));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.attidomobile.passwallet"
                               + referrerParam));
                        context.startActivity(intent);
                    }
                }
            }
        }
        return false;
    }

}
