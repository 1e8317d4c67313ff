package unnamed;

import java.util.List;

import org.json.JSONObject;

public class OrderDataParser implements ItemProvider {

    @Override
    public List<Object> getItems(Object o) {
        List<Object> items = null;
        return items;
    }

    /**
     * Returns the "idorder" field of the given JSONObject, 0 when absent.
     */
    @Override
    public int countItems(Object object) {
        int orderId;
        orderId = ((JSONObject) object).optInt("idorder");
        return orderId;
    }

    /**
     * Returns the "idhistory" field of the given JSONObject, 0 when absent.
     */
    @Override
    public int countAll(Object object) {
        int historyId;
        historyId = ((JSONObject) object).optInt("idhistory");
        return historyId;
    }
}
