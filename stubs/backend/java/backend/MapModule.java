/*
 * Stand-in for the venue map's servers (stubs/backend): the waiting-times service that publishes the
 * POIs of the venue with their waiting times and trends, and serves their icons. Seed data:
 * stubs/backend/data/map-waitingtimes.json and map-icons/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

public final class MapModule implements Backend.Module {

    private JsonObject seed;

    @Override
    public void install(final Backend backend) {
        try {
            seed = JsonParser.parseString(Backend.data("map-waitingtimes.json")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        backend.route("/waitingtimes/pois", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!backend.authorized(request)) {
                    return Backend.Response.text(401, "text/plain", "unauthorized");
                }
                return Backend.Response.json(pois("http://" + request.header("Host") + "/waitingtimes/icons/"));
            }
        });
        backend.route("/waitingtimes/icons/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                File icon = new File(new File(Backend.DATA, "map-icons"), new File(request.rest("/waitingtimes/icons/")).getName());
                // sent as octet-stream: the JDK that hosts the app here turns image types of
                // URL.getContent() into AWT image producers, where Android hands back the stream
                return icon.isFile() ? new Backend.Response(200, "application/octet-stream", Files.readAllBytes(icon.toPath())) : null;
            }
        });
    }

    /** The POIs with their type, category and published waiting time, icons as URLs under iconBase. */
    private synchronized JsonArray pois(String iconBase) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("pois")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject poi = new JsonObject();
            for (String field : new String[]{"id", "code", "name", "description", "foreignId", "wtSubscriptionId", "location"}) {
                poi.add(field, p.get(field));
            }
            poi.add("icon", iconUrl(iconBase, p.get("icon")));
            poi.add("type", coded(seed.getAsJsonArray("types"), p.get("type").getAsString(), iconBase));
            poi.add("category", coded(seed.getAsJsonArray("categories"), p.get("category").getAsString(), iconBase));
            JsonObject item = new JsonObject();
            item.add("pointOfInterest", poi);
            item.add("published", published(p.getAsJsonArray("measures")));
            out.add(item);
        }
        return out;
    }

    /**
     * The published waiting time is the last measure (-1 when the last measure is missing); the trend
     * compares it with the measure before: UP, DOWN, EQUAL, or UNKNOWN. No measures: nothing published.
     */
    static JsonElement published(JsonArray measures) {
        if (measures == null || measures.size() == 0) {
            return JsonNull.INSTANCE;
        }
        JsonElement last = measures.get(measures.size() - 1);
        JsonElement before = measures.size() > 1 ? measures.get(measures.size() - 2) : JsonNull.INSTANCE;
        String trend = "UNKNOWN";
        if (!last.isJsonNull() && !before.isJsonNull()) {
            int cmp = Integer.compare(last.getAsInt(), before.getAsInt());
            trend = cmp > 0 ? "UP" : cmp < 0 ? "DOWN" : "EQUAL";
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", trend);
        JsonObject published = new JsonObject();
        published.addProperty("time", last.isJsonNull() ? -1 : last.getAsInt());
        published.add("trend", code);
        return published;
    }

    private static JsonObject coded(JsonArray list, String code, String iconBase) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equals(code)) {
                JsonObject copy = o.deepCopy();
                copy.add("icon", iconUrl(iconBase, o.get("icon")));
                return copy;
            }
        }
        throw new IllegalStateException("no " + code + " in the seed data");
    }

    private static JsonElement iconUrl(String iconBase, JsonElement icon) {
        return icon == null || icon.isJsonNull() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(iconBase + icon.getAsString());
    }
}
