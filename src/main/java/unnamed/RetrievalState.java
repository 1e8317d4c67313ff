/*
 * Serializable type with no fields or methods; instances carry only their type.
 */
package unnamed;

import java.io.Serializable;

public class RetrievalState implements Serializable {}
