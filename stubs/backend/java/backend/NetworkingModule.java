/*
 * Stands in for the event's networking and profile services that the app calls under
 * NETWORKING_BASE_URL and PROFILE_BASE_URL. It works on the visitors of VisitorModule: profile save
 * and get, profile search (keyword, role and interest filters, notes, paging, random picks; only
 * paid visitors who take part in networking), and the messages and meeting requests between
 * visitors (and to the exhibitors of stubs/backend/data/people.json), kept in memory, so what one
 * visitor sends the other sees: conversations, conversation status, meetings and their answers.
 * The networking calls carry the user-uuid header that login handed to the acting visitor.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class NetworkingModule implements Backend.Module {

    /** Which visitors a visitor has notes on (the notes are stored where the app's sync sends them). */
    public interface VisitorNotes extends Backend.Module {
        Set<Long> visitorsWithNotes(long visitorId);
    }

    static final int NO_RECEIVER = 302, SAME_VISITOR = 303, MESSAGE_TO_DISABLED = 305, MESSAGE_FROM_DISABLED = 306,
            NOT_INVITED = 307, UNKNOWN_VISITOR = 404, RELATION_TO_DISABLED = 705, RELATION_FROM_DISABLED = 706;
    static final long MESSAGE = 1, MEETING = 2, PENDING = 0;

    private Backend backend;
    private VisitorModule visitors;
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private final Random random = new Random();

    @Override
    public void install(Backend backend) {
        this.backend = backend;
        this.visitors = backend.module(VisitorModule.class);
        Backend.Route route = new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return serve(request);
            }
        };
        backend.route("/networking/", route);
        backend.route("/profile/", route);
    }

    /** The user-uuid that login gives the visitor (VisitorModule sends it as a response header). */
    static String uuid(JSONObject visitor) throws Exception {
        return UUID.nameUUIDFromBytes(("mwc15:" + visitor.getLong("id")).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private Backend.Response serve(Backend.Request request) throws Exception {
        if (!backend.authorized(request)) {
            return Backend.Response.json(401, new JSONObject().put("error", "unauthorized"));
        }
        synchronized (visitors) {
            visitors.seed();
            // /networking/<event>/<operation>[/<visitor id>]
            String[] parts = request.path.split("/");
            if (parts.length < 4) {
                return null;
            }
            String operation = parts[3];
            JSONObject body = request.method.equals("POST") ? new JSONObject(request.bodyText()) : new JSONObject();
            if (operation.equals("searchProfiles")) {
                return search(body);
            }
            if (operation.equals("get") && parts.length == 5) {
                JSONObject visitor = visitors.visitors.get(Long.parseLong(parts[4]));
                return visitor == null ? VisitorModule.error(UNKNOWN_VISITOR) : VisitorModule.ok(visitors.profile(visitor));
            }
            // the rest acts for one visitor, who must be the one the user-uuid header names
            long actor = operation.equals("save") ? body.optLong("id") : operation.equals("conversation")
                    ? body.getJSONObject("params").optLong("visitorId") : parts.length == 5 ? Long.parseLong(parts[4]) : body.optLong("fromVisitor");
            JSONObject visitor = visitors.visitors.get(actor);
            if (visitor == null || !uuid(visitor).equals(request.header("user-uuid"))) {
                return Backend.Response.json(403, new JSONObject().put("error", "not signed in as visitor " + actor));
            }
            if (operation.equals("save")) {
                return save(visitor, body);
            } else if (operation.equals("conversation")) {
                JSONObject params = body.getJSONObject("params");
                return conversation(actor, params.optLong("otherVisitorId", -1), params.optLong("otherExhibitorId", -1));
            } else if (operation.equals("conversationStatus")) {
                return conversationStatus(actor);
            } else if (operation.equals("meetings")) {
                JSONArray meetings = new JSONArray();
                for (JSONObject message : messages) {
                    if (message.getLong("type") == MEETING && (involves(message, actor))) {
                        meetings.put(new JSONObject(message.toString()).put("Id", message.getLong("id")));
                    }
                }
                return Backend.Response.json(new JSONObject().put("success", true).put("responseData", meetings)
                        .put("elements", meetings.length()).put("timestamp", System.currentTimeMillis()));
            } else if (operation.equals("sendMessage") || operation.equals("meetingRequest")) {
                return send(visitor, body, operation.equals("meetingRequest"));
            } else if (operation.equals("meetingStatus")) {
                for (JSONObject message : messages) {
                    if (message.getLong("id") == body.optLong("id") && message.getLong("type") == MEETING && involves(message, actor)) {
                        long status = body.optLong("status");
                        // only the invited visitor accepts; either side may decline
                        if (status == 2 && message.optLong("toVisitor", -1) != actor) {
                            return VisitorModule.error(NOT_INVITED);
                        }
                        message.put("status", status).put("modifiedDate", System.currentTimeMillis());
                        return conversation(actor, other(message, actor), message.optLong("toExhibitor", -1));
                    }
                }
                return VisitorModule.error(UNKNOWN_VISITOR);
            }
            return null;
        }
    }

    // ---- profiles ----

    private Backend.Response save(JSONObject visitor, JSONObject profile) throws Exception {
        for (String field : new String[]{"firstNames", "lastNames", "companyName", "jobTitle", "biography", "reasonForAttending",
                "address", "town", "county", "postcode", "website", "twitter", "phone", "networkingEnabled"}) {
            if (profile.has(field)) {
                visitor.put(field, profile.get(field));
            }
        }
        for (String list : new String[]{"interests", "roles", "attendingDays"}) {
            JSONArray subEntities = profile.optJSONArray(list);
            if (subEntities != null) {
                JSONArray ids = new JSONArray();
                for (int i = 0; i < subEntities.length(); i++) {
                    ids.put(subEntities.getJSONObject(i).getLong("relatedId"));
                }
                visitor.put(list, ids);
            }
        }
        return VisitorModule.ok(null);
    }

    private Backend.Response search(JSONObject query) throws Exception {
        long self = query.optLong("visitorId");
        String keyword = query.optString("keyword", "").trim().toLowerCase();
        Set<Long> withNotes = null;
        if (query.optBoolean("notes")) {
            try {
                withNotes = backend.module(VisitorNotes.class).visitorsWithNotes(self);
            } catch (IllegalArgumentException noNotesStore) {
                withNotes = Collections.emptySet();
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject visitor : visitors.visitors.values()) {
            String text = (visitor.optString("firstNames") + " " + visitor.optString("lastNames") + " "
                    + visitor.optString("companyName") + " " + visitor.optString("jobTitle")).toLowerCase();
            if (visitor.getLong("id") != self && visitor.optBoolean("networkingEnabled") && "PAID".equals(visitor.optString("regStatus"))
                    && text.contains(keyword) && (withNotes == null || withNotes.contains(visitor.getLong("id")))
                    && anyOf(visitor.optJSONArray("roles"), query.optJSONArray("filterRole"))
                    && anyOf(visitor.optJSONArray("interests"), query.optJSONArray("filterInterests"))) {
                found.add(visitor);
            }
        }
        int pageSize = query.optInt("pageSize", 20);
        int from = query.optInt("page") * pageSize;
        if (query.optBoolean("random")) {
            Collections.shuffle(found, random);
            from = 0;
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            page.put(visitors.profile(found.get(i)));
        }
        return Backend.Response.json(new JSONObject().put("success", true).put("timestamp", System.currentTimeMillis())
                .put("elements", page.length()).put("responseData", new JSONObject().put("result", page).put("count", found.size())));
    }

    /** True when no ids are asked for, or the visitor has one of them. */
    private static boolean anyOf(JSONArray has, JSONArray wanted) throws Exception {
        if (wanted == null || wanted.length() == 0) {
            return true;
        }
        for (int i = 0; has != null && i < has.length(); i++) {
            for (int j = 0; j < wanted.length(); j++) {
                if (has.getLong(i) == wanted.getLong(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- messages and meetings ----

    private Backend.Response send(JSONObject sender, JSONObject body, boolean meeting) throws Exception {
        long from = sender.getLong("id");
        long toVisitor = body.optLong("toVisitor", -1);
        long toExhibitor = body.optLong("toExhibitor", -1);
        if (toVisitor == from) {
            return VisitorModule.error(SAME_VISITOR);
        }
        if (!sender.optBoolean("networkingEnabled")) {
            return VisitorModule.error(meeting ? RELATION_FROM_DISABLED : MESSAGE_FROM_DISABLED);
        }
        if (toVisitor != -1) {
            JSONObject receiver = visitors.visitors.get(toVisitor);
            if (receiver == null) {
                return VisitorModule.error(UNKNOWN_VISITOR);
            }
            if (!receiver.optBoolean("networkingEnabled")) {
                return VisitorModule.error(meeting ? RELATION_TO_DISABLED : MESSAGE_TO_DISABLED);
            }
        } else if (exhibitor(toExhibitor) == null) {
            return VisitorModule.error(NO_RECEIVER);
        }
        JSONObject message = new JSONObject().put("id", messages.size() + 1).put("idMessage", messages.size() + 1)
                .put("bonaEventId", 1).put("type", meeting ? MEETING : MESSAGE).put("fromVisitor", from)
                .put("subject", body.optString("subject")).put("body", body.optString("body"))
                .put("modifiedDate", System.currentTimeMillis());
        message.put(toVisitor != -1 ? "toVisitor" : "toExhibitor", toVisitor != -1 ? toVisitor : toExhibitor);
        if (meeting) {
            message.put("runningTimeFrom", body.optLong("runningTimeFrom")).put("runningTimeTo", body.optLong("runningTimeTo"))
                    .put("meetingLocation", body.optString("meetingLocation")).put("status", PENDING);
        }
        messages.add(message);
        return conversation(from, toVisitor, toExhibitor);
    }

    /** The messages between the visitor and the other visitor (or exhibitor), oldest first. */
    private Backend.Response conversation(long visitorId, long otherVisitor, long otherExhibitor) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject message : messages) {
            if (involves(message, visitorId) && (otherVisitor != -1 ? other(message, visitorId) == otherVisitor
                    : message.optLong("toExhibitor", -1) == otherExhibitor)) {
                list.put(message);
            }
        }
        JSONObject data = new JSONObject().put("messages", list).put("fromVisitor", party(visitors.visitors.get(visitorId)));
        if (otherVisitor != -1) {
            data.put("toVisitor", party(visitors.visitors.get(otherVisitor)));
        } else {
            data.put("toExhibitor", exhibitor(otherExhibitor));
        }
        return VisitorModule.ok(data);
    }

    /** One entry per other party, the latest conversation first. */
    private Backend.Response conversationStatus(long visitorId) throws Exception {
        Map<String, JSONObject> conversations = new LinkedHashMap<String, JSONObject>();
        for (JSONObject message : messages) {
            if (!involves(message, visitorId)) {
                continue;
            }
            String key = message.has("toExhibitor") ? "e" + message.getLong("toExhibitor") : "v" + other(message, visitorId);
            JSONObject previous = conversations.remove(key);
            JSONObject conversation = new JSONObject().put("fromVisitorId", message.getLong("fromVisitor"))
                    .put("type", message.getLong("type")).put("lastTimestamp", message.getLong("modifiedDate"))
                    .put("lastMsg", message.optString("body")).put("totalMessases", previous == null ? 1 : previous.getLong("totalMessases") + 1);
            if (message.has("toExhibitor")) {
                JSONObject exhibitor = exhibitor(message.getLong("toExhibitor"));
                conversation.put("toExhibitorId", exhibitor.getLong("id")).put("otherExhibitorId", exhibitor.getLong("id"))
                        .put("otherExhibitorName", exhibitor.optString("name")).put("otherExhibitorPhotoUrl", exhibitor.optString("logoUrl"));
            } else {
                JSONObject other = visitors.visitors.get(other(message, visitorId));
                conversation.put("toVisitorId", message.getLong("toVisitor")).put("otherVisitorId", other.getLong("id"))
                        .put("otherVisitorFirstNames", other.optString("firstNames")).put("otherVisitorLastNames", other.optString("lastNames"))
                        .put("otherVisitorPhotoUrl", other.optString("photoUrl")).put("otherVisitorIdLinkedin", other.optString("idLinkedIn", ""));
            }
            conversations.put(key, conversation);
        }
        List<JSONObject> latestFirst = new ArrayList<JSONObject>(conversations.values());
        Collections.reverse(latestFirst);
        return Backend.Response.json(new JSONObject().put("success", true).put("responseData", new JSONArray(latestFirst))
                .put("elements", latestFirst.size()).put("timestamp", System.currentTimeMillis()));
    }

    private static boolean involves(JSONObject message, long visitorId) {
        return message.optLong("fromVisitor", -1) == visitorId || message.optLong("toVisitor", -1) == visitorId;
    }

    /** The other visitor of a message between visitors (-1 for a message to an exhibitor). */
    private static long other(JSONObject message, long visitorId) {
        return message.optLong("fromVisitor", -1) == visitorId ? message.optLong("toVisitor", -1) : message.optLong("fromVisitor", -1);
    }

    private static JSONObject party(JSONObject visitor) throws Exception {
        JSONObject party = new JSONObject();
        for (String field : new String[]{"id", "firstNames", "lastNames", "companyName", "jobTitle", "photoUrl"}) {
            party.put(field, visitor.opt(field));
        }
        return party;
    }

    private JSONObject exhibitor(long id) throws Exception {
        JSONArray exhibitors = visitors.seed().getJSONArray("exhibitors");
        for (int i = 0; i < exhibitors.length(); i++) {
            if (exhibitors.getJSONObject(i).getLong("id") == id) {
                return exhibitors.getJSONObject(i);
            }
        }
        return null;
    }
}
