/*
 * Supplies the retrieval flow, creating one DefaultRetrievalFlow on first request and returning
 * that same instance afterwards.
 */
package unnamed;

final class AppRootImpl extends AppRoot {
    private RetrievalFlow retrievalFlow;
    
    @Override
    public final RetrievalFlow getFlow() {
        if (retrievalFlow == null) {
            retrievalFlow = new DefaultRetrievalFlow();
        }
        return retrievalFlow;
    }
}
