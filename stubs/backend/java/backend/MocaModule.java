/*
 * Stands in for the MOCA proximity cloud that the bundled MOCA SDK (com.dortaro.moca) calls under
 * the moca_cloud_url setting. Requests must carry the key and secret of an app registered in the
 * seed data (stubs/backend/data/moca.json) as Basic credentials. It serves the app's proximity data
 * (beacons, zones, places, campaigns), stores users with their properties (and the visit profile
 * uploaded with the events of a saved user) and the uploaded events in memory, and serves the
 * campaign web pages of the seed data.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MocaModule implements Backend.Module {

    private static final String PREFIX = "/moca/v1/";

    private JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final JSONArray events = new JSONArray();

    @Override
    public void install(Backend backend) {
        backend.route("/moca/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return serve(request);
            }
        });
    }

    private synchronized Backend.Response serve(Backend.Request request) throws Exception {
        if (seed == null) {
            seed = new JSONObject(Backend.data("moca.json"));
        }
        if (request.path.startsWith("/moca/pages/")) {
            String page = seed.getJSONObject("pages").optString(request.rest("/moca/pages/"), null);
            return page == null ? null : Backend.Response.text(200, "text/html; charset=utf-8", page);
        }
        if (!request.path.startsWith(PREFIX)) {
            return null;
        }
        if (!registeredApp(request.basicAuth())) {
            return Backend.Response.json(401, new JSONObject().put("error", "invalid app key or secret"));
        }
        String path = request.rest(PREFIX);
        if (path.equals("proximity") && request.method.equals("GET")) {
            return Backend.Response.json(seed.getJSONObject("proximity"));
        }
        if (path.startsWith("users/")) {
            String id = path.substring("users/".length());
            if (request.method.equals("PUT")) {
                JSONObject body = new JSONObject(request.bodyText());
                JSONObject user = new JSONObject().put("id", id)
                        .put("properties", body.optJSONObject("properties") != null ? body.getJSONObject("properties") : new JSONObject())
                        .put("updatedAt", System.currentTimeMillis());
                users.put(id, user);
                return Backend.Response.json(user);
            }
            if (request.method.equals("GET")) {
                JSONObject user = users.get(id);
                return user != null ? Backend.Response.json(user) : Backend.Response.json(404, new JSONObject().put("error", "no user " + id));
            }
        }
        if (path.equals("events")) {
            if (request.method.equals("POST")) {
                JSONObject body = new JSONObject(request.bodyText());
                JSONArray received = body.optJSONArray("events");
                for (int i = 0; received != null && i < received.length(); i++) {
                    events.put(received.get(i));
                }
                if (body.has("user") && users.containsKey(body.getString("user")) && body.has("profile")) {
                    users.get(body.getString("user")).put("profile", body.getJSONObject("profile"));
                }
                return Backend.Response.json(new JSONObject().put("accepted", received == null ? 0 : received.length()));
            }
            if (request.method.equals("GET")) {
                return Backend.Response.json(new JSONObject().put("events", events));
            }
        }
        return null;
    }

    private boolean registeredApp(String[] auth) throws Exception {
        JSONArray apps = seed.getJSONArray("apps");
        for (int i = 0; auth != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("key").equals(auth[0]) && app.getString("secret").equals(auth[1])) {
                return true;
            }
        }
        return false;
    }
}
