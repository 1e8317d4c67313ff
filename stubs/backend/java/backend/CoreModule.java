/*
 * Backend stand-in (see Backend): the app's version check and the event's last tweet (the Twitter
 * feed the app shows, served here from the seed data).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CoreModule implements Backend.Module {

    static final String CHECK_VERSION = "/bona/rest/v1/checkversion/android/";

    private String latest;
    private String minimum;
    private JsonArray tweets;

    @Override
    public void install(final Backend backend) {
        try {
            JsonObject seed = JsonParser.parseString(Backend.data("core.json")).getAsJsonObject();
            latest = seed.getAsJsonObject("versions").get("latest").getAsString();
            minimum = seed.getAsJsonObject("versions").get("minimum").getAsString();
            tweets = seed.getAsJsonArray("tweets");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        backend.route(CHECK_VERSION, new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!backend.authorized(request)) {
                    return Backend.Response.json(401, "{\"success\":false}");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.addProperty("responseData", checkVersion(request.rest(CHECK_VERSION)));
                return Backend.Response.json(answer);
            }
        });
        backend.route("/twitter/last", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!backend.authorized(request)) {
                    return Backend.Response.text(401, "text/plain", "unauthorized");
                }
                return Backend.Response.text(200, "text/xml; charset=utf-8", lastTweet());
            }
        });
    }

    /** Sets the versions the check compares with (latest known and minimum supported). */
    public void setVersions(String latest, String minimum) {
        this.latest = latest;
        this.minimum = minimum;
    }

    /** 2: below the minimum supported (must update); 1: below the latest (may update); 0: current. */
    int checkVersion(String version) {
        if (compare(version, minimum) < 0) {
            return 2;
        }
        return compare(version, latest) < 0 ? 1 : 0;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private String lastTweet() {
        JsonObject last = null;
        for (JsonElement e : tweets) {
            JsonObject t = e.getAsJsonObject();
            if (last == null || t.get("created_at").getAsLong() > last.get("created_at").getAsLong()) {
                last = t;
            }
        }
        return "<status><text>" + xml(last.get("text").getAsString()) + "</text>"
                + "<created_at>" + last.get("created_at").getAsLong() + "</created_at>"
                + "<user><name>" + xml(last.get("name").getAsString()) + "</name>"
                + "<profile_image_url>" + xml(last.get("profile_image_url").getAsString()) + "</profile_image_url></user>"
                + "</status>";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
