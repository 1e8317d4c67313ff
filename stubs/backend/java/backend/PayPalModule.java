/*
 * Stand-in for PayPal (billing) as the app reaches it: the backend's PayPal payment calls under the
 * visitor API (URL_BASE + /visitor/v1/android/{event}/paypal/payment/token and .../process, Basic
 * auth) and PayPal's express checkout page (the paypal_checkout_url setting). A token is issued for
 * a cart (shop, DorviTor order, buyer, items); the checkout page of a token links back to the app's
 * return URL with the token and a payer id; processing needs that token and payer id. Billing
 * answers unpaid: the processed payment comes back without a transaction id. Nothing here sets it
 * paid; only a test's own code may (then a processed payment gets a transaction id, which the food
 * engine asks about before it confirms the order). State in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayPalModule implements Backend.Module {

    private static final String API = "/bona/visitor/v1/android/";

    /** Issued tokens, each with its payment request and, once the checkout page was seen, its payer. */
    private final Map<String, JsonObject> payments = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> payers = new LinkedHashMap<String, String>();
    /** The transaction id of each payment that went through, to the DorviTor order it paid. */
    private final Map<String, String> transactions = new LinkedHashMap<String, String>();
    private int lastId;
    private volatile boolean paid;

    @Override
    public void install(final Backend backend) {
        backend.route(API, new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                boolean token = request.path.endsWith("/paypal/payment/token");
                if (!token && !request.path.endsWith("/paypal/payment/process")) {
                    return null;
                }
                if (!backend.authorized(request)) {
                    return Backend.Response.text(401, "text/plain", "unauthorized");
                }
                JsonObject payment = JsonParser.parseString(request.bodyText()).getAsJsonObject().getAsJsonObject("payment");
                return Backend.Response.json(token ? token(payment) : process(payment));
            }
        });
        backend.route("/paypal/cgi-bin/webscr", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) {
                return checkoutPage(request.query.get("token"), "http://" + request.header("Host"));
            }
        });
    }

    private synchronized JsonObject token(JsonObject payment) {
        JsonArray items = payment == null ? null : payment.getAsJsonArray("items");
        if (items == null || items.size() == 0 || blank(payment, "shopId") || blank(payment, "orderId")) {
            return error(400, "the payment has no shop, order or items");
        }
        double total = 0;
        for (JsonElement item : items) {
            total += Double.parseDouble(item.getAsJsonObject().get("price").getAsString()) * item.getAsJsonObject().get("quantity").getAsInt();
        }
        String token = "EC-" + (++lastId);
        payment.addProperty("total", total);
        payments.put(token, payment);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return success(data);
    }

    private synchronized JsonObject process(JsonObject payment) {
        String token = payment == null || blank(payment, "token") ? null : payment.get("token").getAsString();
        if (token == null || !payments.containsKey(token)) {
            return error(404, "unknown token");
        }
        if (blank(payment, "playerId") || !payment.get("playerId").getAsString().equals(payers.get(token))) {
            return error(400, "the payer did not approve this payment");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        if (paid) {
            String transaction = "PAYPAL-TX-" + (++lastId);
            transactions.put(transaction, payments.remove(token).get("orderId").getAsString());
            data.addProperty("transactionId", transaction);
        }
        return success(data);
    }

    /** True when the transaction is a payment that went through for that DorviTor order. */
    synchronized boolean paidFor(String transactionId, int orderId) {
        return String.valueOf(orderId).equals(transactions.get(transactionId));
    }

    /** PayPal's checkout page of a token: its "Pay" link returns to the app with the token and payer. */
    private synchronized Backend.Response checkoutPage(String token, String site) {
        JsonObject payment = token == null ? null : payments.get(token);
        if (payment == null) {
            return Backend.Response.text(404, "text/html", "<html><body>This payment has expired.</body></html>");
        }
        String payer = payers.get(token);
        if (payer == null) {
            payer = "PAYER" + (++lastId);
            payers.put(token, payer);
        }
        String back = site + "/bona/utech/paypal/return?token=" + token + "&PayerID=" + payer;
        return Backend.Response.text(200, "text/html", "<html><body><p>" + payment.get("payment_brandname").getAsString()
                + ": " + String.format(java.util.Locale.ENGLISH, "%.2f", payment.get("total").getAsDouble())
                + " EUR</p><a id=\"pay\" href=\"" + back + "\">Pay</a></body></html>");
    }

    private static boolean blank(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().isEmpty();
    }

    private static JsonObject success(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("elements", 1);
        out.add("responseData", data);
        out.addProperty("success", true);
        out.addProperty("timestamp", System.currentTimeMillis());
        return out;
    }

    private static JsonObject error(int code, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("exceptionClassName", "PayPalException");
        data.addProperty("message", message);
        JsonObject out = success(data);
        out.addProperty("elements", 0);
        out.addProperty("success", false);
        return out;
    }
}
