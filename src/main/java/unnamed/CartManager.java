/*
 * Contract for reading, clearing and refreshing a cart.
 */
package unnamed;

public interface CartManager {

    StatusListener getCart();

    void clear();

    void refresh();
}
