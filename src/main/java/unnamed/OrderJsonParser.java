/*
 * Converts orders between JSON and the core Order and Node types. decodeOrders builds orders and
 * their basket products from a response. encodeOrder reduces an order's cart to the id and
 * quantity pairs that are sent back. Fields the JSON does not carry are filled with fixed defaults
 * such as 0, "", null or false.
 */
package unnamed;

import talmeria.core.menu.Node;
import talmeria.core.order.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser implements OrderConverter {

    /**
     * Each order must have basket.products as an array, and every product an int "qty". If any of
     * these is missing, the whole order is skipped, while other fields default through the opt
     * getters. The "date" string, "" when absent, goes through DateParser.parse.
     */
    @Override
    public List<Order> decodeOrders(Object object) {
        List<Order> orderList = new ArrayList<>();
        JSONArray orderArray;

        orderArray = ((JSONObject) object).optJSONArray("orders");
        if (orderArray != null) {
            for (int i = 0; i < orderArray.length(); i++) {
                try {
                    JSONObject order = orderArray.getJSONObject(i);
                    Order orderItem;
                    JSONArray basketArray = order.getJSONObject("basket").getJSONArray("products");
                    List<Node> productItems = new ArrayList<>();
                    for (int j = 0; j < basketArray.length(); j++) {
                        JSONObject product = basketArray.getJSONObject(j);
                        Node node = new Node(
                                product.optInt("id"),
                                0,
                                NodeType.fromCode(product.optInt("type")),
                                product.optString("name"),
                                "",
                                "",
                                "",
                                0,
                                product.optInt("price"),
                                "",
                                null,
                                product.getInt("qty"),
                                false,
                                ""
                        );
                        productItems.add(node);
                    }
                    orderItem = new Order(productItems,
                            order.optInt("idorder"),
                            order.optInt("idhistory"),
                            order.optString("name"),
                            order.optInt("idstore"),
                            DateParser.parse(order.optString("date")),
                            null,
                            false,
                            "",
                            0,
                            order.optInt("total"),
                            new ArrayList<>(),
                            order.optInt("statuscode"),
                            order.optString("statusmessage")
                    );
                    orderList.add(orderItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return orderList;
    }

    /**
     * For a cart holding id 7 with qty 2 and id 9 with qty 1, the result is the JSONArray
     * [{"id":7,"qty":2},{"id":9,"qty":1}], in cart order.
     */
    @Override
    public Object encodeOrder(Order order) {

        JSONArray jsonArray = new JSONArray();
        for (Node node : order.cart) {
            jsonArray.put(nodeToJson(node));
        }
        return jsonArray;
    }

    /**
     * If put throws, the error is printed and the partly filled object is still returned.
     */
    private static JSONObject nodeToJson(Node item) {

        JSONObject json = new JSONObject();
        try {
            json.put("id", item.id);
            json.put("qty", item.qty);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
