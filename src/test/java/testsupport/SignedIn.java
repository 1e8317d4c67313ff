package testsupport;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import de.greenrobot.event.EventBus;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginErrorEvent;
import net.norlanex.mwc15.loginregistration.events.UIThreadLoginResponseEvent;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * The state a signed-in user's screens start from: a user signed in through the app's login call and
 * stored the way the sign-in screens store it.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * A fresh event bus and nobody signed in, as the app's start leaves it (its InitialSetUp has put
     * the bundled database in place).
     */
    public static Context signedOut() throws Exception {
        // screens of earlier tests in this process were never paused: a fresh bus drops them
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        UserInfo.getInstance(app).removeFromPreferences(app);
        return app;
    }

    /**
     * Signs in with the app's login call to the running backend stand-in, on which test code has marked
     * the visitor's registration paid first, and returns the stored user.
     */
    public static UserInfo as(Backend backend, String login, String password) throws Exception {
        RegistrationPaid.set(backend, login);
        final Context app = signedOut();
        final Reply subscriber = new Reply();
        EventBus.getDefault().register(subscriber);
        try {
            JSONObject body = new JSONObject().put("deviceMetadata", CreateParams.createDeviceMetadataObject(app))
                    .put("login", login).put("password", password);
            new LoginRestService(app).postUserLogin(body);
            Idle.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return subscriber.event != null;
                }
            }, 10000);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        if (!(subscriber.event instanceof UIThreadLoginResponseEvent)) {
            throw new AssertionError("login of " + login + " refused");
        }
        UIThreadLoginResponseEvent event = (UIThreadLoginResponseEvent) subscriber.event;
        new SaveUserInfo().fillUserInfo(event.getResponse(), event.getUuidHeader(), app);
        UserInfo.getInstance().setPassword(password);
        UserInfo.getInstance().persistInPreferencesJson(app);
        return UserInfo.getInstance();
    }

    /** The login's reply (EventBus calls public methods of public classes only). */
    public static final class Reply {
        public volatile Object event;

        public void onEventMainThread(UIThreadLoginResponseEvent event) {
            this.event = event;
        }

        public void onEventMainThread(UIThreadLoginErrorEvent event) {
            this.event = event;
        }
    }
}
