/*
 * Stands in for the event's visitor (registration) service that the app's sign-in and badge call under
 * VISITOR_URL_BASE, for the registration web site (myreg_* settings), for the LinkedIn sign-in
 * provider (linkedin_* settings) and for the mail that carries the password-reset link. Visitors come
 * from stubs/backend/data/people.json and live in memory: login checks their credentials and the
 * registration payment (codes 5 and 12 refuse unpaid and past-edition registrations), forgot mails a
 * reset link, credentials answer a mailed or registration token, the QR is a real QR image of the
 * badge data made with ZXing, uploaded photos are stored and served. The site's payment page is a
 * billing stand-in: it always answers that the payment did not go through.
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class VisitorModule implements Backend.Module {

    static final int WRONG_CREDENTIALS = 1, UNKNOWN_LOGIN = 2, INVALID_TOKEN = 3, BAD_PASSWORD = 4, NOT_PAID = 5,
            LINKEDIN_NOT_LINKED = 10, LINKEDIN_LINKED_ELSEWHERE = 11, PAST_EDITION = 12, LINKEDIN_EXPIRED = 13,
            PASSWORD_NEEDED = 118;
    private static final String SITE = "http://localhost:" + Backend.PORT;

    private JSONObject seed;
    /** The registered visitors by id (password, registration status and profile). */
    final Map<Long, JSONObject> visitors = new LinkedHashMap<Long, JSONObject>();
    /** Mailed reset tokens, registration tokens and site session tokens, each to its visitor id. */
    private final Map<String, Long> resetTokens = new LinkedHashMap<String, Long>();
    private final Map<String, Long> registrationTokens = new LinkedHashMap<String, Long>();
    private final Map<String, Long> siteTokens = new LinkedHashMap<String, Long>();
    private final Map<Long, byte[]> photos = new LinkedHashMap<Long, byte[]>();
    private final List<JSONObject> outbox = new ArrayList<JSONObject>();
    /** LinkedIn: authorization codes and access tokens, each to its member id. */
    private final Map<String, String> linkedInCodes = new LinkedHashMap<String, String>();
    private final Map<String, String> linkedInTokens = new LinkedHashMap<String, String>();

    @Override
    public void install(Backend backend) {
        final Backend server = backend;
        backend.route("/visitor/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return visitor(server, request);
            }
        });
        backend.route("/mail/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return mail(request);
            }
        });
        backend.route("/linkedin/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return linkedIn(request);
            }
        });
        backend.route("/myreg/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return site(request);
            }
        });
    }

    synchronized JSONObject seed() throws Exception {
        if (seed == null) {
            seed = new JSONObject(Backend.data("people.json"));
            JSONArray list = seed.getJSONArray("visitors");
            for (int i = 0; i < list.length(); i++) {
                visitors.put(list.getJSONObject(i).getLong("id"), list.getJSONObject(i));
            }
        }
        return seed;
    }

    // ---- the visitor service: POST /visitor/<event>/<operation>, GET /visitor/photos/<id> ----

    private synchronized Backend.Response visitor(Backend server, Backend.Request request) throws Exception {
        seed();
        if (request.path.startsWith("/visitor/photos/") && request.method.equals("GET")) {
            byte[] photo = photos.get(Long.parseLong(request.rest("/visitor/photos/").replaceAll("\\D.*", "")));
            return photo == null ? null : new Backend.Response(200, "image/jpeg", photo);
        }
        if (request.path.startsWith("/visitor/resetPassword")) {
            return page("Reset your password", "<p>Open this link on the phone where the app is installed.</p>");
        }
        if (!request.method.equals("POST")) {
            return null;
        }
        if (!server.authorized(request)) {
            return Backend.Response.json(401, new JSONObject().put("error", "unauthorized"));
        }
        String operation = request.path.substring(request.path.lastIndexOf('/'));
        JSONObject body = new JSONObject(request.bodyText());
        if (operation.equals("/login")) {
            return login(body);
        } else if (operation.equals("/forgotPassword")) {
            JSONObject visitor = byLogin(body.optString("login"));
            if (visitor == null) {
                return error(UNKNOWN_LOGIN);
            }
            String token = UUID.randomUUID().toString();
            resetTokens.put(token, visitor.getLong("id"));
            String link = SITE + "/visitor/resetPassword?token=" + token;
            outbox.add(new JSONObject().put("to", visitor.getString("login")).put("subject", "Reset your password")
                    .put("body", "Open this link to choose a new password: " + link).put("link", link));
            return ok(null);
        } else if (operation.equals("/credentials")) {
            String token = body.optString("token");
            Long id = resetTokens.containsKey(token) ? resetTokens.get(token) : registrationTokens.get(token);
            if (id == null) {
                return error(INVALID_TOKEN);
            }
            JSONObject visitor = visitors.get(id);
            return ok(new JSONObject().put("login", visitor.getString("login")).put("password", visitor.getString("password")));
        } else if (operation.equals("/changePassword")) {
            JSONObject visitor = byLogin(body.optString("login"));
            if (visitor == null || !visitor.getString("password").equals(body.optString("password"))) {
                return error(WRONG_CREDENTIALS);
            }
            String newPassword = body.optString("newPassword");
            if (newPassword.length() < 4 || newPassword.length() > 20) {
                return error(BAD_PASSWORD);
            }
            visitor.put("password", newPassword);
            resetTokens.values().remove(visitor.getLong("id"));
            return ok(null);
        }
        // the rest needs the visitor's own credentials (or, for the token, its LinkedIn sign-in)
        JSONObject visitor = byLogin(body.optString("login"));
        boolean signedIn = visitor != null && visitor.getString("password").equals(body.optString("password"));
        if (operation.equals("/token")) {
            if (!signedIn) {
                visitor = byLinkedIn(body.optString("idLinkedIn"), body.optString("tokenLinkedIn"));
            }
            if (visitor == null) {
                return error(WRONG_CREDENTIALS);
            }
            String token = UUID.randomUUID().toString();
            siteTokens.put(token, visitor.getLong("id"));
            return Backend.Response.json(new JSONObject().put("success", true).put("responseData", token));
        } else if (operation.equals("/qr")) {
            if (visitor == null || !"PAID".equals(visitor.optString("regStatus"))) {
                return Backend.Response.text(visitor == null ? 404 : 403, "text/plain", "no badge");
            }
            String data = "MWC15;" + visitor.optString("localizador") + ";" + visitor.getLong("id") + ";"
                    + visitor.optString("firstNames") + " " + visitor.optString("lastNames") + ";" + visitor.optString("passType");
            return new Backend.Response(200, "image/png", qrPng(data, body.optInt("width", 100), body.optInt("height", 100)));
        } else if (operation.equals("/uploadPhoto")) {
            if (!signedIn) {
                return error(WRONG_CREDENTIALS);
            }
            long id = visitor.getLong("id");
            photos.put(id, Base64.getDecoder().decode(body.getString("photoBase64")));
            String url = SITE + "/visitor/photos/" + id + ".jpg?v=" + System.currentTimeMillis();
            visitor.put("photoUrl", url).put("photoValidationStatus", "pending");
            return ok(new JSONObject().put("photoUrl", url));
        }
        return null;
    }

    private Backend.Response login(JSONObject body) throws Exception {
        String idLinkedIn = body.optString("idLinkedIn", null);
        JSONObject visitor = byLogin(body.optString("login"));
        if (idLinkedIn != null) {
            String member = linkedInTokens.get(body.optString("tokenLinkedIn"));
            if (member == null || !member.equals(idLinkedIn)) {
                return error(LINKEDIN_EXPIRED);
            }
            if (body.has("login")) {
                // linking the LinkedIn account to a registration: the password proves it is theirs
                if (visitor == null) {
                    return error(UNKNOWN_LOGIN);
                }
                if (!body.has("password")) {
                    return error(PASSWORD_NEEDED);
                }
                if (!visitor.getString("password").equals(body.optString("password"))) {
                    return error(WRONG_CREDENTIALS);
                }
                JSONObject linked = byLinkedIn(idLinkedIn, null);
                if (visitor.has("idLinkedIn") && !idLinkedIn.equals(visitor.getString("idLinkedIn"))
                        || linked != null && linked != visitor) {
                    return error(LINKEDIN_LINKED_ELSEWHERE);
                }
                visitor.put("idLinkedIn", idLinkedIn);
            } else {
                visitor = byLinkedIn(idLinkedIn, null);
                if (visitor == null) {
                    return error(LINKEDIN_NOT_LINKED);
                }
            }
            visitor.put("tokenLinkedIn", body.getString("tokenLinkedIn"));
        } else if (visitor == null || !visitor.getString("password").equals(body.optString("password"))) {
            return error(WRONG_CREDENTIALS);
        }
        // the registration payment gate
        if ("LAST_YEAR".equals(visitor.optString("regStatus"))) {
            return error(PAST_EDITION);
        }
        if (!"PAID".equals(visitor.optString("regStatus"))) {
            return error(NOT_PAID);
        }
        // the visitor's own LinkedIn token goes back to them only
        Backend.Response response = ok(profile(visitor).put("tokenLinkedIn", visitor.optString("tokenLinkedIn", "")));
        response.headers.put("user-uuid", NetworkingModule.uuid(visitor));
        return response;
    }

    /** The visitor as the app reads it (login reply, profile, search): no password, sub-entities expanded. */
    JSONObject profile(JSONObject visitor) throws Exception {
        JSONObject profile = new JSONObject(visitor.toString());
        profile.remove("password");
        profile.remove("tokenLinkedIn");
        long id = visitor.getLong("id");
        profile.put("bonaEventId", 1);
        for (String list : new String[]{"interests", "roles", "attendingDays"}) {
            JSONArray ids = visitor.optJSONArray(list);
            JSONArray subEntities = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                subEntities.put(new JSONObject().put("ownerId", id).put("relatedId", ids.getLong(i)).put("seqNo", i).put("bonaEventId", 1));
            }
            profile.put(list, subEntities);
        }
        JSONArray names = visitor.optJSONArray("skills");
        JSONArray skills = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            skills.put(new JSONObject().put("id", id * 100 + i).put("visitorId", id).put("name", names.getString(i)).put("bonaEventId", 1));
        }
        profile.put("skills", skills);
        return profile;
    }

    JSONObject byLogin(String login) {
        for (JSONObject visitor : visitors.values()) {
            if (visitor.optString("login").equalsIgnoreCase(login)) {
                return visitor;
            }
        }
        return null;
    }

    /** The visitor linked to the LinkedIn member; with a token, only if the token is that member's. */
    private JSONObject byLinkedIn(String idLinkedIn, String token) {
        if (token != null && !idLinkedIn.equals(linkedInTokens.get(token))) {
            return null;
        }
        for (JSONObject visitor : visitors.values()) {
            if (idLinkedIn.equals(visitor.optString("idLinkedIn", null))) {
                return visitor;
            }
        }
        return null;
    }

    static Backend.Response ok(Object responseData) throws Exception {
        JSONObject reply = new JSONObject().put("success", true).put("timestamp", System.currentTimeMillis());
        if (responseData != null) {
            reply.put("responseData", responseData);
        }
        return Backend.Response.json(reply);
    }

    static Backend.Response error(int code) throws Exception {
        return Backend.Response.json(new JSONObject().put("success", false)
                .put("responseData", new JSONObject().put("code", code)).put("timestamp", System.currentTimeMillis()));
    }

    // ---- the mail service: GET /mail/outbox?to=<address> lists the mails sent to the address ----

    private synchronized Backend.Response mail(Backend.Request request) throws Exception {
        JSONArray mails = new JSONArray();
        for (JSONObject mail : outbox) {
            if (mail.getString("to").equalsIgnoreCase(request.query.get("to"))) {
                mails.put(mail);
            }
        }
        return request.path.equals("/mail/outbox") ? Backend.Response.json(new JSONObject().put("mails", mails)) : null;
    }

    // ---- the LinkedIn sign-in provider ----

    private synchronized Backend.Response linkedIn(Backend.Request request) throws Exception {
        JSONObject linkedIn = seed().getJSONObject("linkedin");
        String path = request.rest("/linkedin/");
        // Unlike LinkedIn, this stub ignores response_type and scope and never checks redirect_uri
        // against the app's registered redirect URLs; LinkedIn rejects a redirect_uri that is not
        // registered. Here any redirect_uri with a known client_id receives the code.
        if (path.equals("oauth/v2/authorization")) {
            Map<String, String> form = request.method.equals("POST") ? Backend.parseForm(request.bodyText()) : request.query;
            String redirect = form.get("redirect_uri") + "?state=" + form.get("state");
            if (app(form.get("client_id"), null) == null) {
                return Backend.Response.text(400, "text/plain", "unknown client_id");
            }
            if (request.method.equals("GET")) {
                StringBuilder hidden = new StringBuilder();
                for (String key : new String[]{"client_id", "state", "redirect_uri"}) {
                    hidden.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(form.get(key)).append("\">");
                }
                return page("Sign in with LinkedIn", "<form method=\"post\">" + hidden
                        + "<p>E-mail <input name=\"session_key\"></p><p>Password <input type=\"password\" name=\"session_password\"></p>"
                        + "<p><button name=\"action\" value=\"allow\">Allow</button> <button name=\"action\" value=\"cancel\">Cancel</button></p></form>");
            }
            if ("cancel".equals(form.get("action"))) {
                return redirect(redirect + "&error=access_denied");
            }
            JSONArray members = linkedIn.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                if (member.getString("emailAddress").equalsIgnoreCase(form.get("session_key"))
                        && member.getString("password").equals(form.get("session_password"))) {
                    String code = UUID.randomUUID().toString();
                    linkedInCodes.put(code, member.getString("id"));
                    return redirect(redirect + "&code=" + code);
                }
            }
            return page("Sign in with LinkedIn", "<p>Wrong e-mail or password.</p>");
        } else if (path.equals("oauth/v2/accessToken") && request.method.equals("POST")) {
            // Each code works once because it is removed here, as at LinkedIn. Unlike LinkedIn's
            // codes, which expire after a short time, a code in this stub stays valid until it is
            // used.
            String member = linkedInCodes.remove(request.query.get("code"));
            if (member == null || app(request.query.get("client_id"), request.query.get("client_secret")) == null) {
                return Backend.Response.json(400, new JSONObject().put("error", "invalid_grant"));
            }
            String token = UUID.randomUUID().toString();
            linkedInTokens.put(token, member);
            // The expires_in value is fixed at 5184000 seconds (60 days), but this stub never
            // expires a token in linkedInTokens. Unlike LinkedIn, a token here keeps working for
            // as long as the backend runs.
            return Backend.Response.json(new JSONObject().put("access_token", token).put("expires_in", 5184000));
        } else if (path.startsWith("v1/people/") && request.method.equals("GET")) {
            String member = linkedInTokens.get(request.query.get("oauth2_access_token"));
            JSONArray members = linkedIn.getJSONArray("members");
            for (int i = 0; member != null && i < members.length(); i++) {
                if (members.getJSONObject(i).getString("id").equals(member)) {
                    return Backend.Response.json(new JSONObject().put("id", member)
                            .put("emailAddress", members.getJSONObject(i).getString("emailAddress")));
                }
            }
            return Backend.Response.json(401, new JSONObject().put("message", "Invalid access token"));
        } else if (path.equals("callback")) {
            return page("LinkedIn", "<p>Signed in.</p>");
        }
        return null;
    }

    private JSONObject app(String clientId, String secret) throws Exception {
        JSONArray apps = seed().getJSONObject("linkedin").getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("clientId").equals(clientId) && (secret == null || app.getString("clientSecret").equals(secret))) {
                return app;
            }
        }
        return null;
    }

    // ---- the registration site ----

    private synchronized Backend.Response site(Backend.Request request) throws Exception {
        seed();
        String path = request.rest("/myreg/");
        if (path.equals("new") && request.method.equals("GET")) {
            return page("Create your account", "<form method=\"post\"><p>First names <input name=\"firstNames\"></p>"
                    + "<p>Last names <input name=\"lastNames\"></p><p>E-mail <input name=\"login\"></p>"
                    + "<p>Password <input type=\"password\" name=\"password\"></p><p>Company <input name=\"companyName\"></p>"
                    + "<p>Job title <input name=\"jobTitle\"></p><p>By registering you accept the <a href=\"/myreg/terms\">terms</a> "
                    + "and the <a href=\"/myreg/privacy\">privacy policy</a>.</p><p><button>Register</button></p></form>");
        } else if (path.equals("new") && request.method.equals("POST")) {
            Map<String, String> form = Backend.parseForm(request.bodyText());
            String login = form.get("login") == null ? "" : form.get("login").trim();
            String password = form.get("password") == null ? "" : form.get("password");
            if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || byLogin(login) != null
                    || password.length() < 4 || password.length() > 20) {
                return page("Create your account", "<p>Check your e-mail (it may be registered already) and your password "
                        + "(4 to 20 characters).</p><p><a href=\"/myreg/new\">Back</a></p>");
            }
            long id = 1001;
            while (visitors.containsKey(id)) {
                id++;
            }
            JSONObject visitor = new JSONObject().put("id", id).put("login", login).put("password", password)
                    .put("regStatus", "PENDING").put("firstNames", form.get("firstNames")).put("lastNames", form.get("lastNames"))
                    .put("companyName", form.get("companyName")).put("jobTitle", form.get("jobTitle")).put("photoUrl", "")
                    .put("photoValidationStatus", "pending").put("networkingEnabled", false).put("fastTrack", false)
                    .put("passType", "402713").put("localizador", "MWC15-N" + id).put("interests", new JSONArray())
                    .put("roles", new JSONArray()).put("attendingDays", new JSONArray()).put("skills", new JSONArray());
            visitors.put(id, visitor);
            String token = UUID.randomUUID().toString();
            registrationTokens.put(token, id);
            return redirect(SITE + "/myreg/finish?token=" + token);
        } else if (path.equals("account") || path.equals("pay")) {
            String token = request.query.get("token");
            Long id = siteTokens.containsKey(token) ? siteTokens.get(token) : registrationTokens.get(token);
            if (id == null) {
                return redirect(SITE + "/myreg/login");
            }
            JSONObject visitor = visitors.get(id);
            if (path.equals("pay")) {
                // the billing stand-in: no payment goes through
                return page("Payment", "<p>The payment could not be completed. Your registration stays pending.</p>"
                        + "<p><a href=\"/myreg/account?token=" + token + "\">Back to your registration</a></p>");
            }
            boolean paid = "PAID".equals(visitor.optString("regStatus"));
            return page("Your registration", "<p>" + visitor.optString("firstNames") + " " + visitor.optString("lastNames")
                    + " (" + visitor.optString("login") + ")</p><p>Registration " + visitor.optString("localizador") + ": "
                    + (paid ? "paid" : "pending payment</p><p><a href=\"/myreg/pay?token=" + token + "\">Pay now</a>") + "</p>");
        } else if (path.equals("finish")) {
            return page("Registration complete", "<p>Thank you for registering.</p>");
        } else if (path.equals("login")) {
            return page("Session expired", "<p>Your session has expired. Please sign in again.</p>");
        } else if (path.equals("fasttrack")) {
            return page("Fast track", "<p>Show the QR code of your final confirmation at the fast-track gates "
                    + "to enter without queueing. Bring an identity document.</p>");
        } else if (path.equals("terms") || path.equals("privacy")) {
            return page(path.equals("terms") ? "Terms and conditions" : "Privacy policy", "<p>The event's terms apply.</p>");
        }
        return null;
    }

    private static Backend.Response page(String title, String body) {
        return Backend.Response.text(200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static Backend.Response redirect(String location) {
        Backend.Response response = Backend.Response.text(302, "text/plain", "");
        response.headers.put("Location", location);
        return response;
    }

    /** A QR code of the text as a grey-scale PNG of the size asked for. */
    static byte[] qrPng(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < matrix.getHeight(); y++) {
            raw.write(0);
            for (int x = 0; x < matrix.getWidth(); x++) {
                raw.write(matrix.get(x, y) ? 0 : 255);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(packed);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(matrix.getWidth());
        headerData.writeInt(matrix.getHeight());
        headerData.write(new byte[]{8, 0, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
