package unnamed;

/**
 * Type of RetrievalFlow's view handler field; nothing sets it.
 */
public interface ViewHandler {
}
