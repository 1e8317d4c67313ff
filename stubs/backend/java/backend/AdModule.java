/*
 * Stand-in for the Rensaria ad server that the ad client (com.rensaria...managers.WSManager) calls,
 * reached through the string setting rensaria_ad_server. It serves the ads of data/rensaria.json
 * for a known organisation and location: getAd one at a time, each in turn per organisation,
 * location and zone; getAds the first maxAds (the offline set). It serves their images from
 * data/rensaria/ and a page per ad (the click URL), and takes the impressions and clicks that
 * logEvents posts; GET logEvents lists what it took. An unknown organisation is refused (404).
 */
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdModule implements Backend.Module {

    private static final String PREFIX = "/rensaria/";
    private static final String API = PREFIX + "engine2/api/AdService/mobile/";

    private JSONObject data;
    /** The events logEvents took, each Content with the organisation, location and session. */
    private final JSONArray events = new JSONArray();
    /** The next ad's index per organisation|location|zone. */
    private final Map<String, Integer> turns = new HashMap<String, Integer>();

    @Override
    public void install(Backend backend) {
        try {
            data = new JSONObject(Backend.data("rensaria.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        backend.route(PREFIX, new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return serve(request);
            }
        });
    }

    private synchronized Backend.Response serve(Backend.Request request) throws Exception {
        String base = "http://" + request.header("Host") + PREFIX;
        if (request.path.startsWith(PREFIX + "images/")) {
            String name = request.rest(PREFIX + "images/");
            File file = new File(new File(Backend.DATA, "rensaria"), name);
            if (name.contains("/") || !file.isFile()) {
                return null;
            }
            return new Backend.Response(200, "image/png", Files.readAllBytes(file.toPath()));
        }
        if (request.path.startsWith(PREFIX + "pages/")) {
            JSONObject ad = findAd(request.rest(PREFIX + "pages/"));
            return ad == null ? null : Backend.Response.text(200, "text/html; charset=utf-8",
                    "<html><body><h1>" + ad.getString("title") + "</h1></body></html>");
        }
        if (request.path.equals(API + "logEvents") && "GET".equals(request.method)) {
            return Backend.Response.json(events);
        }
        if (!"POST".equals(request.method) || !request.path.startsWith(API)) {
            return null;
        }
        JSONObject json = new JSONObject(Backend.parseForm(request.bodyText()).get("json"));
        String call = request.rest(API);
        JSONObject organization = findOrganization(json.optString("logEvents".equals(call) ? "Organization" : "organization"));
        if (organization == null) {
            return Backend.Response.text(404, "text/plain", "unknown organization");
        }
        String sessionId = json.optString("sessionId", UUID.randomUUID().toString());
        if ("logEvents".equals(call)) {
            JSONArray updates = json.getJSONArray("Updates");
            for (int i = 0; i < updates.length(); i++) {
                JSONObject content = updates.getJSONObject(i).getJSONObject("Content");
                content.put("Organization", organization.getString("key"));
                content.put("LocationId", json.optString("LocationId"));
                content.put("sessionId", sessionId);
                events.put(content);
            }
            return Backend.Response.text(200, "application/json", "true");
        }
        String location = json.optString("locationId");
        JSONArray ads = hasLocation(organization, location) ? organization.getJSONArray("ads") : new JSONArray();
        List<JSONObject> served = new ArrayList<JSONObject>();
        if ("getAd".equals(call) && ads.length() > 0) {
            String key = organization.getString("key") + "|" + location + "|" + json.optString("apiKey");
            int turn = turns.containsKey(key) ? turns.get(key) : 0;
            served.add(ads.getJSONObject(turn % ads.length()));
            turns.put(key, turn + 1);
        } else if ("getAds".equals(call)) {
            for (int i = 0; i < ads.length() && i < json.optInt("maxAds"); i++) {
                served.add(ads.getJSONObject(i));
            }
        } else if (!"getAd".equals(call)) {
            return null;
        }
        JSONArray contents = new JSONArray();
        for (JSONObject ad : served) {
            contents.put(content(ad, base, sessionId));
        }
        return Backend.Response.json(new JSONObject().put("contents", contents));
    }

    /** An ad as the client reads it: absolute click and asset URLs, the session id. */
    private static JSONObject content(JSONObject ad, String base, String sessionId) throws Exception {
        JSONArray assets = new JSONArray();
        JSONArray files = ad.getJSONArray("assets");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            assets.put(new JSONObject().put("assetURL", base + "images/" + file.getString("file"))
                    .put("width", file.getInt("width")).put("height", file.getInt("height")));
        }
        return new JSONObject().put("contentId", ad.getLong("contentId"))
                .put("click_url", base + "pages/" + ad.getLong("contentId"))
                .put("priority", ad.getInt("priority")).put("sessionId", sessionId).put("assets", assets);
    }

    private JSONObject findOrganization(String key) throws Exception {
        JSONArray organizations = data.getJSONArray("organizations");
        for (int i = 0; i < organizations.length(); i++) {
            if (organizations.getJSONObject(i).getString("key").equals(key)) {
                return organizations.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean hasLocation(JSONObject organization, String location) throws Exception {
        JSONArray locations = organization.getJSONArray("locations");
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getString(i).equals(location)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject findAd(String contentId) throws Exception {
        JSONArray organizations = data.getJSONArray("organizations");
        for (int i = 0; i < organizations.length(); i++) {
            JSONArray ads = organizations.getJSONObject(i).getJSONArray("ads");
            for (int j = 0; j < ads.length(); j++) {
                if (String.valueOf(ads.getJSONObject(j).getLong("contentId")).equals(contentId)) {
                    return ads.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
