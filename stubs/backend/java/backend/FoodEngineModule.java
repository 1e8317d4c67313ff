/*
 * Stand-in for the food-ordering engine's server (the talmeria/DorviTor food server that the bundled
 * engine in talmeria, unnamed and com.dorvitor calls). It serves the paths that the engine's
 * settings (res/raw/dorvitor_fira_config) name under /food: shop search, menus (nodes and links with
 * their hashes), basket post and pay confirmation (Pay), past orders (Orders), pickup (Order) and
 * images (img/{w}x{h}/{name}). Every answer has the engine's {result:{errno,errstr}, data} form;
 * requests must carry the API key (X-ALP-AAK) of the seed data, orders the user token (X-ALP-UID).
 * Seed data: stubs/backend/data/food.json and food/img; state (orders) is kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class FoodEngineModule implements Backend.Module {

    static final int OK = 0, INVALID = 99, NOT_AUTHORIZED = 401, NOT_FOUND = 404, UNAVAILABLE = 411;

    private Backend backend;
    private String apiKey;
    private JsonArray nodes;
    private final Map<Integer, JsonObject> nodeById = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> shops = new LinkedHashMap<Integer, JsonObject>();
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    private int lastOrderId, lastHistoryId;

    @Override
    public void install(Backend backend) {
        this.backend = backend;
        try {
            JsonObject seed = JsonParser.parseString(Backend.data("food.json")).getAsJsonObject();
            apiKey = seed.get("apiKey").getAsString();
            nodes = seed.getAsJsonArray("nodes");
            for (JsonElement node : nodes) {
                nodeById.put(node.getAsJsonObject().get("id").getAsInt(), node.getAsJsonObject());
            }
            for (JsonElement shop : seed.getAsJsonArray("shops")) {
                shops.put(shop.getAsJsonObject().get("id").getAsInt(), shop.getAsJsonObject());
            }
            for (JsonElement order : seed.getAsJsonArray("orders")) {
                JsonObject o = order.getAsJsonObject();
                orders.add(o);
                lastOrderId = Math.max(lastOrderId, o.get("idorder").getAsInt());
                lastHistoryId = Math.max(lastHistoryId, o.get("idhistory").getAsInt());
            }
        } catch (Exception e) {
            throw new IllegalStateException("food seed data", e);
        }
        backend.route("/food/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                return serve(request);
            }
        });
    }

    private synchronized Backend.Response serve(Backend.Request request) throws Exception {
        String path = request.rest("/food/");
        if (path.startsWith("img/") && "GET".equals(request.method)) {
            return image(path.substring(4));
        }
        if (!apiKey.equals(request.header("X-ALP-AAK"))) {
            return answer(NOT_AUTHORIZED, "invalid API key", null);
        }
        String user = request.header("X-ALP-UID");
        boolean signedIn = user != null && user.length() > 0;
        if ("Shops".equals(path) && "GET".equals(request.method)) {
            return shops(request.query);
        } else if ("Menu".equals(path) && "GET".equals(request.method)) {
            return menu(request.query);
        } else if (!("Pay".equals(path) || "Orders".equals(path) || "Order".equals(path))) {
            return null;
        } else if (!signedIn) {
            return answer(NOT_AUTHORIZED, "no user", null);
        } else if ("Orders".equals(path) && "GET".equals(request.method)) {
            return pastOrders(user);
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        if ("Pay".equals(path) && "POST".equals(request.method)) {
            return body.has("basket") ? postBasket(user, body) : confirmPayment(user, body);
        } else if ("Order".equals(path) && "PUT".equals(request.method)) {
            return recall(user, body);
        }
        return null;
    }

    /** Shops matching the search text, nearest first when a position is given, one page of them. */
    private Backend.Response shops(Map<String, String> query) {
        String search = query.containsKey("search") ? query.get("search").toLowerCase(Locale.US) : null;
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject shop : shops.values()) {
            if (query.containsKey("id") && shop.get("id").getAsInt() != Integer.parseInt(query.get("id"))) {
                continue;
            }
            if (search != null && !(text(shop, "name") + " " + text(shop, "category") + " " + text(shop, "type") + " "
                    + text(shop, "description")).toLowerCase(Locale.US).contains(search)) {
                continue;
            }
            found.add(shop);
        }
        if (query.containsKey("latitude") && query.containsKey("longitude")) {
            final double lat = Double.parseDouble(query.get("latitude"));
            final double lng = Double.parseDouble(query.get("longitude"));
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                }
            });
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int quantity = query.containsKey("quantity") ? Integer.parseInt(query.get("quantity")) : found.size();
        JsonArray stores = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + quantity; i++) {
            JsonObject store = found.get(i).deepCopy();
            store.remove("links");
            stores.add(store);
        }
        JsonObject data = new JsonObject();
        data.add("stores", stores);
        data.addProperty("total", found.size());
        return answer(OK, "", data);
    }

    private static double distance(JsonObject shop, double lat, double lng) {
        return Math.hypot(shop.get("lat").getAsDouble() - lat, shop.get("lng").getAsDouble() - lng);
    }

    /** The menu of a shop: the node catalogue and the shop's links, each left out when the client's hash is current. */
    private Backend.Response menu(Map<String, String> query) throws Exception {
        JsonObject shop = shops.get(Integer.valueOf(query.containsKey("idstore") ? query.get("idstore") : "-1"));
        if (shop == null) {
            return answer(NOT_FOUND, "store not found", null);
        }
        JsonArray links = shop.getAsJsonArray("links");
        String nhash = sha1(nodes.toString());
        String lhash = sha1(links.toString());
        JsonObject data = new JsonObject();
        data.addProperty("nhash", nhash);
        data.addProperty("lhash", lhash);
        if (!nhash.equals(query.get("nhash"))) {
            data.add("nodes", nodes);
        }
        if (!lhash.equals(query.get("lhash"))) {
            data.add("links", links);
        }
        return answer(OK, "", data);
    }

    /** Creates an unpaid order from the basket ("[{id,qty}]" as text) at the shop's prices. */
    private Backend.Response postBasket(String user, JsonObject body) {
        JsonObject shop = shops.get(body.get("idstore").getAsInt());
        if (shop == null) {
            return answer(NOT_FOUND, "store not found", null);
        }
        if (shop.get("isoo").getAsInt() != 1) {
            return answer(UNAVAILABLE, "this shop takes no orders from the app", null);
        }
        JsonArray basket = JsonParser.parseString(body.get("basket").getAsString()).getAsJsonArray();
        if (basket.size() == 0) {
            return answer(INVALID, "empty basket", null);
        }
        for (JsonElement item : basket) {
            JsonObject line = item.getAsJsonObject();
            if (price(shop, line.get("id").getAsInt()) < 0 || line.get("qty").getAsInt() < 1) {
                return answer(INVALID, "product " + line.get("id") + " is not sold here", null);
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("user", user);
        order.addProperty("idorder", ++lastOrderId);
        order.addProperty("idhistory", ++lastHistoryId);
        order.addProperty("idstore", shop.get("id").getAsInt());
        order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.addProperty("statuscode", 0);
        order.addProperty("statusmessage", "not paid");
        order.add("basket", basket);
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("idorder", lastOrderId);
        data.addProperty("idhistory", lastHistoryId);
        return answer(OK, "", data);
    }

    /**
     * Step 3 of Pay: records the payment the app confirms (transaction id) on the user's unpaid order,
     * once PayPal says that transaction paid this order.
     */
    private Backend.Response confirmPayment(String user, JsonObject body) {
        JsonObject order = find(user, "idhistory", body.has("idhistory") ? body.get("idhistory").getAsInt() : -1);
        if (!body.has("step") || body.get("step").getAsInt() != 3 || order == null) {
            return answer(INVALID, "no such payment", null);
        }
        if (order.get("statuscode").getAsInt() != 0) {
            return answer(INVALID, "order already paid", null);
        }
        String tid = body.has("tid") ? body.get("tid").getAsString() : "";
        if (!backend.module(PayPalModule.class).paidFor(tid, order.get("idorder").getAsInt())) {
            return answer(INVALID, "PayPal has no payment " + tid + " for this order", null);
        }
        order.addProperty("statuscode", 1);
        order.addProperty("statusmessage", "paid / not ready");
        order.addProperty("tid", tid);
        order.addProperty("pid", body.has("pid") ? body.get("pid").getAsInt() : 0);
        return answer(OK, "", new JsonObject());
    }

    /** Pickup: a paid order of the user, at the shop whose code was scanned, becomes collected. */
    private Backend.Response recall(String user, JsonObject body) {
        JsonObject order = find(user, "idorder", body.get("idorder").getAsInt());
        if (order == null) {
            return answer(NOT_FOUND, "order not found", null);
        }
        int status = order.get("statuscode").getAsInt();
        if (order.get("idstore").getAsInt() != body.get("idstore").getAsInt() || (status != 1 && status != 2)) {
            return answer(INVALID, "order cannot be collected here", null);
        }
        order.addProperty("statuscode", 3);
        order.addProperty("statusmessage", "collected");
        return answer(OK, "", new JsonObject());
    }

    private Backend.Response pastOrders(String user) {
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (!user.equals(order.get("user").getAsString())) {
                continue;
            }
            JsonObject shop = shops.get(order.get("idstore").getAsInt());
            JsonArray products = new JsonArray();
            int total = 0;
            for (JsonElement item : order.getAsJsonArray("basket")) {
                int id = item.getAsJsonObject().get("id").getAsInt();
                int qty = item.getAsJsonObject().get("qty").getAsInt();
                JsonObject product = new JsonObject();
                product.addProperty("id", id);
                product.addProperty("type", nodeById.get(id).get("type").getAsInt());
                product.addProperty("name", nodeById.get(id).get("name").getAsString());
                product.addProperty("price", price(shop, id));
                product.addProperty("qty", qty);
                products.add(product);
                total += price(shop, id) * qty;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"idorder", "idhistory", "idstore", "date", "statuscode", "statusmessage"}) {
                out.add(key, order.get(key));
            }
            out.addProperty("name", shop.get("name").getAsString());
            out.addProperty("total", total);
            JsonObject basket = new JsonObject();
            basket.add("products", products);
            out.add("basket", basket);
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("orders", list);
        return answer(OK, "", data);
    }

    /** Images of shops and products, scaled to the size the path asks for. */
    private Backend.Response image(String path) throws Exception {
        String[] parts = path.split("/");
        File file = new File(new File(Backend.DATA, "food/img"), parts[parts.length - 1]);
        if (parts.length != 2 || !parts[0].matches("\\d+x\\d+") || !file.isFile()) {
            return Backend.Response.text(404, "text/plain", "no image " + path);
        }
        String[] size = parts[0].split("x");
        BufferedImage scaled = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(ImageIO.read(file), 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        return new Backend.Response(200, "image/png", png.toByteArray());
    }

    /** The shop's price of a product in cents, or -1 when its menu has no such product. */
    private int price(JsonObject shop, int productId) {
        for (JsonElement section : shop.getAsJsonArray("links")) {
            for (JsonElement child : section.getAsJsonObject().getAsJsonArray("c")) {
                JsonObject c = child.getAsJsonObject();
                if (c.get("i").getAsInt() == productId && nodeById.get(productId).get("type").getAsInt() == 3) {
                    return c.has("p") ? c.get("p").getAsInt() : 0;
                }
            }
        }
        return -1;
    }

    private JsonObject find(String user, String key, int value) {
        for (JsonObject order : orders) {
            if (user.equals(order.get("user").getAsString()) && order.get(key).getAsInt() == value) {
                return order;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, digest));
    }

    private static Backend.Response answer(int errno, String errstr, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("errno", errno);
        result.addProperty("errstr", errstr);
        JsonObject body = new JsonObject();
        body.add("result", result);
        body.add("data", data == null ? new JsonObject() : data);
        return Backend.Response.json(body);
    }
}
