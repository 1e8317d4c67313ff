/*
 * Hands out one Checkout, built on the first call and returned on every later call.
 */
package unnamed;

final class CheckoutProvider extends CheckoutFactory {
    
    private Checkout checkout;
    
    @Override
    public final Checkout createCheckout() {
        if (checkout == null) {
            checkout = new Checkout();
        }
        return checkout;
    }
    
}
