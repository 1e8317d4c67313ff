/*
 * Adds nothing to Serializer; subclasses must still implement its abstract methods.
 */
package unnamed;

public abstract class BaseSerializer extends Serializer {
    public BaseSerializer() {
        super();
    }

}
