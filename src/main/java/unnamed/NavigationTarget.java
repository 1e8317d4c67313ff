/*
 * Enumerates four navigation destinations; RetrievalFlow keeps one of them in its pending
 * navigation field.
 */
package unnamed;

public enum NavigationTarget {
    GO_HOME,
    GO_ACCOUNT,
    GO_PAST_ORDERS,
    GO_PAY_CURRENT_ORDER
}
