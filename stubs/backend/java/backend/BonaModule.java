/*
 * Stand-in for the event backend's sync calls ("Bona", under URL_BASE): backend params, device
 * delay, the user's favourites/notes (relation attributes) and contacts, and the entity sync
 * (change counts, paged data and deletes since a timestamp). It holds the event's entities with
 * their modification times, seeded from data/bona.json (the same data as the bundled database);
 * the contacts are the registered visitors of VisitorModule. It checks the app's Basic credentials
 * on every call.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class BonaModule implements Backend.Module, NetworkingModule.VisitorNotes {

    private static final String REST = "/bona/rest/v1/";

    private Backend backend;
    private JsonArray params;
    /** entity -> id -> item; each item carries its modifiedDate. */
    private final Map<String, TreeMap<Long, JsonObject>> entities = new LinkedHashMap<String, TreeMap<Long, JsonObject>>();
    /** entity -> id -> time of its deletion. */
    private final Map<String, TreeMap<Long, Long>> deleted = new LinkedHashMap<String, TreeMap<Long, Long>>();
    /** "visitorId/type" -> relatedId -> the visitor's favourite/note on that item. */
    private final Map<String, TreeMap<Long, JsonObject>> relations = new LinkedHashMap<String, TreeMap<Long, JsonObject>>();

    @Override
    public void install(final Backend backend) {
        this.backend = backend;
        try {
            JsonObject seed = JsonParser.parseString(Backend.data("bona.json")).getAsJsonObject();
            params = seed.getAsJsonArray("params");
            for (Map.Entry<String, JsonElement> entity : seed.getAsJsonObject("entities").entrySet()) {
                TreeMap<Long, JsonObject> items = new TreeMap<Long, JsonObject>();
                for (JsonElement item : entity.getValue().getAsJsonArray()) {
                    items.put(item.getAsJsonObject().get("id").getAsLong(), item.getAsJsonObject());
                }
                entities.put(entity.getKey(), items);
                deleted.put(entity.getKey(), new TreeMap<Long, Long>());
            }
            scheduleAroundToday();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }

        backend.route(REST + "params/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!backend.authorized(request)) {
                    return refused();
                }
                synchronized (BonaModule.this) {
                    return ok(params.deepCopy(), params.size());
                }
            }
        });
        backend.route(REST + "delaydevice/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                if (!backend.authorized(request)) {
                    return refused();
                }
                long device = Long.parseLong(request.rest(REST + "delaydevice/"));
                return ok(new JsonPrimitive(System.currentTimeMillis() - device), 1);
            }
        });
        backend.route(REST + "relationattributes/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                return relationAttributes(request);
            }
        });
        backend.route(REST + "contacts/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                if (!backend.authorized(request)) {
                    return refused();
                }
                // <eventId>/<visitorId>
                String[] path = request.rest(REST + "contacts/").split("/");
                return ok(contacts(Long.parseLong(path[1])), -1);
            }
        });
        backend.route(REST + "sync/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                return sync(request);
            }
        });
    }

    /**
     * The event is under way, as the bundled database has it: day 2 is today (local time), each day
     * runs 08:00-20:00, and each session runs for an hour on its day from two hours after this hour.
     */
    private void scheduleAroundToday() {
        long hour = 3600 * 1000L;
        Calendar today = Calendar.getInstance();
        long thisHour = today.getTimeInMillis() / hour * hour;
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (JsonObject day : entities.get("eventDay").values()) {
            Calendar date = (Calendar) today.clone();
            date.add(Calendar.DAY_OF_MONTH, day.get("id").getAsInt() - 2);
            day.addProperty("name", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date.getTime()));
            day.addProperty("runningTimeFrom", String.valueOf(date.getTimeInMillis() + 8 * hour));
            day.addProperty("runningTimeTo", String.valueOf(date.getTimeInMillis() + 20 * hour));
        }
        for (JsonObject session : entities.get("session").values()) {
            long from = thisHour + (session.get("eventDay").getAsLong() - 2) * 24 * hour + 2 * hour;
            session.addProperty("runningTimeFrom", from);
            session.addProperty("runningTimeTo", from + hour);
        }
    }

    /** Adds or changes an item of the entity (the JSON of its sync object); it is modified now. */
    public synchronized void put(String entity, String json) {
        JsonObject item = JsonParser.parseString(json).getAsJsonObject();
        item.addProperty("modifiedDate", System.currentTimeMillis());
        long id = item.get("id").getAsLong();
        entities.get(entity).put(id, item);
        deleted.get(entity).remove(id);
    }

    /** Deletes an item of the entity now. */
    public synchronized void delete(String entity, long id) {
        if (entities.get(entity).remove(id) != null) {
            deleted.get(entity).put(id, System.currentTimeMillis());
        }
    }

    /** The favourites/notes a visitor keeps on one type of item (exhibitor, session, ...). */
    public synchronized List<JsonObject> relations(long visitorId, String type) {
        return new ArrayList<JsonObject>(relationsOf(visitorId, type).values());
    }

    /** The visitors on whom the visitor keeps a note (the networking search's notes filter). */
    @Override
    public synchronized Set<Long> visitorsWithNotes(long visitorId) {
        Set<Long> ids = new HashSet<Long>();
        for (JsonObject relation : relationsOf(visitorId, "visitor").values()) {
            if (relation.has("note") && !relation.get("note").isJsonNull() && !relation.get("note").getAsString().isEmpty()) {
                ids.add(relation.get("relatedId").getAsLong());
            }
        }
        return ids;
    }

    /** Sets a backend param (sync.page.size, sync.enabled, ...). */
    public synchronized void param(String key, String value) {
        for (JsonElement param : params) {
            if (param.getAsJsonObject().get("paramKey").getAsString().equals(key)) {
                param.getAsJsonObject().addProperty("paramValue", value);
            }
        }
    }

    private Backend.Response relationAttributes(Backend.Request request) {
        if (!backend.authorized(request)) {
            return refused();
        }
        // <eventId>/save or <eventId>/delete, with {"type", "visitorId", "attributes"|"relatedIds"}
        String action = request.rest(REST + "relationattributes/").replaceFirst("^[0-9]+/", "");
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        long visitorId = body.get("visitorId").getAsLong();
        String type = body.get("type").getAsString();
        synchronized (this) {
            TreeMap<Long, JsonObject> stored = relationsOf(visitorId, type);
            if (action.equals("delete")) {
                int deletes = 0;
                for (JsonElement relatedId : body.getAsJsonArray("relatedIds")) {
                    if (stored.remove(relatedId.getAsLong()) != null) {
                        deletes++;
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("deletes", String.valueOf(deletes));
                return ok(answer, deletes);
            }
            if (!action.equals("save")) {
                return null;
            }
            for (JsonElement element : body.getAsJsonArray("attributes")) {
                JsonObject attribute = element.getAsJsonObject();
                JsonObject relation = new JsonObject();
                relation.addProperty("bonaEventId", 1);
                relation.addProperty("modifiedDate", System.currentTimeMillis());
                relation.addProperty("visitor", visitorId);
                relation.add("relatedId", attribute.get("relatedId"));
                relation.add("note", attribute.get("note"));
                relation.addProperty("type", type);
                relation.add("favorite", attribute.get("favorite"));
                if (attribute.has("sendInvitation")) {
                    relation.add("sendInvitation", attribute.get("sendInvitation"));
                }
                stored.put(attribute.get("relatedId").getAsLong(), relation);
            }
            JsonArray all = new JsonArray();
            for (JsonObject relation : stored.values()) {
                all.add(relation.deepCopy());
            }
            return ok(all, all.size());
        }
    }

    /** The visitor's contacts: the registered visitors (VisitorModule) he or she keeps as favourites. */
    private synchronized JsonArray contacts(long visitorId) throws Exception {
        VisitorModule registered = backend.module(VisitorModule.class);
        JsonArray contacts = new JsonArray();
        synchronized (registered) {
            registered.seed();
            for (JsonObject relation : relationsOf(visitorId, "visitor").values()) {
                org.json.JSONObject contact = registered.visitors.get(relation.get("relatedId").getAsLong());
                if (contact != null && relation.get("favorite").getAsInt() > 0) {
                    contacts.add(JsonParser.parseString(registered.profile(contact).toString()));
                }
            }
        }
        return contacts;
    }

    private Backend.Response sync(Backend.Request request) {
        if (!backend.authorized(request)) {
            return refused();
        }
        // timestamp | changes/<eventId> | data/<eventId>/<entity> | deletes/<eventId>/<entity>
        String[] path = request.rest(REST + "sync/").split("/");
        if (path[0].equals("timestamp")) {
            return ok(new JsonPrimitive(System.currentTimeMillis()), 1);
        }
        JsonObject since = JsonParser.parseString(request.bodyText()).getAsJsonObject().getAsJsonObject("params");
        synchronized (this) {
            if (path[0].equals("changes")) {
                JsonObject updates = new JsonObject();
                JsonObject deletes = new JsonObject();
                for (String entity : entities.keySet()) {
                    long from = since.has(entity) ? since.get(entity).getAsLong() : 0L;
                    updates.addProperty(entity, changed(entity, from).size());
                    deletes.addProperty(entity, deletedSince(entity, from).size());
                }
                JsonObject answer = new JsonObject();
                answer.add("updates", updates);
                answer.add("deletes", deletes);
                return ok(answer, 1);
            }
            String entity = path[2];
            if (!entities.containsKey(entity)) {
                return Backend.Response.json(404, "{\"success\":false}");
            }
            long from = since.has(entity) ? since.get(entity).getAsLong() : 0L;
            List<JsonObject> items = path[0].equals("data") ? changed(entity, from) : deletedSince(entity, from);
            int page = Integer.parseInt(request.query.get("page"));
            int size = Integer.parseInt(request.query.get("pageSize"));
            JsonArray answer = new JsonArray();
            for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
                answer.add(items.get(i).deepCopy());
            }
            return ok(answer, answer.size());
        }
    }

    /** The entity's items modified after the given time, by id. */
    private List<JsonObject> changed(String entity, long from) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : entities.get(entity).values()) {
            if (item.get("modifiedDate").getAsLong() > from) {
                items.add(item);
            }
        }
        return items;
    }

    /** {"id"} of the entity's items deleted after the given time, by id. */
    private List<JsonObject> deletedSince(String entity, long from) {
        List<JsonObject> ids = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Long> deletion : deleted.get(entity).entrySet()) {
            if (deletion.getValue() > from) {
                JsonObject id = new JsonObject();
                id.addProperty("id", deletion.getKey());
                ids.add(id);
            }
        }
        return ids;
    }

    private TreeMap<Long, JsonObject> relationsOf(long visitorId, String type) {
        String key = visitorId + "/" + type;
        if (!relations.containsKey(key)) {
            relations.put(key, new TreeMap<Long, JsonObject>());
        }
        return relations.get(key);
    }

    /** The backend's answer: {"success", "timestamp", "elements", "responseData"}. */
    private static Backend.Response ok(JsonElement responseData, int elements) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("timestamp", System.currentTimeMillis());
        answer.addProperty("elements", elements >= 0 ? elements : responseData.getAsJsonArray().size());
        answer.add("responseData", responseData);
        return Backend.Response.json(answer);
    }

    private static Backend.Response refused() {
        return Backend.Response.json(401, "{\"success\":false}");
    }
}
