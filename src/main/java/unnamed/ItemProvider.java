/*
 * Reads an order id, an item list and a history id out of an object.
 */
package unnamed;

import java.util.List;

public interface ItemProvider
{
    int getOrderId(Object obj);
    List<Object> getItems(Object obj);
    int getHistoryId(Object obj);
}
