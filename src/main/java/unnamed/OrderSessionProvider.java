/*
 * Holds one OrderSession, created on first access, so every caller shares its current order and
 * order list.
 */
package unnamed;

final class OrderSessionProvider extends OrderSessionHolder {
    
    private OrderSession orderSession;
    
    @Override
    public final OrderSession getSession() {
        if (orderSession == null) {
            orderSession = new OrderSession();
        }
        return orderSession;
    }
}
