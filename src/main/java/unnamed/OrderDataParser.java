/*
 * Reads order and history ids from a response JSONObject, returning 0 when a field is absent.
 * getItems always returns null, whatever it is given.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class OrderDataParser implements ItemProvider {

    @Override
    public List<Object> getItems(Object o) {
        return null;
    }

    @Override
    public int getOrderId(Object object) {
        return ((JSONObject) object).optInt("idorder");
    }

    @Override
    public int getHistoryId(Object object) {
        return ((JSONObject) object).optInt("idhistory");
    }
}
