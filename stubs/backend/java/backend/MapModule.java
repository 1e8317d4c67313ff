/*
 * Stand-in for the venue map's servers (stubs/backend): the waiting-times service that publishes the
 * POIs of the venue with their waiting times and trends, and serves their icons; the VisioGlobe map
 * manager that lists the maps and serves a map as a zip bundle; and the VisioGlobe licence server,
 * which always refuses. Seed data: stubs/backend/data/map-waitingtimes.json, map-icons/,
 * map-maps.json and map-bundle/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MapModule implements Backend.Module {

    private JsonObject seed;
    private JsonObject maps;

    @Override
    public void install(final Backend backend) {
        try {
            seed = JsonParser.parseString(Backend.data("map-waitingtimes.json")).getAsJsonObject();
            maps = JsonParser.parseString(Backend.data("map-maps.json")).getAsJsonObject();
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
        backend.route("/visioglobe/mapmanager/list", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!mapManagerUser(request)) {
                    return Backend.Response.text(401, "text/plain", "unauthorized");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : maps.getAsJsonArray("maps")) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    entry.remove("bundle");
                    list.add(entry);
                }
                JsonObject answer = new JsonObject();
                answer.add("maps", list);
                return Backend.Response.json(answer);
            }
        });
        backend.route("/visioglobe/mapmanager/download/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                if (!mapManagerUser(request)) {
                    return Backend.Response.text(401, "text/plain", "unauthorized");
                }
                JsonObject map = map(request.rest("/visioglobe/mapmanager/download/"));
                return map == null ? null : new Backend.Response(200, "application/zip",
                        zip(new File(Backend.DATA, map.get("bundle").getAsString())));
            }
        });
        // the licence server sells no licence here: every activation is refused
        backend.route("/visioglobe/license/renew/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                String licence = request.rest("/visioglobe/license/renew/");
                return Backend.Response.text(403, "text/plain", "no licence for " + (licence.isEmpty() ? "this map" : licence));
            }
        });
    }

    private boolean mapManagerUser(Backend.Request request) {
        String[] auth = request.basicAuth();
        return auth != null && auth[0].equals(maps.get("username").getAsString()) && auth[1].equals(maps.get("password").getAsString());
    }

    private JsonObject map(String id) {
        for (JsonElement e : maps.getAsJsonArray("maps")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The files of the map's bundle folder as a zip archive. */
    private static byte[] zip(File folder) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File file : folder.listFiles()) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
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
