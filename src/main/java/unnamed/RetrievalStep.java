/*
 * Enumerates three retrieval steps; RetrievalFlow's selectShop sets its current step to
 * STEP_STORE.
 */
package unnamed;

public enum RetrievalStep {
    STEP_STORE,
    STEP_RETRIEVAL,
    STEP_DATETIME
}
