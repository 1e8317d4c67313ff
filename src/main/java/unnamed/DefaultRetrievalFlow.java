/*
 * Concrete RetrievalFlow with no overrides, used by AppRootImpl as the flow.
 */
package unnamed;

final class DefaultRetrievalFlow extends RetrievalFlow {
}
