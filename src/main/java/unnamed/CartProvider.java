/*
 * Process-wide holder for the cart factory; getInstance returns null until setInstance has been
 * called.
 */
package unnamed;

public abstract class CartProvider {

    private static CartProvider instance;

    public static CartProvider getInstance() {
        return instance;
    }

    public static void setInstance(CartProvider instance) {
        CartProvider.instance = instance;
    }

    public abstract CartManager getCartManager();
}
